package app.payment;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts a form to the top-up server through the app's shared HTTP client. The answer arrives on
 * the main thread: the JSON reply, or a message when the server could not be reached.
 */
public class ApiClient {

    public void postAsync(Context context, String url, HashMap<String, String> params, ResponseCallback callback) {
        AndroidNetworking.post(url).addBodyParameter(params).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        callback.onError(error.getErrorCode() > 0
                                ? "Server sedang bermasalah (" + error.getErrorCode() + "), silakan coba lagi"
                                : "Gagal terhubung ke server, periksa koneksi internet Anda");
                    }
                });
    }

    public interface ResponseCallback {

        void onResponse(JSONObject response);

        void onError(String message);
    }
}
