/*
 * Fixed configuration of the shared bill-payment screen for one product. Each override returns a
 * constant name, product code, product type and logo. It accepts any input, adds no extra
 * parameters, info, note or additional view, and does nothing extra on payment success.
 */
package app.payment.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import id.te.emmcreload.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PlnNonTaglisFragment extends BillPaymentFragment {
    @Override
    protected int getLogoResId() {
        return R.drawable.ic_power;
    }

    @Override
    protected String getBillName() {
        return "PLN Non-Taglis";
    }

    @Override
    protected String getProductCode() {
        return "pln_nontaglist";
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
        return "pln-nontaglis";
    }

    @Override
    protected void onPaymentSuccess(String msg, JSONObject data) {

    }

    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout container) {
        // No extra input field is built for this product.
        return null;
    }

    @Override
    protected String getTrxNote() {
        return "";
    }
}
