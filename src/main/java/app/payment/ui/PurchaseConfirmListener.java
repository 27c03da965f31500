/*
 * Handles the positive button of the purchase confirmation. It takes the product from the dialog
 * tag, asks for a PIN, then posts a pulsa_pay request whose reply goes to
 * PurchaseResponseCallback.
 */
package app.payment.ui;

import app.database.ApiEndpoints;
import app.model.PlnProduct;
import app.payment.ApiClient;
import app.payment.PinConfirmHelper;
import app.payment.RequestParamsBuilder;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.PulsaDataActivity;

import java.util.HashMap;

class PurchaseConfirmListener implements MaterialDialog.SingleButtonCallback {
    final PulsaProductFragment fragment;
    final String destination;
    /**
     * Set on each confirm click, then read by submitPurchase and by PurchaseResponseCallback
     * through this listener.
     */
    PlnProduct product;

    public PurchaseConfirmListener(PulsaProductFragment fragment, String destination) {
        this.fragment = fragment;
        this.destination = destination;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.product = (PlnProduct) dialog.getTag();
        // The purchase is sent only from the PIN callback, so nothing is posted until a PIN is
        // entered.
        PinConfirmHelper.requestPin(fragment.context,pin->submitPurchase(destination,pin));
    }

    private void submitPurchase(String destination, String pin) {
        // The processing dialog is closed by PurchaseResponseCallback on both a reply and an
        // error.
        fragment.showProcessingDialog();

        RequestParamsBuilder builder = new RequestParamsBuilder(fragment.context);
        HashMap<String,String> paramsMap = builder.buildParams("pulsa_pay");
        paramsMap.put("pin",pin);
        paramsMap.put("destination",destination);
        paramsMap.put("code",product.getCode());
        // The price goes out as the text of the double, so 5000 is sent as "5000.0".
        paramsMap.put("price",""+product.getPrice());
        PulsaDataActivity activity = (PulsaDataActivity) fragment.getActivity();
        // The category sent comes from the host activity, not from the product.
        paramsMap.put("category", activity.getCategory());

        ApiClient apiClient = new ApiClient();
        apiClient.postAsync(fragment.context,
                ApiEndpoints.getInstance().getPaymentUrl(),
                paramsMap,
                new PurchaseResponseCallback(this));

    }
}
