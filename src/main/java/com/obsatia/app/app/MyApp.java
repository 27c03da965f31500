/*
 * Application entry point that initialises the app's singletons at process start and installs a
 * response interceptor on the AndroidNetworking client. Each response through that client is read
 * once in handleApiResponse, where a successful body is parsed as JSON, or first decrypted with
 * the ApiEndpoints key and IV, and then handed to BalanceChatUpdater before the same body text is
 * passed on. onTerminate stops AppLifecycle, which onCreate starts as its last step.
 */
package com.obsatia.app.app;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import app.database.ApiEndpoints;
import app.database.AppConfig;
import app.database.AppDatabaseHelper;
import app.database.AppSession;
import database.CacheStore;
import app.database.ChatUnreadCounter;
import database.LocalStore;
import app.database.RequestIdGenerator;

import app.payment.BalanceChatUpdater;
import app.payment.ResponseCache;

import app.util.AppLogger;

import config.ApiConfig;
import config.AppPreferences;
import config.DescriptionTemplate;
import app.database.SessionManager;

import com.androidnetworking.AndroidNetworking;

import client.ClientProvider;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;

import crypto.Crypto;

import com.google.android.gms.security.ProviderInstaller;

import startup.AppLifecycle;

import base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends BaseApplication {

    /**
     * Errors while parsing, decrypting or applying the data are printed and swallowed, so the
     * caller still receives the response. Unsuccessful responses skip the update but are still
     * rebuilt from the body text that was read.
     */
    private Response handleApiResponse(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        String bodyData = originalResponse.body().string();
        try {
            if (originalResponse.isSuccessful()) {

                JSONObject responseJson;
                // the body is either plain JSON or encrypted JSON
                try { responseJson = new JSONObject(bodyData); }
                catch(JSONException exc) {
                    ApiEndpoints apiHost = ApiEndpoints.getInstance();
                    // Reached only when the raw body is not valid JSON; if decryption or the
                    // second parse fails, the exception goes to the outer catch.
                    String decryptedData = Crypto.decrypt(bodyData, apiHost.getKey(), apiHost.getIv());
                    responseJson = new JSONObject(decryptedData);
                }

                BalanceChatUpdater.applyResponse(getApplicationContext(), responseJson);
            }
        } catch (Exception e) { e.printStackTrace(); }
        // the body was read above, so pass on a fresh copy of it
        return originalResponse.newBuilder().body(ResponseBody.create(originalResponse.body().contentType(), bodyData)).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.init(this);
        AppPreferences.init(this);
        AppSession.init(this);
        RequestIdGenerator.init(this);
        ApiEndpoints.init(this);
        AppDatabaseHelper.init(this);
        AppConfig.init(this);
        SessionManager.init(this);
        DescriptionTemplate.init(this);
        ChatUnreadCounter.init(this);
        LocalStore.init(this);
        CacheStore.init(this);
        // Prepares the Smack XMPP library for Android before anything in the app uses it.
        AndroidSmackInitializer.initialize(this);
        ResponseCache.init(this);

        // Only on versions older than Lollipop: updates the security provider through Google Play
        // services and enables vector drawables from resources. A failure in either step is logged
        // or printed and does not stop startup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try { ProviderInstaller.installIfNeeded(this); }
            catch (Exception e) { AppLogger.log("EXCEPTIONNN : " + e.getMessage()); }

            try { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }
            catch (Exception e) { e.printStackTrace(); }
        }

        // Set up after all init calls above, so the interceptor finds ApiEndpoints ready. Every
        // request through AndroidNetworking passes handleApiResponse.
        AndroidNetworking.initialize(this, ClientProvider.get().newBuilder()
                .addInterceptor(this::handleApiResponse)
                .build());
        // Logs full request and response bodies for every call.
        AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
        AppLifecycle.start(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLifecycle.stop();
    }
}
