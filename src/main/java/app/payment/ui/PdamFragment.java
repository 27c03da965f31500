/*
 * Adds a region choice to the bill payment screen for the pdam product. The region field cannot be
 * typed in. Tapping it starts WilayahPDAMActivity with request code 10, and an OK result puts the
 * region name in the field text and the region code in its tag. The field starts from re-topup
 * arguments, or otherwise from the last region saved in session. onPaymentSuccess saves the
 * current region back to session, and getAdditionalInfo and getExtraParams send the name and code
 * read from the field.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obsatia.app.activity.WilayahPDAMActivity;

import id.te.emmcreload.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PdamFragment extends BillPaymentFragment {
    /**
     * The text holds the region name and the tag holds the region code.
     */
    private EditText regionField;

    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout legend_holder) {
        setLoading(true);
        View view = inflater.inflate(R.layout.pdam_additional_field,
                legend_holder, false);

        //  Region
        regionField = view.findViewById(R.id.wilayah_pdam);
        // With no key listener the field accepts no typing, but clicks still reach onClick through
        // the listener set next.
        regionField.setKeyListener(null);
        regionField.setOnClickListener(this);
        // The tag starts as an empty string before one of the branches below replaces it.
        regionField.setTag("");

        Bundle arguments = getArguments();
        if (arguments != null
                && arguments.getBoolean("re-topup-pdam", false)) {
            regionField.setText(arguments.getString("pdam_name"));
            regionField.setTag(arguments.getString("pdam_code"));
        } else {
            regionField.setText(session.getString("last-selected-pdam-name"));
            regionField.setTag(session.getString("last-selected-pdam-code"));
        }

        return view;
    }

    @Override
    protected String getTrxNote() {
        return "";
    }

    @Override
    protected String getProductType() {
        return "pdam";
    }

    @Override
    protected String getAdditionalInfo() {
        // Returns "" when no region name is shown; otherwise returns "#name#code".
        return TextUtils.isEmpty(regionField.getText()) ? "" :
                "#" + regionField.getText().toString() + "#" + regionField.getTag().toString();
    }

    @Override
    protected HashMap<String, String> getExtraParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pdam_name", regionField.getText().toString());
        params.put("pdam_code", regionField.getTag().toString());
        return params;
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.ic_water;
    }

    @Override
    protected String getProductCode() {
        return "pdam";
    }

    @Override
    protected boolean validateInput() {
        return true;
    }

    @Override
    protected String getBillName() {
        return "PDAM";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10 changes the region; cancelling keeps the earlier
        // choice.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            regionField.setText(data.getStringExtra("pdam_name"));
            regionField.setTag(data.getStringExtra("pdam_code"));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view go to the base class handler.
        if (v == regionField) {
            startActivityForResult(new Intent(context, WilayahPDAMActivity.class), 10);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onPaymentSuccess(String uuid, JSONObject result) {
        // Saves the region so that the next opening without re-topup arguments starts from it.
        session.putString("last-selected-pdam-name",
                regionField.getText().toString());
        session.putString("last-selected-pdam-code",
                regionField.getTag().toString());
    }
}
