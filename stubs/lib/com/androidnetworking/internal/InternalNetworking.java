/* Stand-in for Fast Android Networking: holds the OkHttpClient that every request uses. */
package com.androidnetworking.internal;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Keeps one shared OkHttpClient and a synchronized set of tracked calls, which cancelAll cancels
 * and then empties.
 */
public final class InternalNetworking {

    private static OkHttpClient client = new OkHttpClient();
    private static final Set<Call> running = new HashSet<>();

    private InternalNetworking() {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized void track(Call call) {
        running.add(call);
    }

    public static synchronized void untrack(Call call) {
        running.remove(call);
    }

    /** Cancels every request still running. */
    public static synchronized void cancelAll() {
        for (Call call : running) call.cancel();
        running.clear();
    }
}
