/*
 * Adds a month picker to the bill payment screen for the bpjs-kesehatan product, so the user can
 * choose how far ahead to pay. createAdditionalView fills the picker with the current month and
 * the eleven months after it. It preselects the month named in re-topup arguments and clears the
 * bill on every pick. Both getAdditionalInfo and getExtraParams read the selected position, so
 * they rely on createAdditionalView having assigned monthSpinner. The remaining overrides return
 * fixed values for this product.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class BpjsHealthFragment extends BillPaymentFragment {
    /**
     * Assigned in createAdditionalView. Its position is the number of months past the current one,
     * 0 to 11.
     */
    private Spinner monthSpinner;

    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout legend_holder) {
        setLoading(true);
        View view = inflater.inflate(R.layout.bpjs_additional_field,
                legend_holder, false);

        //  Months to pay up to, starting with the current one
        monthSpinner = view.findViewById(R.id.spinner_bayar_sampai);
        Calendar cal = Calendar.getInstance();
        ArrayList<String> innerList = new ArrayList<>();
        innerList.add(monthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR));
        // Each add moves exactly one month, rolling the year when needed; started in December, the
        // list runs Desember, then Januari through November of the next year.
        for (int i = 0; i < 11; i++) {
            cal.add(Calendar.MONTH, 1);
            innerList.add(monthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR));
        }
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, innerList);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        // Picking a month calls clearBill, so a bill fetched under an earlier add_month value is
        // not kept on screen.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearBill();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // For a re-topup, the "bulan" argument is compared case-insensitively with each label.
        // Without a match the first entry, the current month, stays selected.
        Bundle arguments = getArguments();
        if (arguments != null
                && arguments.getBoolean("re-topup-bpjs-kesehatan", false)) {
            String kota = arguments.getString("bulan", "");
            for (int j = 0; j < innerList.size(); j++) {
                if (kota.equalsIgnoreCase(innerList.get(j))) {
                    monthSpinner.setSelection(j);
                    break;
                }
            }
        }

        return view;
    }

    /**
     * month is a zero-based Calendar.MONTH value, so 0 gives "Januari". Out-of-range values give "".
     */
    private String monthName(int month) {
        String[] MONTHS = new String[]{"Januari",
                "Februari",
                "Maret",
                "April",
                "Mei",
                "Juni",
                "Juli",
                "Agustus",
                "September",
                "Oktober",
                "November",
                "Desember"};
        return (month >= 0 && month < 12) ? MONTHS[month] : "";
    }

    @Override
    protected String getTrxNote() {
        return "";
    }

    @Override
    protected String getProductType() {
        return "bpjs-kesehatan";
    }

    @Override
    protected String getAdditionalInfo() {
        // Result has the form "#position#label", such as "#0#" followed by the current month and
        // year.
        return "#" + monthSpinner.getSelectedItemPosition() + "#" + monthSpinner.getSelectedItem().toString();
    }

    @Override
    protected HashMap<String, String> getExtraParams() {
        HashMap<String, String> params = new HashMap<>();
        // Sent as text from "0" (current month only) to "11" (last label in the list).
        params.put("add_month", monthSpinner.getSelectedItemPosition() + "");
        return params;
    }

    @Override
    protected String getInputHint() {
        return "No. Virtual Account Keluarga";
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.bpjs_kesehatan;
    }

    @Override
    protected String getProductCode() {
        return "bpjs_kesehatan";
    }

    @Override
    protected boolean validateInput() {
        // Any input is accepted; there is no product-specific check.
        return true;
    }

    @Override
    protected String getBillName() {
        return "BPJS Kesehatan";
    }

    /**
     * Nothing is kept after a successful payment.
     */
    @Override
    protected void onPaymentSuccess(String uuid, JSONObject result) {
    }
}
