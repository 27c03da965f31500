/* Stand-in for Fast Android Networking's logging interceptor: logs requests and responses. */
package com.androidnetworking.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final String TAG = "AndroidNetworking";
    private final Level level;

    public HttpLoggingInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) Log.d(TAG, request.headers().toString());
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url());
        // Response bodies stop at 1 MiB, and request bodies and response headers are never logged,
        // unlike the library's interceptor.
        if (level == Level.BODY) Log.d(TAG, response.peekBody(1 << 20).string());
        return response;
    }
}
