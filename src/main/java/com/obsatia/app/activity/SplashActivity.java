/*
 * Runs the launch screen. It shows the app version and a logo loaded over the network, takes the
 * user through runtime permissions and GPS, and may require a strong biometric check. It then
 * posts a signed request for startup configuration and opens the next screen. onResume drives the
 * permission and GPS branch until authenticate sets authStarted. authenticate reaches startSplash
 * either directly or through the biometric success callback, and startSplash checks the device,
 * waits, and calls requestConfig. The response fills shared singletons, may configure and connect
 * ResponseCache, and then openNextActivity picks the destination. The destroyed flag keeps late
 * network callbacks from acting after onDestroy.
 */
package com.obsatia.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import base.LocationActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;

import com.bumptech.glide.Glide;

import config.ApiConfig;

import app.database.AppSession;
import app.database.RequestIdGenerator;
import app.database.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import helper.ErrorHandler;

import id.te.emmcreload.R;

import com.bumptech.glide.request.RequestOptions;

import java.util.Map;
import java.util.concurrent.Executor;

import app.payment.ResponseCache;

import com.androidnetworking.AndroidNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.error.ANError;

import security.HashUtil;

import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util.AppLogger;
import util.ImageResizer;
import app.util.MessageUtil;

public class SplashActivity extends LocationActivity {

