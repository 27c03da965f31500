package app.session;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.util.MessageUtil;

import config.ApiConfig;

import helper.ErrorHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import request.RequestBuilder;

/**
 * Signs a guest in to the shop: by a code sent to a phone, or by a sign-in service's token. The
 * callback gets the shop server's answer ("code", "data").
 */
public class UserSession {

    public interface ResponseCallback {
        void onResponse(JSONObject response) throws JSONException;
    }

    private final Context context;

    public UserSession(Context context) {
        this.context = context;
    }

    /** With an empty code the server sends one to the phone; with a code it checks it. */
    public void verify(String method, String email, String phone, String code, ResponseCallback callback) {
        HashMap<String, String> params = new RequestBuilder(context).getParams("guest_verify");
        params.put("method", method);
        params.put("email", email);
        params.put("phone", phone);
        params.put("code", code);
        send(params, callback);
    }

    /** Signs in with the token a sign-in service (e.g. "google") gave the app. */
    public void socialLogin(String provider, String token, String name, String email, ResponseCallback callback) {
        HashMap<String, String> params = new RequestBuilder(context).getParams("guest_social");
        params.put("provider", provider);
        params.put("token", token);
        params.put("name", name);
        params.put("email", email);
        send(params, callback);
    }

    private void send(HashMap<String, String> params, ResponseCallback callback) {
        AndroidNetworking.post(ApiConfig.getInstance().getLoginUrl()).addBodyParameter(params).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onResponse(response);
                        } catch (JSONException e) {
                            MessageUtil.showMessage(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorHandler.handle(context, error);
                    }
                });
    }
}
