package app.payment;

import android.content.Context;

import app.database.ApiEndpoints;
import app.database.AppDatabaseHelper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import entity.TransactionResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server calls of the background jobs. They run on the worker's thread and wait for the
 * answer; a failed call or an error answer gives null.
 */
public class TransactionService {

    private final Context context;

    public TransactionService(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for the status of one stored transaction. A final status is written to the
     * local database and counts as one news; a transaction still pending counts as none.
     */
    public TransactionResult checkStatus(String trxId, String code, String destination,
                                         String reference, String date) {
        HashMap<String, String> params = new RequestParamsBuilder(context).buildParams("trx_status");
        params.put("trx_id", trxId);
        params.put("code", code);
        params.put("destination", destination);
        params.put("sn_reff", reference);
        params.put("trx_datetime", date);
        JSONObject result = post(ApiEndpoints.getInstance().getPaymentUrl(), params);
        if (result == null || result.optJSONObject("result") == null) return null;
        result = result.optJSONObject("result");
        String status = result.optString("status");
        if (status.isEmpty() || status.equalsIgnoreCase("pending")) return new TransactionResult(0, null);
        AppDatabaseHelper.getInstance().updateTransactionStatus(trxId, status,
                result.optString("sn_reff"), result.optString("msg"), result.optString("struk"));
        return new TransactionResult(1, result.optString("msg"));
    }

    /**
     * Polls the chat as the chat screen does (an empty message). Each message received is stored
     * in the chat table under its chat key, "trx" when it has none.
     */
    public TransactionResult fetchChatMessages() {
        HashMap<String, String> params = new RequestParamsBuilder(context).buildParams("chat");
        params.put("msg", "");
        JSONObject response = post(ApiEndpoints.getInstance().getChatUrl(), params);
        if (response == null) return null;
        JSONArray messages = response.optJSONArray("result");
        int count = messages == null ? 0 : messages.length();
        String last = null;
        for (int i = 0; i < count; i++) {
            JSONObject message = messages.optJSONObject(i);
            last = message.optString("msg");
            AppDatabaseHelper.getInstance().insertChat(last, message.optString("datetime"), "",
                    message.optString("chat_key", "trx"));
        }
        return new TransactionResult(count, last);
    }

    private JSONObject post(String url, HashMap<String, String> params) {
        ANResponse<JSONObject> response = AndroidNetworking.post(url)
                .addBodyParameter(params).build().executeForJSONObject();
        if (!response.isSuccess() || response.getResult().optInt("error_code", -1) != 0) return null;
        return response.getResult();
    }
}