    /**
     * Set in onDestroy and read by the asynchronous request callbacks, so most error dialogs and
     * navigation are skipped once the activity is gone.
     */
    private boolean destroyed = false;
    /**
     * Becomes true on the first call to authenticate. onResume checks it, so returning from
     * location settings or the biometric prompt does not restart the permission flow.
     */
    private boolean authStarted = false;
    /**
     * Built on first need and reused on later calls; onDestroy dismisses it if it is still
     * showing.
     */
    private AlertDialog gpsDialog;
    /**
     * Created once in onResume when a rationale is needed, then reused; onDestroy dismisses it if
     * it is still showing.
     */
    private AlertDialog permissionDialog;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * is started; it is launched later from onResume or the rationale dialog.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private AppSession session;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.destroyed = false;
        setContentView(R.layout.activity_splash);
        TextView versiApk = findViewById(R.id.versi);
        versiApk.setText("Versi " + utils.getAppVersion());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ImageView logoSplashView = findViewById(R.id.logo_splash);
        AppLogger.log("nyoba gambar mulai: " + utils.getDebugInfo());
        // Glide fetches the logo as a bitmap from a URL built from the package name, with the
        // bundled logo as placeholder. Memory and disk caching are both turned off, so every
        // launch downloads it again.
        Glide.with(this)
                .asBitmap()
                .load("https://android.appserver.example/images/" + getPackageName() + "_logo_splash.png")
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo_splash)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new CustomViewTarget<ImageView, Bitmap>(logoSplashView) {

                    // Left empty, so the view keeps whatever it shows when Glide clears the
                    // target.
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        try {
                            this.getView().setImageDrawable(errorDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // If showing the full-size bitmap throws, the catch below tries a copy
                        // resized to the screen. A second failure is only logged, and the view
                        // keeps its current image.
                        try {
                            this.getView().setImageBitmap(resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // Retry with the bitmap scaled to the screen size
                                int height = SplashActivity.this.utils.getScreenHeight();
                                int width = SplashActivity.this.utils.getScreenWidth();
                                this.getView().setImageBitmap(new ImageResizer().resize(resource, width, height));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

        // The session singleton is read later by authenticate and openNextActivity.
        this.session = AppSession.getInstance();

        Executor executor = ContextCompat.getMainExecutor(this);
        // Callbacks run on the main executor, so startSplash runs on the UI thread. Only success
        // is overridden; error, failure and the negative button fall to the default callbacks, so
        // the flow moves on only after a successful scan.
        this.biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                startSplash();
            }
        });

        // Uses the same BIOMETRIC_STRONG level that authenticate checks with canAuthenticate.
        // Because device credentials are not allowed, the negative button text is required.
        this.promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Otentikasi Sidik Jari")
                .setSubtitle("Pindai sidik jari Anda untuk melanjutkan")
                .setNegativeButtonText("Batal")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();

        // The grant map reaches onPermissionResult, which ignores it and checks the state again
        // through needsPermissions and isGpsEnabled.
        this.permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionResult
        );
    }

    /**
     * Called from authenticate, from biometric success and from the retry button. A valid device
     * schedules requestConfig on the main looper after 3000 ms when needsPermissions() is true, or
     * 1500 ms otherwise. An invalid device gets a message and the activity finishes.
     */
    private void startSplash() {
        if (deviceCheck.isValid()) {
            new Handler(Looper.getMainLooper()).postDelayed(this::requestConfig, this.needsPermissions() ? 3000L : 1500L);
        } else {
            MessageUtil.showCheckFailed(this);
            finish();
        }
    }

    /**
     * Builds a signed form POST describing the device and sends it; the whole response is handled
     * in the listener below.
     */
    private void requestConfig() {
        String deviceIMEI = utils.getDeviceImei();
        String simSerial = utils.getSimSerial();
        String androidId = utils.getDeviceId();

        RequestIdGenerator requestId = RequestIdGenerator.getInstance();

        String requestIdValue = requestId.next();
        // Epoch milliseconds as a decimal string. The same string is sent as "time" and is part of
        // the signature.
        String requestTime = "" + System.currentTimeMillis();
        String signatureKey = "YOUR_SIGNATURE_KEY";
        // Fields are joined by '#' in a fixed order: the literal 201, request id, time, key, IMEI
        // and Android ID. For example, request id 42 gives a string starting "201#42#". Changing
        // the order or separator changes the hash.
        String signatureRaw = "201#" + requestIdValue + "#" + requestTime + "#" + signatureKey + "#" + deviceIMEI + "#" + androidId;
        String signature = HashUtil.hash(signatureRaw);
        // Prepends the same 201 with a colon, so the value sent is "201:" followed by the hash.
        String serverCode = "201:" + signature;

        // Latitude and longitude are read from LocationActivity's static fields at send time. The
        // content version fields are fixed at "1.0", and doNotCacheResponse makes every launch
        // reach the server.
        AndroidNetworking.post("https://api.appserver.example/api_android_main_route.php")
                .addBodyParameter("req_id", requestIdValue)
                .addBodyParameter("time", requestTime)
                .addBodyParameter("server_id", "YOUR_SERVER_ID")
                .addBodyParameter("signature", serverCode)
                .addBodyParameter("device_android_id", androidId)
                .addBodyParameter("device_imei", deviceIMEI)
                .addBodyParameter("device_os_name", "android")
                .addBodyParameter("device_os_version", "" + Build.VERSION.SDK_INT)
                .addBodyParameter("device_lat", LocationActivity.latitude)
                .addBodyParameter("device_long", LocationActivity.longitude)
                .addBodyParameter("device_model", Build.MODEL + " " + Build.DEVICE)
                .addBodyParameter("device_sim_id", utils.getSimId())
                .addBodyParameter("device_sim_serial", simSerial)
                .addBodyParameter("app_version", utils.getAppVersion())
                .addBodyParameter("login_slide_version", "1.0")
                .addBodyParameter("login_info_version", "1.0")
                .addBodyParameter("dashboard_slide_version", "1.0")
                .addBodyParameter("dashboard_product_version", "1.0")
                .addBodyParameter("dashboard_info_version", "1.0")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        try {
                            if (!SplashActivity.this.destroyed) {
                                SplashActivity.this.showError(error.getErrorDetail());
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            SplashActivity.this.showError(exception.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws if error_code is missing, which sends control to the
                            // outer catch. Only 0 counts as success; any other code hands the full
                            // response to ErrorHandler.
                            int errorCode = response.getInt("error_code");

                            if (errorCode == 0) {
                                // These URLs and the encryption flag are stored before the
                                // destroyed check, so they are applied even if the activity has
                                // gone. server_encrypt defaults to false when absent.
                                SplashActivity.this.apiEndpoints.setServerUrl(response.getString("server_url"));
                                ApiConfig.getInstance().setEcommerceUrl(response.getString("ecommerce_url"));
                                SplashActivity.this.apiEndpoints.setServerEncrypted(response.optBoolean("server_encrypt", false));

                                if (!SplashActivity.this.destroyed) {
                                    ResponseCache cache = ResponseCache.getInstance();
                                    // Without an xmpp_config object, the cache is cleared and
                                    // stopped and navigation happens at once. With one, all nine
                                    // string fields must exist, since getString throws, and
                                    // navigation waits for onConnected.
                                    if (response.optJSONObject("xmpp_config") == null) {
                                        cache.clear();
                                        cache.stop();
                                        SplashActivity.this.openNextActivity(response);
                                    } else {
                                        JSONObject xmppConfig = response.getJSONObject("xmpp_config");
                                        cache.setDestination(xmppConfig.getString("xmpp_destination"));
                                        cache.setDomain(xmppConfig.getString("xmpp_domain"));
                                        cache.setUser(xmppConfig.getString("xmpp_user"));
                                        cache.setPassword(xmppConfig.getString("xmpp_pass"));
                                        cache.setConnectServer(xmppConfig.getString("xmpp_connect_server"));
                                        cache.setPort(xmppConfig.getString("xmpp_port"));
                                        cache.setResource(xmppConfig.getString("xmpp_resource"));
                                        cache.setTimeout(xmppConfig.getString("xmpp_timeout"));
                                        cache.setTimeoutTrx(xmppConfig.getString("xmpp_timeout_trx"));
                                        // onConnected opens the next screen without checking
                                        // destroyed. onFailed shows the message with a retry
                                        // option.
                                        cache.connect(new ResponseCache.Callback() {
                                            @Override
                                            public void onConnected() {
                                                try {
                                                    SplashActivity.this.openNextActivity(response);
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                    if (!SplashActivity.this.destroyed) SplashActivity.this.showError(exception.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onFailed(String message) {
                                                if (!SplashActivity.this.destroyed) SplashActivity.this.showError(message);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Skips error handling once the activity is destroyed.
                                if (SplashActivity.this.destroyed) {
                                    return;
                                }
                                ErrorHandler.handle(SplashActivity.this.context, response, true);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            SplashActivity.this.showError(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs after the system permission dialog. When needsPermissions() is true and GPS is off, it
     * shows the GPS dialog and stops. authenticate then runs later from onGpsSkipped, or from
     * onResume after the user returns from settings.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        if (this.needsPermissions()) {
            if (!this.isGpsEnabled()) {
                this.showGpsDialog();
                return;
            }

            this.prepareLocation();
        }
        this.authenticate();
    }

    private void onPermissionDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Requests the same four permissions as the last branch of onResume.
        this.permissionLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        // authStarted is still false here, so on return onResume checks the permissions and GPS
        // again.
        this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.dismiss();
    }

    private void onGpsSkipped(DialogInterface dialog, int which) {
        // The user declined GPS, so location preparation and authentication go on without it.
        this.prepareLocation();
        this.authenticate();
        dialog.dismiss();
    }

    private void exitOnError(MaterialDialog dialog, DialogAction action) {
        // Closing the error dialog finishes the activity.
        dialog.dismiss();
        this.finish();
    }

    private void retryOnError(MaterialDialog dialog, DialogAction action) {
        // Retry goes back to the device check, delay and request, not to the permission flow.
        dialog.dismiss();
        this.startSplash();
    }

    /**
     * The biometric prompt is used only when the session is logged in and has fingerprint enabled,
     * and the device reports BIOMETRIC_SUCCESS for strong biometrics. Otherwise startSplash runs
     * directly.
     */
    private void authenticate() {
        this.authStarted = true;
        boolean shouldUseBiometric = this.session.isLoggedIn() && this.session.isFingerprintEnabled()
                && BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;

        if (!shouldUseBiometric) {
            this.startSplash();
        } else {
            this.biometricPrompt.authenticate(this.promptInfo);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose settings
     * or skip.
     */
    private void showGpsDialog() {
        if (this.gpsDialog == null) {
            this.gpsDialog = new MaterialAlertDialogBuilder(this)
                    .setCancelable(false)
                    .setTitle("Pengaturan GPS")
                    .setMessage("GPS disarankan untuk dinyalakan agar aplikasi bisa mendapatkan lokasi Anda dengan lebih akurat")
                    .setPositiveButton("Nyalakan GPS", this::openLocationSettings)
                    .setNegativeButton("Tidak", this::onGpsSkipped)
                    .create();

            this.gpsDialog.setCanceledOnTouchOutside(false);
            this.gpsDialog.setCancelable(false);
        }

        this.gpsDialog.show();
    }

    /**
     * Each call builds a new dialog. Close calls exitOnError and retry calls retryOnError.
     */
    private void showError(String message) {
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title("Terjadi Kesalahan")
                .content(message)
                .negativeText("Tutup")
                .positiveText("Coba Lagi")
                .negativeColor(this.getResources().getColor(R.color.abu_757575))
                .positiveColor(this.getResources().getColor(R.color.abu_757575))
                .onNegative(this::exitOnError)
                .onPositive(this::retryOnError)
                .show();
    }

    /**
     * Destination order: page_startup equal to "ecommerce", ignoring case, opens
     * HomeTokoOnlineActivity; otherwise a logged-in session opens HomeActivity; otherwise
     * needsVerification() picks VerifikasiActivity; otherwise AuthActivity. For example,
     * "ECOMMERCE" opens the store even when logged out. A missing page_startup throws
     * JSONException to the caller.
     */
    private void openNextActivity(JSONObject response) throws JSONException {
        Intent intent = new Intent(
                SplashActivity.this,
                response.getString("page_startup").equalsIgnoreCase("ecommerce")
                        ? HomeTokoOnlineActivity.class
                        : (this.session.isLoggedIn()
                        ? HomeActivity.class
                        : (SessionManager.getInstance().needsVerification()
                        ? VerifikasiActivity.class
                        : AuthActivity.class))
        );

        // Copies the extras of the intent that launched the splash, so they reach the next screen.
        // Finishing afterwards removes the splash from the back stack.
        intent.putExtras(this.getIntent());
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the dialogs are dismissed so that pending network callbacks stop acting.
        this.destroyed = true;

        try {
            // Dismissing any showing dialog here keeps its window from outliving the activity.
            if (this.gpsDialog != null && this.gpsDialog.isShowing()) this.gpsDialog.dismiss();
            if (this.permissionDialog != null && this.permissionDialog.isShowing()) this.permissionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only until authenticate has started. If needsPermissions() is true and phone-state and
     * storage are granted, it checks GPS. If a rationale is due for any of the four permissions,
     * it shows the explanation dialog. Otherwise it requests them directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!authStarted) {
            if (this.needsPermissions() && utils.hasPermission(Manifest.permission.READ_PHONE_STATE) && utils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (this.isGpsEnabled()) {
                    this.prepareLocation();
                    this.authenticate();
                } else {
                    this.showGpsDialog();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                if (this.permissionDialog == null) {
                    // Markup for fromHtml. &#8226; renders as a bullet before each permission
                    // line.
                    String title = String.format("<b>%s</b>", this.getString(R.string.app_name));

                    title = title + " memerlukan izin akses:";
                    title = title + "<br />&#8226; <b>Location (Lokasi)</b> untuk mencatat lokasi smartphone";
                    title = title + "<br />&#8226; <b>Phone (Telepon)</b> untuk identifikasi";
                    title = title + "<br />&#8226; <b>Files and Media (File dan Media)</b> untuk penyimpanan data";

                    // The only button is "Lanjut", which dismisses the dialog and launches the
                    // permission request.
                    this.permissionDialog = new MaterialAlertDialogBuilder(this)
                            .setTitle("Permintaan izin akses")
                            .setMessage(utils.fromHtml(title))
                            .setCancelable(false)
                            .setPositiveButton("Lanjut", this::onPermissionDialogConfirmed)
                            .create();

                    this.permissionDialog.setCanceledOnTouchOutside(false);
                    this.permissionDialog.setCancelable(false);
                }

                this.permissionDialog.show();
            } else {
                this.permissionLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
            }
        }
    }
}
