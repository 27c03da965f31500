/* Stand-in for Fast Android Networking: a request built by a builder and run through OkHttp. */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.internal.InternalNetworking;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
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

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            if (parameters != null) bodyParameters.putAll(parameters);
            return this;
        }

        public ANRequest build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return new ANRequest(new Request.Builder().url(url).post(form.build()).build());
        }
    }
}
