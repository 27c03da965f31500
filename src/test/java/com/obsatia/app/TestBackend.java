package com.obsatia.app;

import app.database.AppSession;

import backend.BackendServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/** Starts the backend stand-in, points the app at it and logs a member in. */
final class TestBackend {

    private TestBackend() {
    }

    static BackendServer start() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("app.server", backend.url());
        return backend;
    }

    static void login(BackendServer backend, String user, String password) throws Exception {
        Request request = new Request.Builder().url(backend.url() + "/ppob/login")
                .post(new FormBody.Builder().add("action", "login").add("user", user)
                        .add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject result = new JSONObject(response.body().string()).getJSONObject("result");
            AppSession.getInstance().putString("user_id", result.getString("user_id"));
            AppSession.getInstance().putString("token", result.getString("token"));
        }
    }
}
