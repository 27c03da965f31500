/*
 * Lists purchasable vouchers from a JSON argument and runs the buy flow for the chosen one.
 * onCreateContent builds one section per provider, with a row per product whose buy button carries
 * that product as its tag. A tap stores the product and opens a contact picker, whose
 * onPhoneSelected callback shows a confirmation dialog. Confirming goes through
 * PurchaseConfirmListener, which asks for a PIN and posts the payment. Its PurchaseResponseHandler
 * updates the stored balance, records the transaction locally and shows the result with close,
 * check-status and receipt buttons.
 */
package app.payment.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.te.emmcreload.R;

import app.database.AppDatabaseHelper;
import app.database.ApiEndpoints;
import app.database.BillCodes;
import app.payment.ApiClient;
import app.payment.PaymentActions;
import app.payment.PinConfirmHelper;
import app.payment.RequestParamsBuilder;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.SaldoActivity;

import helper.ErrorHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.PlnProduct;

public class VoucherFragment extends BaseFragment implements ContactPickerDialogFragment.PhoneSelectionListener {
    private String icon, destLabel;
    private View.OnClickListener buyClickListener;
    private String destination;
    private PlnProduct selectedProduct;
    /**
     * Both come from the arguments and are saved with each transaction; feature also sets one of
     * the receipt flags.
     */
    String feature;
    String category;

    public VoucherFragment() {
        // One listener is shared by every buy button. It reads the product from the tapped
        // button's tag, which each row sets when it is built.
        buyClickListener = v -> onBuyClick(v);
    }

