/* Stand-in for Fast Android Networking: holds the OkHttpClient that every request uses. */
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

public final class InternalNetworking {

    private static OkHttpClient client = new OkHttpClient();

    private InternalNetworking() {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
