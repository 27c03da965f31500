/*
 * Verifies a guest's phone number with a one-time code. On opening, it calls UserSession.verify
 * with an empty code to have a code sent. Every reply goes through handleVerifyResponse along with
 * a flag saying whether the call was a send or a check. Each send reply starts a 60-second
 * countdown that keeps the resend button disabled. A successful check stores the session token,
 * the phone number and the login method "phone" in DescriptionTemplate, and the screen closes once
 * the info dialog is dismissed.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.obsatia.app.activity.BaseActivity;
import com.chaos.view.PinView;

import app.util.MessageHelper;
import app.util.MessageUtil;

import app.session.UserSession;
import config.DescriptionTemplate;

import id.te.emmcreload.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class GuestVerificationByPhoneActivity extends BaseActivity implements View.OnClickListener {
    private UserSession verificationService;
    private String phoneNumber;
    private Button resendButton;
    private Button verifyButton;
    private PinView pinInput;
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_verification_by_phone);
        setTitle("Verifikasi");
        verificationService = new UserSession(this);
        phoneNumber = getIntent().getStringExtra("phone");
        resendButton = findViewById(R.id.kirim_ulang_kode);
        verifyButton = findViewById(R.id.verifikasi);
        pinInput = findViewById(R.id.kode_verifikasi);
        verifyButton.setVisibility(View.VISIBLE);
        pinInput.setCursorVisible(true);
        // The pin field shows six digit boxes.
        pinInput.setItemCount(6);
        verifyButton.setOnClickListener(this);
        // Sends the first code right away. The resend button gets its click listener only from the
        // countdown's onFinish.
        requestVerification(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from touching the button after the activity is
        // destroyed.
        if (resendTimer != null) resendTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        boolean shouldVerify;
        if (view == resendButton) {
            if (!connectionDetector.isConnected()) {
                MessageUtil.showNoConnection(this);
                return;
            }
            shouldVerify = false;
        } else if (view == verifyButton) {
            // Only an empty pin is rejected here; a partly filled pin is still sent for checking.
            if (pinInput.getText().length() == 0) {
                MessageUtil.showMessage(context, "Silakan masukkan kode verifikasi");
                return;
            }
            shouldVerify = true;
        } else {
            return;
        }
        requestVerification(shouldVerify);
    }

    // Acara pengiriman kode verifikasi dan proses verifikasi
    private void requestVerification(boolean verify) {
        if (connectionDetector.isConnected()) {
            // An empty code marks the call as a send request; a check sends the typed pin.
            String code = verify ? pinInput.getText().toString() : "";
            verificationService.verify("phone", "", phoneNumber, code, (response) -> handleVerifyResponse(verify, response));
        } else {
            MessageUtil.showNoConnection(this);
        }
    }

    private void finishOnDialog(DialogInterface dialog, int which) {
        finish();
    }

    // Menangani response API verifikasi
    private void handleVerifyResponse(boolean wasVerifying, JSONObject response) throws JSONException {
        // The countdown restarts on every send reply, whatever its code, while a check reply
        // leaves the button state unchanged.
        if (!wasVerifying) {
            startResendCountdown(60);
        }
        // Replies whose code is not "ok" show nothing on either path.
        if (response.getString("code").equalsIgnoreCase("ok")) {
            JSONObject data = response.getJSONObject("data");
            String info = data.getString("info");
            if (wasVerifying) {
                DescriptionTemplate template = DescriptionTemplate.getInstance();
                template.setToken(data.getString("token_session"));
                template.setPhone(phoneNumber);
                template.setLoginMethod("phone");
                MessageHelper.showDialog(context, "Informasi", info, (dialog, which) -> finishOnDialog(dialog, which));
            } else {
                MessageHelper.showInfo(context, info);
            }
        }
    }

    // Timer countdown tombol kirim ulang kode
    private void startResendCountdown(int seconds) {
        // Removing the listener and disabling the button stops repeated sends until the countdown
        // finishes.
        resendButton.setOnClickListener(null);
        resendButton.setEnabled(false);
        // The duration in seconds is converted to milliseconds, with one tick per second.
        resendTimer = new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                resendButton.setOnClickListener(GuestVerificationByPhoneActivity.this);
                resendButton.setEnabled(true);
                resendButton.setText("Kirim Ulang Kode");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 75000 ms left gives 75 seconds, which is 1 minute and 15 seconds,
                // shown as "01:15".
                long totalSeconds = millisUntilFinished / 1000;
                long minutes = totalSeconds / 60;
                long remainingSeconds = totalSeconds % 60;

                String minText = (minutes < 10 ? "0" : "") + minutes;
                String secText = (remainingSeconds < 10 ? "0" : "") + remainingSeconds;
                String timeText = minText + ":" + secText;
                resendButton.setText("Kirim Ulang Kode  " + timeText);
            }
        }.start();
    }
}
