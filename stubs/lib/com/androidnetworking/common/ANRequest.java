/* Stand-in for Fast Android Networking: a request built by a builder and run through OkHttp. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.InternalNetworking;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one OkHttp request built by PostRequestBuilder or GetRequestBuilder and runs it on the
 * client held by InternalNetworking, either queued with the answer posted to the main looper or
 * blocking on the calling thread. Both paths read the whole body as a string. They turn a failed
 * connection, a status outside 2xx, or a body that is not a JSON object into an ANError marked as
 * a connection, server or parse error.
 */
public class ANRequest {

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    /**
     * Runs the request in the background and delivers the answer on the main thread; a request
     * cancelled with AndroidNetworking.cancelAll delivers nothing.
     */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Call call = InternalNetworking.getClient().newCall(request);
        InternalNetworking.track(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, () -> listener.onError(new ANError(0, e.getMessage(), ANError.CONNECTION_ERROR)));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                response.close();
                if (!response.isSuccessful()) {
                    deliver(c, () -> listener.onError(new ANError(code, body, ANError.RESPONSE_FROM_SERVER_ERROR)));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    deliver(c, () -> listener.onResponse(json));
                } catch (JSONException e) {
                    deliver(c, () -> listener.onError(new ANError(code, body, ANError.PARSE_ERROR)));
                }
            }
        });
    }

    private static void deliver(Call call, Runnable callback) {
        InternalNetworking.untrack(call);
        if (call.isCanceled()) return;
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Runs the request on the calling thread; the body must be a JSON object. */
    public ANResponse<JSONObject> executeForJSONObject() {
        try (Response response = InternalNetworking.getClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                return ANResponse.failed(new ANError(response.code(), body, ANError.RESPONSE_FROM_SERVER_ERROR));
            }
            try {
                return ANResponse.success(new JSONObject(body));
            } catch (JSONException e) {
                return ANResponse.failed(new ANError(response.code(), body, ANError.PARSE_ERROR));
            }
        } catch (IOException e) {
            return ANResponse.failed(new ANError(0, e.getMessage(), ANError.CONNECTION_ERROR));
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        private JSONObject jsonBody;

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            if (parameters != null) bodyParameters.putAll(parameters);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /** The body is this JSON instead of the form. */
        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            jsonBody = json;
            return this;
        }

        /** Every request here goes to the server; nothing is cached. */
        public PostRequestBuilder doNotCacheResponse() {
            return this;
        }

        public ANRequest build() {
            if (jsonBody != null) {
                return new ANRequest(new Request.Builder().url(url).post(okhttp3.RequestBody.create(
                        okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())).build());
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return new ANRequest(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class GetRequestBuilder {
        private final okhttp3.HttpUrl.Builder url;

        public GetRequestBuilder(String url) {
            this.url = okhttp3.HttpUrl.parse(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url.build()).get().build());
        }
    }
}
