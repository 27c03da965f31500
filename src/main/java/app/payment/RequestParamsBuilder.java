package app.payment;

import android.content.Context;

import app.database.AppSession;

import java.util.HashMap;

/**
 * The parameters every top-up request starts with: the action and the member's credentials.
 */
public class RequestParamsBuilder {

    public RequestParamsBuilder(Context context) {
    }

    public HashMap<String, String> buildParams(String action) {
        AppSession session = AppSession.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("user", session.getUserId());
        params.put("token", session.getString("token"));
        return params;
    }
}
