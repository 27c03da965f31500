/*
 * Handles the server reply to a pulsa purchase. On error_code 0 it stores the new balance,
 * refreshes the host screen, saves the transaction locally and records it on the product. It then
 * shows a result dialog offering close, status check and receipt printing. Other codes go to
 * ErrorHandler. Fragment, context and product are all reached through the PurchaseConfirmListener,
 * whose product field holds the bought item.
 */
package app.payment.ui;

import app.database.AppDatabaseHelper;
import app.database.BillCodes;
import app.payment.ApiClient;
import app.payment.PaymentActions;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import helper.ErrorHandler;
import app.util.MessageUtil;

import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.SaldoActivity;

import org.json.JSONObject;

class PurchaseResponseCallback implements ApiClient.ResponseCallback {

    final PurchaseConfirmListener listener;

    PurchaseResponseCallback(PurchaseConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Closing the processing dialog comes first, so it is gone even when a required field
            // below is missing and the catch shows the exception message instead.
            listener.fragment.hideProgress();
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                String transactionId = result.getString("trx_id");
                String datetime = result.getString("trx_datetime");
                String destination = result.getString("trx_destination");
                String trxCode = result.getString("trx_code");
                double amount = result.getDouble("trx_price");
                String status = result.getString("status");
                String serialNumber = result.getString("sn_reff");
                double balance = result.getDouble("saldo");
                String message = result.getString("msg");
                // The category saved with the transaction is the product's own, while the last
                // insert argument is the host activity's category.
                String category = listener.product.getCategory();

                // simpan saldo
                listener.fragment.session.putString("saldo", "" + balance);

                // update saldo
                SaldoActivity saldoActivity = (SaldoActivity) listener.fragment.context;
                saldoActivity.refreshSaldo();

                //simpan data transaksi
                AppDatabaseHelper.getInstance().insertTransaction(transactionId,datetime, trxCode, category,amount,destination,status,
                        serialNumber, balance, message, "pulsa-data", "", "","","",
                        ((PulsaDataActivity)listener.fragment.context).getCategory());

                // Recording the transaction makes hasTransaction true, so the next confirmation
                // for this product offers Cek Status, and checkStatus below can read these values.
                listener.product.setTransaction(transactionId,datetime,destination);
                String msg = "ID trx\t\t\t : "+transactionId+"\n"
                        +"Kode trx\t : "+trxCode+"\n"
                        +"Harga\t\t\t : Rp "+listener.fragment.utils.formatNumber(""+amount)+"\n"
                        +"Tujuan\t\t : "+destination+"\n"
                        +"Status\t\t\t : "+status+"\n"
                        +"SN reff\t\t : "+serialNumber+"\n\n"+message;
                // The dialog cannot be cancelled and does not close itself on button clicks. Close
                // and status check dismiss it explicitly, while printing leaves it open.
                new MaterialDialog.Builder(listener.fragment.context)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .autoDismiss(false)
                        .title(listener.fragment.utils.capitalize(status))
                        .content(msg)
                        .positiveText("Tutup")
                        .neutralText("Cek Status")
                        .negativeText("Cetak Struk")
                        .onPositive((dialog,action)->dismissDialog(dialog,action))
                        .onNeutral((dialog,action)->checkStatus(dialog,action))
                        .onNegative((dialog,action)->printReceipt(dialog,action))
                        .show();

            } else {
                ErrorHandler.handle(listener.fragment.context,jsonObject);
            }
        }catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(listener.fragment.context,e.getMessage());
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Clears the processing dialog before showing the error text.
        listener.fragment.hideProgress();
        MessageUtil.showMessage(listener.fragment.context,errorMessage);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    private void checkStatus(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        new PaymentActions(listener.fragment.context).checkPulsaTransaction(listener.product.getTrxDestination(),
                listener.product.getTrxId(),
                listener.product.getTrxDatetime(),
                listener.product.getCode());
    }

    private void printReceipt(MaterialDialog dialog, DialogAction action) {
        // Passes the product's list price rather than the trx_price returned by the server.
        CetakStrukActivity.openCetakStruk(listener.fragment.context,
                listener.product.getTrxId(),
                listener.product.getPrice(),
                !BillCodes.isBillCode("pulsa-data"),
                true,
                true);
    }
}