    private void onBuyClick(View v) {
        // Kept on the fragment because onPhoneSelected runs later, after the picker returns a
        // number.
        selectedProduct = (PlnProduct) v.getTag();
        ContactPickerDialogFragment fragment = new ContactPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dest_label", destLabel);
        bundle.putString("destination", destination);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 300);
        fragment.show(getFragmentManager(), "dialog_input_no_hp");
    }

    private void onCheckStatus(MaterialDialog dialog, DialogAction action) {
        // The product comes from the confirmation dialog's tag, set in onPhoneSelected, so it
        // matches that dialog even if another product was tapped since.
        PlnProduct product = (PlnProduct) dialog.getTag();
        PaymentActions paymentActions = new PaymentActions(context);
        paymentActions.checkPulsaTransaction(product.getTrxDestination(), product.getTrxId(), product.getTrxDatetime(), product.getCode());
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher, container, false);
        LinearLayout parent = view.findViewById(R.id.parent);
        Bundle bundle = getArguments();
        // Without arguments the screen stays empty. A parse failure stops building at that point
        // but keeps the sections already added.
        if (bundle != null) {
            try {
                destination = bundle.getString("destination", "");
                category = bundle.getString("category", "");
                feature = bundle.getString("fitur", "voucher");
                destLabel = bundle.getString("dest_label", "No. Telepon");
                // The data argument must hold an object with id, category and a provider array. If
                // the argument is absent, the default fails to parse and nothing is built.
                String data = bundle.getString("data", "");
                JSONObject jsonObject = new JSONObject(data);
                String id = jsonObject.getString("id");
                // This local shadows the category field. Products get the category from the data
                // JSON, while the field, which is saved with transactions, keeps the category
                // argument.
                String category = jsonObject.getString("category");

                JSONArray provider = jsonObject.getJSONArray("provider");
                for (int a = 0; a < provider.length(); a++) {

                    View catView = inflater.inflate(R.layout.kategori_voucher, parent, false);
                    parent.addView(catView);
                    JSONObject pv = provider.getJSONObject(a);

                    ((TextView) catView.findViewById(R.id.header)).setText(pv.getString("name"));
                    JSONArray produk = pv.getJSONArray("product");
                    // A provider with an empty product array shows only its header.
                    if (produk != null && produk.length() > 0) {
                        LinearLayout content = catView.findViewById(R.id.content);

                        for (int b = 0; b < produk.length(); b++) {
                            JSONObject prod = produk.getJSONObject(b);
                            View prodView = inflater.inflate(R.layout.content_produk_voucher, null);
                            content.addView(prodView);
                            String code = prod.getString("code");
                            String prodName = prod.getString("description");
                            // Each product needs code, description and a numeric price.
                            double price = prod.getDouble("price");

                            PlnProduct product = new PlnProduct(id, category, code, prodName, price);
                            ((TextView) prodView.findViewById(R.id.description)).setText(product.getDescription() + " (" + product.getCode() + ")");
                            ((TextView) prodView.findViewById(R.id.price)).setText("Rp " + utils.formatNumber("" + product.getPrice()));
                            View beliBtn = prodView.findViewById(R.id.beli);
                            beliBtn.setTag(product);
                            beliBtn.setOnClickListener(buyClickListener);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void onPhoneSelected(String phoneNumber) {
        // Offline, nothing is confirmed and the selected product stays stored for the next
        // attempt.
        if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(context);
            return;
        }
        // The message is HTML so that the number appears bold. The price is concatenated as a
        // double, so 10000 reaches formatNumber as "10000.0".
        String msg = selectedProduct.getCategory() + " "
                + selectedProduct.getDescription() + " (" + selectedProduct.getCode() + ") Rp "
                + utils.formatNumber("" + selectedProduct.getPrice())
                + ", tujuan <b>" + phoneNumber + "</b> ?";
        // The product is attached as the dialog tag so the listeners read it from the dialog
        // rather than from the fragment field.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .tag(selectedProduct)
                .title("Konfirmasi Pembelian")
                .content(utils.fromHtml(msg))
                .negativeText("Batal")
                .positiveText("YA")
                .onPositive(new PurchaseConfirmListener(this, phoneNumber));
        //cekstatus
        if (selectedProduct.hasTransaction()) {
            // The check-status button is added only when hasTransaction reports stored transaction
            // data on the product.
            builder.neutralText("Cek Status")
                    .onNeutral((dialog, action) -> onCheckStatus(dialog, action));
        }
        builder.show();
    }

    /**
     * Holds the chosen number and, after confirmation, the product taken from the dialog tag. The
     * response handler reads both through this object.
     */
    static class PurchaseConfirmListener implements MaterialDialog.SingleButtonCallback {
        final VoucherFragment fragment;
        final String phoneNumber;
        PlnProduct selectedProduct;

        PurchaseConfirmListener(VoucherFragment fragment, String phoneNumber) {
            this.fragment = fragment;
            this.phoneNumber = phoneNumber;
        }

        private void submitPayment(String destination, String pin) {
            // The processing dialog opened here is closed by hideProgress at the start of either
            // response callback.
            fragment.showProcessingDialog();
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(fragment.context);
            HashMap<String, String> params = paramsBuilder.buildParams("pulsa_pay");
            params.put("pin", pin);
            params.put("destination", destination);
            params.put("code", selectedProduct.getCode());
            // The price is sent as the double's string form, so 15000.0 becomes "15000.0".
            params.put("price", selectedProduct.getPrice() + "");


            ApiClient client = new ApiClient();
            client.postAsync(fragment.context, ApiEndpoints.getInstance().getPaymentUrl(), params, new PurchaseResponseHandler(this));
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction action) {
            // The product must be set before the PIN prompt, because submitPayment and the
            // response handler read it from this field.
            selectedProduct = (PlnProduct) dialog.getTag();
            // The payment goes to the number chosen in the picker, which was passed in through the
            // constructor.
            PinConfirmHelper.requestPin(fragment.context, pin -> submitPayment(phoneNumber, pin));
        }

        static class PurchaseResponseHandler implements ApiClient.ResponseCallback {
            final PurchaseConfirmListener confirmListener;

            PurchaseResponseHandler(PurchaseConfirmListener confirmListener) {
                this.confirmListener = confirmListener;
            }

            private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }

            /**
             * Dismisses the result dialog first, then queries the transaction using the values
             * onResponse stored on the product.
             */
            private void checkStatus(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
                PaymentActions paymentActions = new PaymentActions(confirmListener.fragment.context);
                paymentActions.checkPulsaTransaction(confirmListener.selectedProduct.getTrxDestination(), confirmListener.selectedProduct.getTrxId(),
                        confirmListener.selectedProduct.getTrxDatetime(), confirmListener.selectedProduct.getCode());
            }

            /**
             * The result dialog stays open while the receipt screen starts. The first flag is true
             * when the fragment's feature is not a bill code.
             */
            private void printReceipt(MaterialDialog dialog, DialogAction action) {
                CetakStrukActivity.openCetakStruk(
                        confirmListener.fragment.context,
                        confirmListener.selectedProduct.getTrxId(),
                        confirmListener.selectedProduct.getPrice(),
                        !BillCodes.isBillCode(confirmListener.fragment.feature),
                        true,
                        true
                );
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    confirmListener.fragment.hideProgress();
                    // All result fields are read before anything is stored, so a missing field
                    // throws and is reported by the catch without touching the balance or the
                    // local record.
                    int errorCode = response.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject data = response.getJSONObject("result");
                        String trxId = data.getString("trx_id");
                        String trxDate = data.getString("trx_datetime");
                        String trxDest = data.getString("trx_destination");
                        String trxCode = data.getString("trx_code");
                        double trxPrice = data.getDouble("trx_price");
                        String trxStatus = data.getString("status");
                        String sn = data.getString("sn_reff");
                        double saldo = data.getDouble("saldo");
                        String msg = data.getString("msg");
                        String trxProductName = confirmListener.selectedProduct.getDescription();

                        // The returned balance is stored as text in the session before the host
                        // refreshes its display.
                        confirmListener.fragment.session.putString("saldo", "" + saldo);
                        // The hosting activity must be a SaldoActivity. Otherwise the cast throws
                        // after the balance is saved but before the transaction is recorded, and
                        // the catch shows the exception message.
                        SaldoActivity saldoActivity = (SaldoActivity) confirmListener.fragment.context;
                        saldoActivity.refreshSaldo();

                        // The product name comes from the selected product rather than the
                        // response. The feature and the category argument are stored with the
                        // record.
                        AppDatabaseHelper dbh = AppDatabaseHelper.getInstance();

                        //insert trx db
                        dbh.insertTransaction(
                                trxId,
                                trxDate,
                                trxCode,
                                trxProductName,
                                trxPrice,
                                trxDest,

                                trxStatus,
                                sn,
                                saldo,
                                msg,
                                confirmListener.fragment.feature,
                                "",
                                "",
                                "",
                                "",
                                confirmListener.fragment.category
                        );

                        // Saving trx id, date and destination on the product lets the check-status
                        // actions query this transaction later.
                        confirmListener.selectedProduct.setTransaction(trxId, trxDate, trxDest);

                        String dialogMessage =
                                "ID trx\t\t\t : " + trxId + "\n" +
                                        "Kode trx\t : " + trxCode + "\n" +
                                        "Harga\t\t\t : Rp " + confirmListener.fragment.utils.formatNumber("" + trxPrice) + "\n" +
                                        "Tujuan\t\t : " + trxDest + "\n" +
                                        "Status\t\t\t : " + trxStatus + "\n" +
                                        "SN reff\t\t : " + sn + "\n\n" +
                                        msg;
                        // The dialog cannot be cancelled and autoDismiss is off, so it closes only
                        // through Tutup or Cek Status; Cetak Struk leaves it open.
                        new MaterialDialog.Builder(confirmListener.fragment.context)
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .autoDismiss(false)
                                .title(confirmListener.fragment.utils.capitalize(trxStatus))
                                .content(dialogMessage)
                                .positiveText("Tutup")
                                .neutralText("Cek Status")
                                .negativeText("Cetak Struk")
                                .onPositive((dialog, action) -> dismissDialog(dialog, action))
                                .onNeutral((dialog, action) -> checkStatus(dialog, action))
                                .onNegative((dialog, action) -> printReceipt(dialog, action))
                                .show();
                    } else {
                        ErrorHandler.handle(confirmListener.fragment.context, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showMessage(confirmListener.fragment.context, e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // On a failed request the processing dialog is closed and the error text shown,
                // and nothing is stored.
                confirmListener.fragment.hideProgress();
                MessageUtil.showMessage(confirmListener.fragment.context, message);
            }
        }
    }
}
