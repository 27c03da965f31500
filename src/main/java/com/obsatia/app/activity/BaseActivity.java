/*
 * Base activity that prepares the shared helpers its subclasses use: the session and endpoint
 * singletons, a connection detector and context utilities. These are all set in onCreate, so
 * subclasses must call super.onCreate before touching them. When the user is logged in, the
 * session's last-active time is stamped on create and on destroy. A single progress dialog is
 * built lazily and reused by every show* wrapper, and it is dismissed on destroy. Pressing the
 * home button hides the keyboard and finishes the activity, and each resume asks the utils to
 * check the automatic time settings.
 */
package com.obsatia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.database.ApiEndpoints;
import app.database.AppSession;
import util.ConnectionDetector;
import app.util.ContextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

// Abstract class sebagai base untuk Activity
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Set in onCreate; null until then.
     */
    protected ConnectionDetector connectionDetector;
    protected AppSession session;
    protected ApiEndpoints apiEndpoints;

    /**
     * Built on the first showProgress call and reused afterwards, so the message and cancel
     * listener are replaced on every show.
     */
    private MaterialDialog progressDialog;
    protected ContextUtils utils;
    protected Context context;

    protected void showProgress( String message,  DialogInterface.OnCancelListener cancelListener) {
        // Builds with context, which is only assigned in onCreate, so showing progress before
        // onCreate fails.
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            progressDialog = builder
                    .progress(true, 0)
                    .cancelable(true)
                    .canceledOnTouchOutside(false)
                    .build();
        }

        progressDialog.setContent(message);
        // Each call replaces the previous listener, so the wrappers that pass null leave the
        // dialog with no cancel callback.
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * Menutup progress dialog
     */
    protected void dismissProgress() {
        // Does nothing if the dialog was never built.
        if (progressDialog != null) progressDialog.dismiss();
    }


    /**
     * Menampilkan progress dialog dengan listener pembatalan.
     *
     * @param msg pesan yang ditampilkan di progress dialog
     * @param onCancelListener listener yang dipanggil ketika dialog dibatalkan
     */
    protected void showProgressWithCancel(String msg,  DialogInterface.OnCancelListener onCancelListener) {
        showProgress(msg, onCancelListener);
    }

    /**
     * Menampilkan progress dialog dengan pesan default.
     */
    protected void showDefaultProgress() {
        showProgress("Sedang memproses, silakan tunggu..", null);
    }

    /**
     * Menampilkan progress dialog dengan pesan tertentu.
     * @param message pesan yang akan ditampilkan
     */
    protected void showProgressMessage(String message) {
        showProgress(message, null);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = AppSession.getInstance();
        apiEndpoints = ApiEndpoints.getInstance();
        connectionDetector = new ConnectionDetector(context);
        utils = new ContextUtils(context);

        if (session.isLoggedIn()) {
            // Stored as epoch milliseconds.
            session.setLastActiveTime(Calendar.getInstance().getTimeInMillis());
        }

        // Subclasses that install their own toolbar after super.onCreate get null here and repeat
        // this setup themselves.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Cek ketersediaan Google Play Services
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        // The error dialog is shown only for errors the user can resolve; any other failure is
        // ignored. 1000 is the request code for the dialog.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 1000).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible progress dialog together with the activity.
        dismissProgress();
        if (session.isLoggedIn()) {
            session.setLastActiveTime(Calendar.getInstance().getTimeInMillis());
        }
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            View view = getCurrentFocus();
            // A throwaway view stands in when nothing has focus, so a window token can still be
            // asked for.
            if (view == null) view = new View(this);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            finish();
            return true;
        }
        // Any item other than home falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (utils != null)
            utils.checkAutoTimeSettings();
    }


}
