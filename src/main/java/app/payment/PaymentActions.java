package app.payment;

import android.content.Context;

import app.database.ApiEndpoints;
import app.database.AppConfig;
import app.database.AppDatabaseHelper;
import app.database.AppSession;
import app.util.ContextUtils;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import helper.ErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Member actions on the top-up server that the screens share: logging in and checking the status
 * of a transaction.
 */
public class PaymentActions {

    private final Context context;

    public PaymentActions(Context context) {
        this.context = context;
    }

    /**
     * Logs the member in. The session then holds the member's id, name, token and balance, and the
     * member's settings go to AppConfig. A refused login shows the server's message.
     */
    public void login(String user, String password, String deviceId, String deviceModel,
                      boolean rememberMe, String token, String smsNumber, LoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "login");
        params.put("user", user);
        params.put("password", password);
        params.put("device_id", deviceId);
        params.put("device_model", deviceModel);
        params.put("remember_me", rememberMe ? "1" : "0");
        params.put("sms_token", token);
        params.put("sms_number", smsNumber);
        new ApiClient().postAsync(context, ApiEndpoints.getInstance().getLoginUrl(), params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("error_code", -1) != 0) {
                    callback.onLoginFailed();
                    ErrorHandler.handle(context, response);
                    return;
                }
                JSONObject result = response.optJSONObject("result");
                if (result.has("sms_token")) {
                    callback.onSmsTokenRequired(result.optJSONObject("sms_token"));
                    return;
                }
                if (result.has("method")) {
                    callback.onMethodSelectionRequired(result.optJSONArray("method"));
                    return;
                }
                AppSession session = AppSession.getInstance();
                session.putString("user_id", result.optString("user_id"));
                session.putString("name", result.optString("name"));
                session.putString("address", result.optString("address"));
                session.putString("token", result.optString("token"));
                session.putString("saldo", result.optString("saldo"));
                session.putString("logged_in", "1");
                AppConfig.getInstance().setServerConfig(result.optJSONObject("config"));
                callback.onLoginSuccess();
            }

            @Override
            public void onError(String message) {
                callback.onLoginFailed();
                MessageUtil.showMessage(context, message);
            }
        });
    }

    /**
     * Asks the server for the current status of a top-up, stores it with the local transaction
     * and shows it.
     */
    public void checkPulsaTransaction(String destination, String trxId, String trxDatetime, String code) {
        checkTransaction("trx_status", destination, trxId, trxDatetime, code);
    }

    /** The same for a bill payment; the product is the bill's code, e.g. "pln_pasca". */
    public void checkBillTransaction(String destination, String trxId, String trxDatetime, String product) {
        checkTransaction("bill_status", destination, trxId, trxDatetime, product);
    }

    private void checkTransaction(String action, String destination, String trxId, String trxDatetime, String code) {
        MaterialDialog progress = new MaterialDialog.Builder(context).progress(true, 0)
                .content("Sedang mengecek status transaksi..").cancelable(false).show();
        HashMap<String, String> params = new RequestParamsBuilder(context).buildParams(action);
        params.put("trx_id", trxId);
        params.put("destination", destination);
        params.put("trx_datetime", trxDatetime);
        params.put("code", code);
        new ApiClient().postAsync(context, ApiEndpoints.getInstance().getPaymentUrl(), params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                if (response.optInt("error_code", -1) != 0) {
                    ErrorHandler.handle(context, response);
                    return;
                }
                JSONObject result = response.optJSONObject("result");
                String status = result.optString("status");
                AppDatabaseHelper.getInstance().updateTransactionStatus(trxId, status,
                        result.optString("sn_reff"), result.optString("msg"), result.optString("struk"));
                new MaterialDialog.Builder(context)
                        .title(new ContextUtils(context).capitalize(status))
                        .content("ID trx\t\t\t : " + trxId + "\n"
                                + "Tujuan\t\t : " + destination + "\n"
                                + "Status\t\t\t : " + status + "\n"
                                + "SN reff\t\t : " + result.optString("sn_reff") + "\n\n"
                                + result.optString("msg"))
                        .positiveText("Tutup")
                        .show();
            }

            @Override
            public void onError(String message) {
                progress.dismiss();
                MessageUtil.showMessage(context, message);
            }
        });
    }

    /**
     * A login ends signed in, or waits for the code sent to the member's phone (the code's
     * settings: digits, wait before a resend, numbers), or for the member to choose where the code
     * goes ({key, value} each).
     */
    public interface LoginCallback {
        void onLoginSuccess();

        default void onSmsTokenRequired(JSONObject smsToken) {
        }

        default void onMethodSelectionRequired(org.json.JSONArray methods) {
        }

        /** The server refused the login or could not be reached; its message is shown. */
        default void onLoginFailed() {
        }
    }
}
