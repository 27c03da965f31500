/*
 * Lets the user buy prepaid electricity products for a PLN customer ID. The ID can be checked with
 * the server to fetch a customer name and details, and a phone number can be added by typing or
 * from the contacts. Products come from a session cache or, when that is empty, from the API,
 * whose successful response is then cached. renderProducts adds one row per product, and each buy
 * button carries its PlnProduct as a tag. A purchase runs through a confirmation dialog, a PIN
 * prompt and a payment request, then saves the transaction, updates the balance and shows a
 * receipt. The shared fields customerName and mustCheckFirst connect the check step to the
 * purchase step.
 */
package app.payment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.payment.PinConfirmHelper;
import app.payment.PaymentActions;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.database.ApiEndpoints;
import app.database.AppDatabaseHelper;
import app.database.BillCodes;
import app.util.MessageHelper;
import app.util.MessageUtil;
import helper.ErrorHandler;
import app.model.PlnProduct;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.contact.ContactPickerContract;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.SaldoActivity;
import com.google.android.material.textfield.TextInputLayout;

import id.te.emmcreload.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlnPrepaidFragment extends BaseFragment implements View.OnClickListener {

    private View phoneFormLayout, pickContactsButton, searchCustomerButton, customerDetailCard;
    private TextView customerDetailText;
    private EditText customerIdField, phoneField;
    private LinearLayout productContainer;

    private ActivityResultLauncher<String> contactPermissionLauncher;
    private ActivityResultLauncher<Void> contactPickerLauncher;

    /**
     * Holds the name from the last successful customer check. It is empty when no check has
     * succeeded or when the ID has been edited since.
     */
    private String customerName = "";
    /**
     * Set from the product response. When true, purchases are refused until a check has filled
     * customerName.
     */
    private boolean mustCheckFirst = false;

    /**
     * Opens this app's system settings screen so the contacts permission can be granted after a
     * refusal.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri); startActivity(intent);
    }

    private void onContactPermissionResult(Boolean granted) {
        if (granted) openContactPicker();
        else {
            new MaterialAlertDialogBuilder(context).setTitle("Gagal")
                    .setMessage("Izin akses kontak ditolak, Anda tidak dapat mengakses kontak")
                    .setNegativeButton("Tutup", null).setPositiveButton("Izinkan", this::openAppSettings).show();
        }
    }

    /**
     * Reads the first row of the picked contact, removes dashes and spaces from the number (so
     * "0812-3456 789" becomes "08123456789"), and moves focus to the phone field.
     */
    private void onContactPicked(Uri uri) {
        if (uri != null) {
            ContentResolver cr = getContext().getContentResolver();
            Cursor c = cr.query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phone = c.getString(index); c.close();
                phoneField.setText(phone.trim().replaceAll("-", "").replaceAll(" ", ""));
                phoneField.setSelection(phoneField.getText().length());
                phoneField.requestFocus();
            } else if (c != null) {
                c.close();
            }
        }
    }

    /**
     * One listener is shared by every product row, and each buy button's tag tells it which
     * product was tapped.
     */
    private final View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the server requires a check, a missing name blocks the purchase, even if an ID
            // has been typed.
            if (mustCheckFirst && TextUtils.isEmpty(customerName)) {
                MessageUtil.showMessage(context, "Silakan periksa ID pelanggan PLN terlebih dahulu");
                return;
            }
            PlnProduct product = (PlnProduct) v.getTag();
            // The ID is captured once here and used by the PIN callback, so edits made after
            // confirming do not change the ID that is paid for.
            String destination = customerIdField.getText().toString().trim();
            if (TextUtils.isEmpty(destination))
                MessageUtil.showMessage(context, "Silakan masukkan ID pelanggan PLN");
            else if (connectionDetector.isConnected()) {
                // Joins the ID, the checked name and the phone with spaces. With an empty name and
                // phone, trimming leaves just the ID, for example "12345678901".
                String destLabel = (destination + " " + customerName + " "
                        + phoneField.getText().toString().trim()).trim();
                String message = product.getDescription() + " (" + product.getCode() + ") " + "Rp "
                        + utils.formatNumber("" + product.getPrice()) + ", tujuan <b>" + destLabel + "</b> ?";
                // Uses the mode-based Html.fromHtml from API 24 on and the older single-argument
                // form below that; either way the destination label is rendered bold.
                Spanned text = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                        : Html.fromHtml(message);

                // The product travels as the dialog tag, and the positive callback reads it back
                // from there.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).tag(product)
                        .title("Konfirmasi Pembelian").content(text)
                        .negativeText("Batal").positiveText("YA").onPositive(new MaterialDialog.SingleButtonCallback() {
                            private PlnProduct selectedProduct;

                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Stores the product on this callback object because payWithPin
                                // and the later receipt handlers read it long after this click.
                                selectedProduct = (PlnProduct) dialog.getTag();
                                // Payment starts only after a PIN has been entered.
                                PinConfirmHelper.requestPin(context, pin -> payWithPin(destination, pin));
                            }

                            private void payWithPin(String destinationNumber, String pin) {
                                // The progress dialog opened here is hidden in both onResponse and
                                // onError.
                                showProcessingDialog();
                                HashMap<String, String> params = new RequestParamsBuilder(context)
                                        .buildParams("pulsa_pay");

                                // Sends the phone text untrimmed. It is empty when the phone
                                // section is hidden, because hiding the section clears the field.
                                params.put("phone_customer", phoneField.getText().toString());
                                params.put("pin", pin); params.put("destination", destinationNumber);
                                params.put("code", selectedProduct.getCode());
                                params.put("price", "" + selectedProduct.getPrice());

                                new ApiClient().postAsync(context, ApiEndpoints.getInstance().getPaymentUrl(), params,
                                        new ApiClient.ResponseCallback() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    hideProgress();
                                                    // An error_code of 0 means success; any other value
                                                    // is passed to ErrorHandler.
                                                    int errorCode = response.getInt("error_code");
                                                    if (errorCode == 0) {

                                                        // Every result key read here is required. A missing
                                                        // key throws a JSONException that the catch below
                                                        // reports, after the progress dialog has already
                                                        // been hidden.
                                                        JSONObject result = response.getJSONObject("result");
                                                        String trxId = result.getString("trx_id");
                                                        String trxDatetime = result.getString("trx_datetime");
                                                        String trxDestination = result.getString("trx_destination");
                                                        String trxCode = result.getString("trx_code");
                                                        double trxPrice = result.getDouble("trx_price");
                                                        String status = result.getString("status");
                                                        String snReff = result.getString("sn_reff");
                                                        double saldo = result.getDouble("saldo");
                                                        String msg = result.getString("msg");
                                                        String label = selectedProduct.getDescription();

                                                        // Saves the new balance in the session, then asks
                                                        // the host activity to refresh it. The host must be
                                                        // a SaldoActivity, otherwise the cast fails and is
                                                        // reported by the catch.
                                                        session.putString("saldo", "" + saldo);
                                                        ((SaldoActivity) context).refreshSaldo();

                                                        // Records the purchase locally with type
                                                        // "pln-prabayar", the checked name, the trimmed
                                                        // phone and the customer detail text currently
                                                        // shown.
                                                        AppDatabaseHelper.getInstance().insertTransaction(trxId, trxDatetime,
                                                                trxCode, label, trxPrice, trxDestination, status, snReff,
                                                                saldo, msg, "pln-prabayar", customerName, phoneField
                                                                        .getText().toString().trim(),
                                                                customerDetailText.getText().toString(), "", "");
                                                        // Attaches the transaction data to the same
                                                        // PlnProduct that the buy button holds as its tag.
                                                        // This lets Cek Status read it, and a later tap on
                                                        // that product offers the status check.
                                                        selectedProduct.setTransaction(trxId, trxDatetime, trxDestination);
                                                        String output = "ID trx\t\t\t : " + trxId
                                                                + "\nKode trx\t : " + trxCode
                                                                + "\nHarga\t\t\t : Rp " + utils.formatNumber("" + trxPrice)
                                                                + "\nTujuan\t\t : " + trxDestination
                                                                + "\nStatus\t\t\t : " + status
                                                                + "\nSN reff\t\t : " + snReff + "\n\n" + msg;

                                                        // The receipt dialog cannot be cancelled and does
                                                        // not close itself. Tutup dismisses it, Cek Status
                                                        // dismisses it and then checks, and Cetak Struk
                                                        // opens printing while leaving it open.
                                                        new MaterialDialog.Builder(context).cancelable(false).canceledOnTouchOutside(false)
                                                                .autoDismiss(false).title(utils.capitalize(status)).content(output)
                                                                .positiveText("Tutup").neutralText("Cek Status").negativeText("Cetak Struk")
                                                                .onPositive((dialog, which) -> dismissDialog(dialog, which))
                                                                .onNeutral((dialog, which) -> onCheckStatus(dialog, which))
                                                                .onNegative((dialog, which) -> openCetak(trxId, trxPrice,
                                                                dialog, which)).show();
                                                    }
                                                    else ErrorHandler.handle(context, response);
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                    MessageUtil.showMessage(context, e.getMessage());
                                                }
                                            }

                                            private static void dismissDialog(MaterialDialog dialog, DialogAction which) {dialog.dismiss();}

                                            // Checks status using the transaction data stored on
                                            // selectedProduct in onResponse.
                                            private void onCheckStatus(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss(); PaymentActions actions = new PaymentActions(context);
                                                actions.checkPulsaTransaction(selectedProduct.getTrxDestination(), selectedProduct
                                                        .getTrxId(), selectedProduct.getTrxDatetime(), selectedProduct.getCode());
                                            }

                                            // The hide flag is true when "pln-prabayar" is not a
                                            // bill code. It is passed with the transaction ID and
                                            // price to the print screen.
                                            private void openCetak(String trxId, double price, MaterialDialog dialog, DialogAction which) {
                                                boolean hide = !BillCodes.isBillCode("pln-prabayar");
                                                CetakStrukActivity.openCetakStruk(context, trxId, price, hide, true, true);
                                            }

                                            @Override
                                            public void onError(String message) {
                                                hideProgress();
                                                MessageUtil.showMessage(context, message);
                                            }
                                        });
                            }
                        });

                // When this product already holds a recorded purchase from this screen, the
                // confirmation also offers a status check for that purchase.
                if (product.hasTransaction()) {
                    dialog.neutralText("Cek Status").onNeutral((d, w) -> {
                        PaymentActions actions = new PaymentActions(context);
                        actions.checkPulsaTransaction(product.getTrxDestination(), product.getTrxId(), product
                                .getTrxDatetime(), product.getCode());
                    });
                }

                dialog.show();
            } else MessageUtil.showNoConnection(context);
        }
    };

    @SuppressLint("SetTextI18n")
    private void renderProducts(JSONObject response) throws JSONException {
        // must_check_first is required and getBoolean throws when it is missing; result is
        // optional.
        mustCheckFirst = response.getBoolean("must_check_first");
        JSONArray results = response.optJSONArray("result");

        // A missing or empty result array renders no rows.
        if (results != null && results.length() > 0) {

            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                LayoutInflater inflater = LayoutInflater.from(context);
                // Rows are appended to productContainer without clearing it first, so each call
                // adds a complete set of rows.
                View container = inflater.inflate(R.layout.content_produk_pln_prabayar,
                        productContainer, false);
                productContainer.addView(container);

                String code = result.getString("code");
                String desc = result.getString("description");
                double price = result.getDouble("price");

                PlnProduct product = new PlnProduct(code, "produk_pln_prabayar", code, desc, price);

                TextView descriptionText = container.findViewById(R.id.description);
                descriptionText.setText(product.getDescription() + " (" + product.getCode() + ")");

                TextView priceText = container.findViewById(R.id.price);
                priceText.setText("Rp " + utils.formatNumber("" + product.getPrice()));

                View action = container.findViewById(R.id.beli);
                // Tagging the button with the product is how productClickListener finds out which
                // product was chosen.
                action.setTag(product); action.setOnClickListener(productClickListener);
            }
        }
    }

    private void openContactPicker() {this.contactPickerLauncher.launch(null);}

    /**
     * Bound to the end icon of the ID input layout; it empties the ID field.
     */
    private void clearCustomerId(View view) {
        utils.clearText(customerIdField);
    }

    /**
     * Hiding the section also clears the phone number, so a hidden number is never sent with a
     * purchase.
     */
    private void setPhoneSectionVisible(boolean visible) {
        phoneFormLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) phoneField.requestFocus();
        else {
            phoneField.clearFocus(); phoneField.setText("");
        }
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pln_prabayar, container, false);

        // Both launchers are registered while the content is created, before onClick can launch
        // either of them.
        contactPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::onContactPermissionResult);

        contactPickerLauncher = registerForActivityResult(new ContactPickerContract(), this::onContactPicked);

        productContainer = root.findViewById(R.id.container);
        searchCustomerButton = root.findViewById(R.id.search_pelanggan_pln);
        pickContactsButton = root.findViewById(R.id.pick_contacts);
        customerIdField = root.findViewById(R.id.id_pelanggan_pln);
        phoneField = root.findViewById(R.id.no_hp);
        customerDetailCard = root.findViewById(R.id.card_detail_pelanggan);
        customerDetailText = root.findViewById(R.id.detail_pelanggan);
        phoneFormLayout = root.findViewById(R.id.form_input_no_hp);

        CheckBox sendToCustomerCheck = root.findViewById(R.id.cb_kirim_ke_pelanggan);
        // Ticking or unticking the box shows or hides the phone section.
        sendToCustomerCheck.setOnCheckedChangeListener((button, checked) -> setPhoneSectionVisible(checked));

        TextInputLayout inputLayout = root.findViewById(R.id.input_layout_pln);
        inputLayout.setEndIconOnClickListener(this::clearCustomerId); searchCustomerButton.setOnClickListener(this);
        pickContactsButton.setOnClickListener(this);

        customerIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {/*do nothing*/}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // customer name & detail reset after the customer id changed
                if (!TextUtils.isEmpty(customerName)) {
                    customerName = "";
                    customerDetailCard.setVisibility(View.GONE);
                    customerDetailText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {/*do nothing*/}
        });

        // arguments (if any) will override text form ...
        Bundle args = getArguments();
        // The "destination" and "telp-pelanggan" arguments prefill the ID and phone fields; a
        // missing key leaves that field empty.
        if (args != null) {
            customerIdField.setText(args.getString("destination"));
            customerIdField.setSelection(customerIdField.getText().length());

            phoneField.setText(args.getString("telp-pelanggan"));
            phoneField.setSelection(phoneField.getText().length());
        }

        // The phone section starts visible, and the box starts ticked, only when a phone number
        // was prefilled. Ticking the box fires its listener, which shows the section again.
        boolean visible = phoneField.getText().length() > 0;
        setPhoneSectionVisible(visible);
        // check the box when a phone number is already filled in ...
        sendToCustomerCheck.setChecked(visible);

        String dataCache = session.getPlnPrepaidProducts(); // get from session if any ..
        if (dataCache.length() > 0) {
            try {
                JSONObject response = new JSONObject(dataCache);
                renderProducts(response);
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtil.showMessage(context, e.getMessage());
            }
        } else if (connectionDetector.isConnected()) {
            showProcessingDialog(); // get from api ...
            new ApiClient().postAsync(context, ApiEndpoints.getInstance().getPlnPrepaidProductUrl(), new RequestParamsBuilder(context)
                    .buildParams("pln_prabayar_product"), new ApiClient.ResponseCallback() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        hideProgress();
                        int errorCode = response.getInt("error_code");
                        if (errorCode == 0) {
                            // The response is cached before rendering, so a render error does not
                            // stop the next opening from using the cache.
                            session.setPlnPrepaidProducts(response.toString());
                            renderProducts(response);
                        }
                        else ErrorHandler.handle(context, response);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String message) {hideProgress(); MessageUtil.showMessage(context, message);}
            });
        } else MessageUtil.showNoConnection(context);

        return root;
    }

    @Override
    public void onClick(View v) {
        // This listener serves two controls: the contacts button and the customer check button.
        if (v == pickContactsButton) {
            boolean hasPermission = utils.hasPermission(Manifest.permission.READ_CONTACTS);
            if (hasPermission) openContactPicker();
            else this.contactPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
        }
        else if (v == searchCustomerButton) {
            // A check needs a non-empty ID after trimming.
            if (TextUtils.isEmpty(customerIdField.getText().toString().trim()))
                MessageUtil.showMessage(context, "Silakan masukkan ID pelanggan PLN");
            else if (connectionDetector.isConnected()) {
                showProcessingDialog();
                HashMap<String, String> params = new RequestParamsBuilder(context)
                        .buildParams("pln_prabayar_check");
                params.put("destination", customerIdField.getText().toString().trim());
                new ApiClient().postAsync(context, ApiEndpoints.getInstance().getPlnPrepaidCheckUrl(), params,
                        new ApiClient.ResponseCallback() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            hideProgress();
                            int errorCode = response.getInt("error_code");
                            if (errorCode == 0) {
                                JSONObject result = response.getJSONObject("result");
                                String info = result.getString("info").trim();
                                String status = result.getString("status");

                                // The status is compared case-insensitively. The name is optional
                                // and defaults to empty, so a success without a name still blocks
                                // purchases when mustCheckFirst is true.
                                if (status.equalsIgnoreCase("success")) {
                                    customerName = result.optString("name", "").trim();
                                    customerDetailCard.setVisibility(View.VISIBLE);
                                    customerDetailText.setText(info);
                                } else {
                                    customerName = "";
                                    customerDetailCard.setVisibility(View.GONE);
                                    customerDetailText.setText("");
                                    MessageHelper.showStatus(context, status, info);
                                }
                            }
                            else ErrorHandler.handle(context, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtil.showMessage(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgress();
                        MessageUtil.showMessage(context, message);
                    }
                });
            }
            else MessageUtil.showNoConnection(context);
        }
    }
}
