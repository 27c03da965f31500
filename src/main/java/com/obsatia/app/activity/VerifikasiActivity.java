/*
 * Second login step that checks a code sent through a verification method. Verification details
 * arrive as a JSON "sms_token" string, either from the intent or from a pending session in
 * SessionManager, and bindVerification applies them: code length, read-only mode, customer text,
 * SMS numbers and the wait before a resend. Each verify, resend or method choice calls
 * PaymentActions.login again with the stored credentials. The callback then either leaves for
 * HomeActivity, rebinds new verification data, or asks the user to pick a verification method.
 * Back and the home button clear the session and return to AuthActivity with the same extras.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseFormActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.database.SessionManager;
import app.payment.PaymentActions;
import app.util.MessageHelper;
import app.util.MessageUtil;

import com.chaos.view.PinView;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class VerifikasiActivity extends BaseFormActivity
        implements View.OnClickListener {

    private Button verifyButton;
    private Button resendButton;

    private PinView pinView;
    private View readonlyInfo;
    private TextView customerInfo;

    /**
     * Expected code length taken from token_digit; the verify button accepts only input of exactly
     * this length. It stays zero until data is bound.
     */
    private int tokenDigit = 0;
    /**
     * At most one timer is kept: startResendTimer cancels the previous one, and onDestroy cancels
     * the last.
     */
    private CountDownTimer countDownTimer;

    private String user;
    private String password;
    private boolean rememberMe;
    /**
     * Intent extras, replaced by an empty Bundle when absent and overwritten by pending-session
     * values; they are handed back to AuthActivity by returnToAuth.
     */
    private Bundle extras;

    private String keyBefore;
    private String keyAfter;
    private ArrayList<String> smsNumbers;

    /**
     * Clears the session state and reopens AuthActivity with the current extras, which hold the
     * credentials in use.
     */
    private void returnToAuth() {
        SessionManager.getInstance().clear();
        startActivity(new Intent(this, AuthActivity.class).putExtras(extras));
        finish();
    }

    /**
     * Fields are read in order, and a missing or mistyped key throws and skips everything after
     * it, including the PinView size and the resend timer.
     */
    private void bindVerification(JSONObject json) {
        try {
            keyBefore = json.getString("key_before");
            keyAfter = json.getString("key_after");
            boolean isReadonly = json.getBoolean("is_readonly");
            tokenDigit = json.getInt("token_digit");
            int wait = json.getInt("token_wait");
            customerInfo.setText(json.getString("customer_info"));
            JSONArray smsNumberList = json.getJSONArray("list_sms_number");
            smsNumbers = new ArrayList<>();
            for (int j = 0; j < smsNumberList.length(); j++) {
                smsNumbers.add(smsNumberList.getString(j));
            }
            // Read-only mode hides the verify button and its hint and disables the PinView,
            // leaving resend as the only action.
            if (isReadonly) {
                readonlyInfo.setVisibility(View.GONE);
                verifyButton.setVisibility(View.GONE);
                pinView.setCursorVisible(false);
                pinView.setEnabled(false);
            } else {
                readonlyInfo.setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.VISIBLE);
                pinView.setCursorVisible(true);
                pinView.setEnabled(true);
            }
            // The PinView gets exactly token_digit boxes.
            pinView.setItemCount(tokenDigit);
            startResendTimer(wait);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(this, e.getMessage());
        }
    }

    /**
     * Disables resend and removes its listener while counting down. onFinish restores both, so
     * onClick sees resendButton only after the wait.
     */
    private void startResendTimer(int wait) {
        resendButton.setOnClickListener(null);
        resendButton.setEnabled(false);
        try {
            if (countDownTimer != null) countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        countDownTimer = new CountDownTimer(wait*1000L, 1000) {

            @Override
            public void onTick(long remainTime) {
                // Remaining time is shown as mm:ss, for example 125000 ms gives 125 s, so 2
                // minutes and 5 seconds, shown as "02:05".
                long totalSeconds = remainTime / 1000;
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                // Pads to two digits only below ten, so 100 minutes or more print with all their
                // digits.
                String strMinutes = (minutes < 10 ? "0" : "") + minutes;
                String strSeconds = (seconds < 10 ? "0" : "") + seconds;
                resendButton.setText("Kirim Ulang Kode  "+strMinutes+":"+strSeconds);
            }

            @Override
            public void onFinish() {
                resendButton.setOnClickListener(VerifikasiActivity.this);
                resendButton.setEnabled(true);
                resendButton.setText("Kirim Ulang Kode");
            }
        }.start();
    }

    /**
     * Resend passes an empty token and method, verify passes the typed code, and a method choice
     * passes the chosen key as smsNumber.
     */
    private void requestVerification(String token, String smsNumber) {
        if (connectionDetector.isConnected()) {
            PaymentActions actions = new PaymentActions(context);
            actions.login(user, password, utils.getDeviceId(), getDeviceModel(), rememberMe,
                    token, smsNumber, new PaymentActions.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            SessionManager.getInstance().clear();
                            // With finish_only_when_success set in the extras, the activity just
                            // finishes and does not open HomeActivity.
                            if (extras == null || !extras.getBoolean("finish_only_when_success")) {
                                startActivity(new Intent(context, HomeActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void onSmsTokenRequired(JSONObject result) {
                            // The new verification data is stored as the session's sms_token
                            // before being applied, and applying it restarts the resend timer.
                            SessionManager.getInstance().setSmsToken(result.toString());
                            bindVerification(result);
                        }

                        @Override
                        public void onMethodSelectionRequired(JSONArray options) {
                            if (options != null && options.length() > 0) {
                                try {
                                    // keys and items are parallel lists, so the tapped row index
                                    // selects the key that is sent back; for example, row 1 sends
                                    // keys.get(1).
                                    final ArrayList<String> keys = new ArrayList<>();
                                    final CharSequence[] items = new CharSequence[options.length()];
                                    for (int j = 0; j < options.length(); j++) {
                                        JSONObject dataVia = options.getJSONObject(j);
                                        keys.add(dataVia.getString("key"));
                                        items[j] = dataVia.getString("value");
                                    }
                                    Dialog alertDialog = new MaterialAlertDialogBuilder(context)
                                            .setTitle("Pilih metode verifikasi")
                                            .setItems(items, (dialog, which) -> onMethodPicked(keys, dialog, which))
                                            .setCancelable(false)
                                            .setNegativeButton("Batal", null)
                                            .create();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                }  catch (Exception e) {
                                    e.printStackTrace();
                                    MessageHelper.showError(context, "Error menyiapkan daftar metode verifikasi\n"+e.getMessage());
                                }
                            } else {
                                MessageHelper.showWarning(context, "Maaf pilihan metode verifikasi tidak tersedia, " +
                                        "silakan coba lagi nanti atau hubungi tim IT Anda");
                            }
                        }

                        private void onMethodPicked(ArrayList<String> vias, DialogInterface dialog, int which) {
                            requestVerification("", vias.get(which));
                        }
                    });
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == resendButton) {
            requestVerification("", "");
        } else if (view == verifyButton) {
            // Only the length of the PinView text is checked here.
            if (pinView.getText().toString().length() == tokenDigit) {
                requestVerification(pinView.getText().toString(), "");
            } else {
                MessageUtil.showMessage(this, "Silakan masukkan kode verifikasi sesuai digit");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi);
        setTitle("Verifikasi");

        extras = getIntent().getExtras();
        resendButton = findViewById(R.id.kirim_ulang_kode);
        verifyButton = findViewById(R.id.verifikasi);
        pinView = findViewById(R.id.kode_verifikasi);
        readonlyInfo = findViewById(R.id.keterangan_readonly_false);
        customerInfo = findViewById(R.id.customer_info);
        verifyButton.setOnClickListener(this);

        // A missing Bundle is replaced so the puts below and returnToAuth have one to use.
        if (extras == null) {
            extras = new Bundle();
        }
        try {
            SessionManager session = SessionManager.getInstance();
            // a pending session overrides the credentials passed in the intent
            if (session.hasPendingLogin()) {
                extras.putString("user", session.getUser());
                extras.putString("password", session.getPassword());
                extras.putBoolean("remember_me", session.isRememberMe());
                extras.putString("sms_token", session.getSmsToken());
            }
            user = extras.getString("user");
            password = extras.getString("password");
            // remember_me defaults to true when absent.
            rememberMe = extras.getBoolean("remember_me", true);
            // A missing or malformed sms_token throws into the catch below, leaving the screen
            // unbound with tokenDigit at zero.
            bindVerification(new JSONObject(extras.getString("sms_token")));
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(this, "Maaf gagal melakukan verifikasi, " +
                    "silakan coba lagi nanti\n"+e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (countDownTimer != null) countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the session and goes to AuthActivity instead of simply finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToAuth();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToAuth();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
