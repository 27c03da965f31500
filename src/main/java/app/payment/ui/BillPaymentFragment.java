/*
 * Runs a two-step bill payment screen: a check request fetches the customer name and amounts for
 * the typed ID, then a pay request settles that total after a confirmation dialog and a PIN.
 * Subclasses supply the product code, logo, extra request fields, validation and what gets
 * recorded. onCreateContent binds the shared layout and routes every click to onClick.
 * customerName and totalBill hold the loaded bill: showBillDetails sets them from a check, any
 * edit to the ID clears them, and paying is refused while the name is empty. An optional customer
 * phone, typed or picked from contacts after a permission check, goes along with the payment.
 */
package app.payment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import app.database.ApiEndpoints;
import app.database.AppDatabaseHelper;
import app.database.BillCodes;
import app.payment.ApiClient;
import app.payment.PaymentActions;
import app.payment.PinConfirmHelper;
import app.payment.RequestParamsBuilder;
import app.util.MessageHelper;
import app.util.MessageUtil;

import androidx.activity.result.contract.ActivityResultContracts;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.SaldoActivity;
import com.google.android.material.textfield.TextInputLayout;

import helper.ErrorHandler;

import id.te.emmcreload.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.contact.ContactPickerContract;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for its own buttons, and onClick tells them apart by identity.
 */
