/*
 * Shows a price list for the member picked in the form, as a spinner of card groups above a table
 * of that group's products. loadPrices clears the previous spinner, table and groups, then posts a
 * "price" request for the current member id. On success it fills the spinner with the group names
 * and installs a listener that rebuilds the table from the chosen group's "product" array. It runs
 * once when the content is built and again each time onMemberSelected fires. cardGroups is shared
 * between the reply handler, which sets it, and the spinner listener, which reads it by position.
 */
package com.obsatia.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;

import app.util.MessageUtil;

import app.ui.adapter.ReportTableAdapter;
import app.ui.adapter.TableHeaderAdapter;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import helper.ErrorHandler;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ProductItem;

public class DaftarHargaActivity extends MemberFormActivity {

    private Spinner productSpinner;
    private TextView cardLabel;
    private ReportTableAdapter productAdapter;
    private JSONArray cardGroups;

    @Override
    protected View createContent(LinearLayout parent) {
        setTitle("Daftar Harga");

        View view = getLayoutInflater().inflate(R.layout.activity_daftar_harga, parent, false);

        // The header order fixes the column indexes used below; as relative weights 2, 3, 3 and 2
        // out of 10, Kode and Status each get a fifth of the width and Deskripsi and Harga each
        // get three tenths.
        String[] headers = {"Kode", "Deskripsi", "Harga", "Status"};
        TableColumnWeightModel columnModel = new TableColumnWeightModel(headers.length);
        columnModel.setColumnWeight(0, 2);
        columnModel.setColumnWeight(1, 3);
        columnModel.setColumnWeight(2, 3);
        columnModel.setColumnWeight(3, 2);

        productSpinner = view.findViewById(R.id.spinner_produk);
        cardLabel = view.findViewById(R.id.tv_kartu);

        TableView tableView = view.findViewById(R.id.table_produk);
        tableView.setHeaderVisible(true);
        tableView.setHeaderAdapter(new TableHeaderAdapter(context, headers));
        tableView.setColumnModel(columnModel);
        // The cast relies on the table holding only ProductItem rows, as built in the spinner
        // listener.
        tableView.setDataRowBackgroundProvider(
                (index, item) -> rowBackground(index, (ProductItem) item));

        productAdapter = new ReportTableAdapter(context, new ArrayList<>());
        tableView.setDataAdapter(productAdapter);

        showPickButton();
        loadPrices();

        return view;
    }

    @Override
    protected void onMemberSelected(boolean updated, String memberNo, String memberName, double balance) {
        loadPrices();
    }

    private Drawable rowBackground(int index, ProductItem item) {
        // Striped rows: indexes 0, 2, 4 get warna_widget_cerah, and 1, 3, 5 get white.
        int resId = index % 2 == 1 ? R.color.white : R.color.warna_widget_cerah;

        return new ColorDrawable(getResources().getColor(resId));
    }

    private void loadPrices() {
        if (connectionDetector.isConnected()) {
            String memberNo = getMemberId();
            // For member 123 the label reads "Kartu (123):"; with no member it reads "Kartu:".
            cardLabel.setText(TextUtils.isEmpty(memberNo) ? "Kartu:" : "Kartu (" + memberNo + "):");
            // Everything from the previous member is cleared before the request, so none of it
            // stays visible while the new one runs.
            cardGroups = null;
            productSpinner.setAdapter(null);
            productAdapter.clear();
            showDefaultProgress();

            HashMap<String, String> params = new RequestParamsBuilder(this).buildParams("price");
            // Sent as returned by getMemberId, empty included.
            params.put("id_downline", memberNo);

            new ApiClient().postAsync(this, apiEndpoints.getPriceUrl(), params, new ApiClient.ResponseCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    // A reply for a member picked before the current one is dropped.
                    if (!TextUtils.equals(memberNo, getMemberId())) return;
                    try {
                        dismissProgress();

                        int errorCode = response.getInt("error_code");

                        if (errorCode == 0) {
                            // Kept in the field because the spinner listener below looks up groups
                            // by position in it.
                            cardGroups = response.optJSONArray("result");

                            // A missing or empty result leaves the spinner without an adapter and
                            // the table empty.
                            if (cardGroups != null && cardGroups.length() > 0) {
                                ArrayList<String> categories = new ArrayList<>();

                                for (int i = 0; i < cardGroups.length(); i++) {
                                    categories.add(cardGroups.getJSONObject(i).getString("name"));
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        context, android.R.layout.simple_spinner_item, categories);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                productSpinner.setAdapter(adapter);

                                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            // The table is cleared before parsing and filled in
                                            // one addAll, so a parse failure leaves it empty
                                            // rather than mixed with another group.
                                            productAdapter.clear();
                                            JSONArray products = cardGroups.getJSONObject(position).getJSONArray("product");
                                            ArrayList<ProductItem> items = new ArrayList<>();

                                            for (int j = 0; j < products.length(); j++) {
                                                JSONObject product = products.getJSONObject(j);
                                                // Each product needs code, description, price and
                                                // status; one bad product leaves the whole group
                                                // unshown and shows the error.
                                                items.add(new ProductItem(product.getString("code"),
                                                        product.getString("description"),
                                                        product.getDouble("price"),
                                                        product.getInt("status")));
                                            }

                                            productAdapter.addAll(items);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            MessageUtil.showMessage(context, e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                };

                                productSpinner.setOnItemSelectedListener(listener);
                            }
                        } else {
                            ErrorHandler.handle(context, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    // Progress is dismissed here too, so a failed request does not leave the
                    // progress indicator up.
                    dismissProgress();
                    MessageUtil.showMessage(context, error);
                }
            });
        } else {
            MessageUtil.showNoConnection(this);
        }
    }
}
