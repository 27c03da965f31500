package request;

import android.content.Context;

import app.database.AppSession;

import config.DescriptionTemplate;

import java.util.HashMap;

/**
 * The parameters every shop request carries: the action ("cmd"), the guest's session token and the
 * app member, if any.
 */
public class RequestBuilder {

    public RequestBuilder(Context context) {
    }

    public HashMap<String, String> getParams(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", action);
        params.put("token_session", DescriptionTemplate.getInstance().getToken());
        params.put("user", AppSession.getInstance().getUserId());
        return params;
    }
}