public abstract class BillPaymentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Name from the last successful check. Empty means no bill is loaded, which hides the detail
     * cards and blocks the pay button.
     */
    private String customerName = "";
    private View searchContainer;
    private View pickContactsButton;
    private EditText customerIdInput;
    private EditText phoneInput;
    private View customerCard;
    private TextView customerDetail;
    private View billCard;
    private TextView billAmount;
    private TextView fineText;
    private TextView adminFeeText;
    private TextView totalText;
    private View payButton;
    private View phoneForm;

    /**
     * Total from the last check. It is shown in the confirmation and sent as total_tagihan, and it
     * is reset to 0 whenever the bill is cleared.
     */
    private double totalBill = 0d;
    private View searchButton;

    /**
     * Both launchers are registered in onCreateContent, which runs before the fragment starts, as
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher<String> contactsPermissionLauncher;
    private ActivityResultLauncher<Void> pickContactLauncher;

    /**
     * Maps a trimmed destination ID to the result object of its last successful payment. payBill
     * fills it and onClick reads it to offer a status check; it lives only as long as this
     * fragment instance.
     */
    private final JSONObject transactionCache = new JSONObject();
    private TextInputLayout destinationLayout;

    /**
     * Hooks filled in by the subclass. getExtraParams may return null, and its entries are merged
     * after the base fields, so a key it shares with them replaces the base value.
     */
    protected abstract int getLogoResId();
    protected abstract boolean validateInput();
    protected abstract void onPaymentSuccess(String destination, JSONObject response);
    protected abstract View createAdditionalView(LayoutInflater inflater, LinearLayout parent);
    protected abstract HashMap<String, String> getExtraParams();
    protected abstract String getProductType();
    protected abstract String getAdditionalInfo();
    protected abstract String getTrxNote();
    protected abstract String getBillName();
    protected abstract String getProductCode();

    /**
     * Label of the ID field, also used in the empty-input messages. setCustomerLabel can change
     * the hint later without changing this text.
     */
    protected String getInputHint() {
        return "ID Pelanggan";
    }

    /**
     * Final, so subclasses shape the screen only through the abstract hooks and
     * createAdditionalView.
     */
    @Override
    protected final View onCreateContent(LayoutInflater inflater,
                                         @Nullable ViewGroup container,
                                         @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tagihan, container, false);

        // permission contact
        contactsPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), this::onContactsPermissionResult);
        pickContactLauncher = registerForActivityResult(
                new ContactPickerContract(), this::onContactPicked
        );

        searchContainer = view.findViewById(R.id.search_pelanggan);
        pickContactsButton = view.findViewById(R.id.pick_contacts);
        customerIdInput = view.findViewById(R.id.id_pelanggan);
        phoneInput = view.findViewById(R.id.no_hp);
        customerCard = view.findViewById(R.id.card_detail_pelanggan);
        customerDetail = view.findViewById(R.id.detail_pelanggan);
        billCard = view.findViewById(R.id.card_detail_tagihan);
        billAmount = view.findViewById(R.id.tagihan);
        fineText = view.findViewById(R.id.denda);
        adminFeeText = view.findViewById(R.id.admin);
        totalText = view.findViewById(R.id.total_tagihan);
        payButton = view.findViewById(R.id.bayar_tagihan);
        phoneForm = view.findViewById(R.id.form_input_no_hp);
        searchButton = view.findViewById(R.id.btn_search_pelanggan);
        LinearLayout additionalView = view.findViewById(R.id.additional_field);
        destinationLayout = view.findViewById(R.id.destination_label);
        // The hint comes from getInputHint at creation. The end icon calls clearCustomerId, which
        // passes the ID field to utils.showKeyboardTypeDialog.
        destinationLayout.setHint(getInputHint());
        destinationLayout.setEndIconOnClickListener(this::clearCustomerId);
        CheckBox sendingCustomerView = view.findViewById(R.id.cb_kirim_ke_pelanggan);
        sendingCustomerView.setOnCheckedChangeListener(this::onSendToCustomerToggled);

        ImageView logo = view.findViewById(R.id.logo_product);
        logo.setImageResource(getLogoResId());

        payButton.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        pickContactsButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Any edit to the ID after a bill is loaded drops that bill, so the pay button cannot send
        // a total that belongs to an earlier ID.
        customerIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The guard skips resetting the views on keystrokes when nothing is loaded. It
                // also holds when setText fills the field from the arguments, since customerName
                // is still empty then.
                if (!TextUtils.isEmpty(customerName)) {
                    showBillDetails("", 0, 0, 0, 0, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A subclass may return null to add no extra field.
        View child = createAdditionalView(inflater, additionalView);
        if (child != null) {
            additionalView.addView(child);
        }

        // Arguments can prefill the ID under destination and the phone under telp-pelanggan. A
        // missing key yields null, which setText shows as empty text.
        Bundle args = getArguments();
        if (args != null) {
            customerIdInput.setText(args.getString("destination"));
            customerIdInput.setSelection(customerIdInput.getText().length());

            phoneInput.setText(args.getString("telp-pelanggan"));
            phoneInput.setSelection(phoneInput.getText().length());

        }

        // The send-to-customer box starts checked only when a phone number was prefilled.
        // Otherwise setPhoneFormVisible(false) hides the form and empties the field.
        boolean hasNumber = phoneInput.getText().length() > 0;
        setPhoneFormVisible(hasNumber);
        sendingCustomerView.setChecked(hasNumber);

        return view;
    }

    /**
     * Hiding the form also empties the phone field, so an unchecked box means no number in the
     * confirmation text or the payment request.
     */
    private void setPhoneFormVisible(boolean visible) {
        phoneForm.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            phoneInput.requestFocus();
        } else {
            phoneInput.clearFocus();
            phoneInput.setText("");
        }
    }

    /**
     * Opens the system details page for this app so the contacts permission can be granted by
     * hand. Its signature fits a dialog button listener.
     */
    private void openAppSettings(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * On grant the picker opens at once. On denial a dialog offers the settings page instead,
     * because a refused runtime permission may no longer show its prompt.
     */
    private void onContactsPermissionResult(Boolean granted) {
        if (granted) {
            launchContactPicker();
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle("Gagal")
                    .setMessage("Izin akses kontak ditolak, Anda tidak dapat mengakses kontak")
                    .setNegativeButton("Tutup", null)
                    .setPositiveButton("Izinkan", this::openAppSettings)
                    .show();
        }
    }

    /**
     * A null uri means the picker closed without a choice, and nothing changes.
     */
    private void onContactPicked(Uri uri) {
        if (uri != null) {
            String phoneNumber;

            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Read the phone number of the picked contact
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phoneNumber = cursor.getString(numberIndex);
                cursor.close();

                // Strips surrounding whitespace, dashes and spaces, so "12-34 56" becomes "123456"
                // before it fills the phone field.
                phoneNumber = phoneNumber.trim().replaceAll("-", "").replaceAll(" ", "");
                phoneInput.setText(phoneNumber);
                phoneInput.setSelection(phoneInput.getText().length());
                phoneInput.requestFocus();
            }
        }
    }

    private void clearCustomerId(View view) {
        utils.showKeyboardTypeDialog(customerIdInput);
    }

    private void onSendToCustomerToggled(CompoundButton compoundButton, boolean checked) {
        setPhoneFormVisible(checked);
    }

    /**
     * Dispatches on the clicked view: the contact button, either search control, or the pay
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v == pickContactsButton) {
            // With the permission granted the picker opens directly; otherwise the request result
            // is routed through onContactsPermissionResult.
            if (utils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                launchContactPicker();
            } else {
                contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
            }
        } else if (v == searchContainer || v == searchButton) {
            // Checks run in order: empty ID, then subclass validation, then connectivity. A
            // bill_check request is sent only when all of them pass.
            if (TextUtils.isEmpty(customerIdInput.getText().toString().trim())) {
                MessageUtil.showMessage(context, "Silakan masukkan " + getInputHint() + " Anda");
            } else if (!validateInput()) {
                MessageUtil.showMessage(context, "Mohon periksa kembali isian Anda");
            } else if (connectionDetector.isConnected()) {
                showProcessingDialog();
                RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder(context);
                HashMap<String, String> params = requestParamsBuilder.buildParams("bill_check");
                // The ID is trimmed here and in the pay path, so surrounding spaces never reach
                // the server.
                params.put("destination", customerIdInput.getText().toString().trim());
                params.put("product", getProductCode());
                HashMap<String, String> extraParams = getExtraParams();
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                ApiClient apiClient = new ApiClient();
                // Three outcomes: an error_code other than 0 goes to ErrorHandler, a result status
                // of success loads the bill, and any other status clears the bill and shows the
                // server info.
                apiClient.postAsync(context, ApiEndpoints.getInstance().getBillCheckUrl(), params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Runs first so the progress dialog closes even if parsing below
                            // throws.
                            hideProgress();

                            int errorCode = response.getInt("error_code");
                            if (errorCode == 0) {
                                JSONObject result = response.getJSONObject("result");
                                String info = result.getString("info").trim();
                                String status = result.getString("status");
                                if (status.equalsIgnoreCase("success")) {
                                    // The name is optional in the result. If it comes back empty,
                                    // showBillDetails hides the cards and the bill still counts as
                                    // not loaded for paying.
                                    showBillDetails(result.optString("name", "").trim(),
                                            result.getDouble("total_tagihan"),
                                            result.getDouble("tagihan"),
                                            result.getDouble("denda"),
                                            result.getDouble("admin"),
                                            info);
                                } else {
                                    showBillDetails("", 0d , 0d, 0d, 0d, "");
                                    MessageHelper.showStatus(context, status, info);
                                }
                            } else {
                                ErrorHandler.handle(context, response);
                            }
                        } catch (Exception e) {
                            // A missing key such as total_tagihan throws a JSONException, which
                            // ends up here and is shown as a message.
                            e.printStackTrace();
                            MessageUtil.showMessage(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgress();
                        MessageUtil.showMessage(context, errorMessage);
                    }
                });
            } else {
                MessageUtil.showNoConnection(context);
            }
        } else if (v == payButton) {
            // Paying needs a loaded bill. The ID and the subclass validation are checked again
            // before any request.
            if (TextUtils.isEmpty(customerName)) {
                MessageUtil.showMessage(context, "Silakan periksa tagihan Anda terlebih dahulu");
                return;
            }

            String destination = customerIdInput.getText().toString().trim();
            if (TextUtils.isEmpty(destination)) {
                MessageUtil.showMessage(context, "Silakan masukkan " + getInputHint() + " Anda");
                return;
            }

            if (!validateInput()) {
                MessageUtil.showMessage(context, "Mohon periksa kembali isian Anda");
                return;
            }

            if (connectionDetector.isConnected()) {
                // Builds the confirmation as HTML. Destination, name and phone are joined with
                // spaces and trimmed, so ID 123 with name ANI and no phone gives <b>123 ANI</b>
                // with no trailing space.
                String message =
                        getBillName() + " Rp " + utils.formatNumber(totalBill + "") +
                                ", tujuan <b>" +
                                (destination + " " + customerName + " " + phoneInput.getText().toString().trim()).trim() +
                                "</b> ?";
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .title("Konfirmasi Pembayaran")
                        .content(utils.fromHtml(message))
                        .negativeText("Batal")
                        .positiveText("YA")
                        .onPositive((dialog, action) -> requestPinThenPay(destination, dialog, action));
                // If this destination was already paid while the fragment lived, the dialog also
                // offers a status check on that earlier payment.
                JSONObject record2 = transactionCache.optJSONObject(destination);
                if (record2 != null) {
                    builder.neutralText("Cek Status")
                            .onNeutral((dialog, action) -> checkTransactionStatus(record2, dialog, action));
                }
                builder.show();
            } else {
                MessageUtil.showNoConnection(context);
            }
        }
    }

    /**
     * The dialog and action parameters exist only to match the button callback. Payment starts
     * only once the PIN prompt returns a code.
     */
    private void requestPinThenPay(String destination, MaterialDialog dialog, DialogAction action) {
        PinConfirmHelper.requestPin(context, code -> payBill(destination, code));
    }

    /**
     * Sends bill_pay with the total from the last check. phone_customer is sent untrimmed and is
     * empty when the box is unchecked.
     */
    private void payBill(String destination, String pin) {
        showProcessingDialog();
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder(context);
        HashMap<String, String> params = requestParamsBuilder.buildParams("bill_pay");
        params.put("phone_customer", phoneInput.getText().toString());
        params.put("pin", pin);
        params.put("destination", destination);
        params.put("product", getProductCode());
        // String concatenation uses Double.toString, so a total of 150000 is sent as 150000.0.
        params.put("total_tagihan", "" + totalBill);
        HashMap<String, String> extraParams = getExtraParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        ApiClient apiClient = new ApiClient();
        apiClient.postAsync(context, ApiEndpoints.getInstance().getBillPayUrl(), params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    hideProgress();
                    int errorCode = response.getInt("error_code");

                    if (errorCode == 0) {
                        JSONObject result = response.getJSONObject("result");
                        String trxId = result.getString("trx_id");
                        String trxDatetime = result.getString("trx_datetime");
                        String trxDestination = result.getString("trx_destination");
                        String trxCode = result.getString("trx_code");
                        double trxPrice = result.getDouble("trx_price");
                        String status = result.getString("status");
                        String snRef = result.getString("sn_reff");
                        double balance = result.getDouble("saldo");
                        String msg = result.getString("msg");

                        String productName = getBillName();
                        // The new balance is stored in the session and the host activity redraws
                        // it. The cast means the host must be a SaldoActivity for this path to
                        // complete.
                        session.putString("saldo", balance + "");
                        SaldoActivity activity = (SaldoActivity) context;
                        activity.refreshSaldo();

                        // Stores the transaction locally with the form's name and phone. The
                        // detail text is the shown customer detail plus the subclass info, trimmed
                        // so an empty part leaves no stray newline.
                        AppDatabaseHelper.getInstance().insertTransaction(
                                trxId, trxDatetime, trxCode, productName, trxPrice,
                                trxDestination, status, snRef, balance, msg, getProductType(),
                                customerName, phoneInput.getText().toString().trim(),
                                (customerDetail.getText().toString()
                                        + "\n" + getAdditionalInfo()).trim(),
                                result.getString("struk"),
                                getTrxNote()
                        );

                        // Runs after the local record is stored and before the result dialog
                        // opens.
                        onPaymentSuccess(trxId, response);

                        String price = utils.formatNumber(trxPrice+"");
                        // The tabs only align the labels, and the server msg follows after a blank
                        // line.
                        String message = "ID trx\t\t\t : " + trxId
                                + "\nKode trx\t : " + trxCode
                                + "\nHarga\t\t\t : Rp " + price
                                + "\nTujuan\t\t : " + trxDestination
                                + "\nStatus\t\t\t : " + status
                                + "\nSN reff\t\t : " + snRef
                                + "\n\n" + msg;
                        openPaymentDialog(trxId, trxDatetime, trxDestination, trxPrice, status, message);
                        // Cached after the dialog opens, keyed by the ID the payment was made for.
                        // A later confirmation for that ID then offers Cek Status, and a second
                        // payment replaces the entry.
                        transactionCache.put(destination, result);
                    } else {
                        ErrorHandler.handle(context, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(context, e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgress();
                MessageUtil.showMessage(context, errorMessage);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and with autoDismiss off no button closes it by itself.
     * Tutup and the status check dismiss it, while printing leaves it open.
     */
    private void openPaymentDialog(String trxId, String trxDatetime, String trxDestination, double amount, String status, String message) {
        new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .title(utils.capitalize(status))
                .content(message)
                .positiveText("Tutup")
                .neutralText("Cek Status")
                .negativeText("Cetak Struk")
                .onPositive((dialog, action) -> {
                    dialog.dismiss();
                })
                .onNeutral((dialog, action) -> dismissAndCheckStatus(trxDestination, trxId, trxDatetime, dialog, action))
                .onNegative((dialog, action) -> printReceipt(trxId, amount, dialog, action))
                .show();
    }

    /**
     * Closes the result dialog before starting the status request for that transaction and product
     * code.
     */
    private void dismissAndCheckStatus(String destination, String trxId, String trxDatetime, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        new PaymentActions(context)
                .checkBillTransaction(destination, trxId, trxDatetime, getProductCode());
    }

    /**
     * Opens the receipt screen. The first flag is true when BillCodes does not list the product
     * type as a bill code.
     */
    private void printReceipt(String trxId, double amount, MaterialDialog dialog, DialogAction action) {
        CetakStrukActivity.openCetakStruk(
                context, trxId, amount,
                !BillCodes.isBillCode(getProductType()), true,
                true
        );
    }

    /**
     * Reads the identifiers of a cached payment result. A missing key throws and is shown as a
     * message instead of starting the check.
     */
    private void checkTransactionStatus(JSONObject record2, MaterialDialog dialog, DialogAction action) {
        try {
            String trxId = record2.getString("trx_id");
            String trxDatetime = record2.getString("trx_datetime");
            String trxDestination = record2.getString("trx_destination");
            PaymentActions actions = new PaymentActions(context);
            actions.checkBillTransaction(trxDestination, trxId, trxDatetime, getProductCode());
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(context, e.getMessage());
        }
    }

    /**
     * The picker contract takes no input, so null is passed.
     */
    private void launchContactPicker() {
        pickContactLauncher.launch(null);
    }

    /**
     * Sets the loaded bill: it stores the name and total, shows both cards only for a non-empty
     * name, and writes every amount with a Rp prefix. Calls with empty values clear the bill.
     */
    @SuppressLint("SetTextI18n")
    private void showBillDetails(String customerName,
                                 double total, double bill,
                                 double fine, double adminFee, String customerDetail) {
        this.customerName = customerName;
        this.totalBill = total;

        int viewVisibility = TextUtils.isEmpty(customerName) ? View.GONE : View.VISIBLE;
        customerCard.setVisibility(viewVisibility);
        billCard.setVisibility(viewVisibility);

        this.customerDetail.setText(customerDetail);
        adminFeeText.setText("Rp " + utils.formatNumber(adminFee+""));
        fineText.setText("Rp " + utils.formatNumber(fine+""));
        billAmount.setText("Rp " + utils.formatNumber(bill+""));
        totalText.setText("Rp " + utils.formatNumber(totalBill+""));
    }

    /**
     * true shows searchButton and hides searchContainer; false does the reverse.
     */
    void setLoading(boolean loading) {
        if (loading) {
            searchButton.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the name and zeroes the total, which hides the cards and blocks paying until the
     * next check.
     */
    void clearBill() {
        showBillDetails("", 0 , 0, 0, 0, "");
    }

    /**
     * Changes only the field hint; the messages still use getInputHint.
     */
    protected void setCustomerLabel(String label) {
        destinationLayout.setHint(label);
    }
}
