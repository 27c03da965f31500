/*
 * Fixed configuration of the shared bill-payment screen for one product. The overrides return a
 * constant name, code, type and logo, accept any input and add no parameters, info or note.
 * createAdditionalView supplies no view.
 */
package app.payment.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import id.te.emmcreload.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PlnPascabayarFragment extends BillPaymentFragment {

    @Override
    protected int getLogoResId() {
        return R.drawable.ic_power;
    }

    @Override
    protected String getBillName() {
        return "PLN Pascabayar";
    }

    @Override
    protected String getProductCode() {
        return "pln_pasca";
    }

    @Override
    protected boolean validateInput() {
        return true;
    }

    @Override
    protected HashMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    protected String getAdditionalInfo() {
        return "";
    }

    @Override
    protected String getProductType() {
        return "pln-pascabayar";
    }

    @Override
    protected void onPaymentSuccess(String msg, JSONObject data) {

    }

    @Override
    protected String getTrxNote() {
        return "";
    }

    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout container) {
        // The loading state is switched off right away, since no extra field has anything to load.
        setLoading(false);
        return null;
    }
}
