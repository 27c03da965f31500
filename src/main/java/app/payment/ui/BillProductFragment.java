/*
 * Bill-payment screen where the product is chosen from a spinner filled from app configuration.
 * createAdditionalView reads the fragment arguments and picks either a custom bill list, which
 * also sets the customer label, or the general bill list. It fills two parallel lists:
 * descriptions shown in the spinner and product codes kept as the spinner's tag. getBillName and
 * getProductCode read the current selection from those lists, and getProductType and getTrxNote
 * return values set during that setup, so all of them rely on createAdditionalView having run.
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

import app.database.AppConfig;
import app.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillProductFragment extends BillPaymentFragment {

    private Spinner productSpinner;
    private String billType, customCategory;

    @Override
    protected String getBillName() {
        return productSpinner.getSelectedItem().toString();
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.ic_account_circle_black_24dp;
    }

    @Override
    protected String getProductCode() {
        // The tag list is in the same order as the spinner's descriptions, so the selected
        // position picks the matching code. For products A then B, selecting the second entry
        // returns B.
        ArrayList<String> productCodes = (ArrayList<String>) productSpinner.getTag();
        return productCodes.get(productSpinner.getSelectedItemPosition());
    }

    @Override
    protected boolean validateInput() {
        return true;
    }

    @Override
    protected String getProductType() {
        return billType;
    }

    @Override
    protected void onPaymentSuccess(String msg, JSONObject data) {

    }


    @Override
    protected View createAdditionalView(LayoutInflater inflater, LinearLayout container) {
        setLoading(true);
        View view = inflater.inflate(R.layout.bill_product_additional_field, container, false);
        productSpinner = view.findViewById(R.id.spinner_product);
        try {
            AppConfig appConfig = AppConfig.getInstance();
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            boolean isCustom = bundle.getBoolean("custom-tagihan", false);
            // The custom flag chooses both the product type sent with the payment and which config
            // list is read.
            billType = isCustom ? "custom-tagihan-lain" : "tagihan-lain";
            customCategory = bundle.getString("custom-category", "");
            JSONArray billList;
            if (isCustom) {
                // The custom entry carries its own customer-field label and product array under
                // dest_label and bill_product. A missing key throws and lands in the catch below.
                JSONObject customBill = appConfig.getCustomBillList(billType, customCategory);
                setCustomerLabel(customBill.getString("dest_label"));
                billList = customBill.getJSONArray("bill_product");
            } else {
                billList = new JSONArray(appConfig.getBillList());
            }
            ArrayList<String> productCodes = new ArrayList<>();
            ArrayList<String> descriptions = new ArrayList<>();

            // Each entry needs both product and description. Otherwise getString throws before the
            // adapter is set, and the empty-list check below ends the screen.
            for (int a = 0; a < billList.length(); a++) {
                JSONObject billProduct = billList.getJSONObject(a);
                productCodes.add(billProduct.getString("product"));
                descriptions.add(billProduct.getString("description"));

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, descriptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            productSpinner.setAdapter(adapter);
            productSpinner.setTag(productCodes);

            productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    clearBill();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // When a previous bill purchase is reopened, jenis_tagihan is matched
            // case-insensitively against the codes and the first match is preselected. No match
            // leaves the default selection.
            boolean setProduct = bundle.getBoolean("re-topup-bill-product", false);
            if (setProduct) {
                String product = bundle.getString("jenis_tagihan", "");
                for (int a = 0; a < productCodes.size(); a++) {
                    String code = productCodes.get(a);
                    if (product.equalsIgnoreCase(code)) {
                        productSpinner.setSelection(a);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(context, e.getMessage());
        }
        // the adapter is missing when reading the bill list failed
        if (productSpinner.getAdapter() == null || productSpinner.getAdapter().getCount() == 0) {
            // With nothing to choose, the message is shown and the hosting activity is finished,
            // although the view is still returned.
            MessageUtil.showMessage(context, "Maaf tagihan belum tersedia");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected String getAdditionalInfo() {
        return "";
    }

    @Override
    protected HashMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    protected String getTrxNote() {
        // Empty unless the custom-category argument was given.
        return customCategory;
    }
}
