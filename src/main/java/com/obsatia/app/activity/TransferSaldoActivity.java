/*
 * Lets the user move balance to another member: the member is picked or typed in the inherited
 * member form, confirmed either directly (registered) or through a check-member request, and shown
 * in a detail card. memberId and memberName are set only by onMemberSelected or its check-member
 * response, and the member text watcher clears them, so the submit handler can tell whether the
 * current entry has been confirmed. Submitting validates the input, shows a confirmation dialog,
 * asks for the PIN and then sends the transfer as a chat message built from the configured
 * transfer format. Server replies are stored as chat rows and shown together in one info dialog,
 * while the own balance label is refreshed on resume and on each local "notif-baru" broadcast that
 * flags a new balance.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.database.AppConfig;
import app.database.AppDatabaseHelper;
import helper.ErrorHandler;
import app.payment.ApiClient;
import app.payment.PinConfirmHelper;
import app.payment.RequestParamsBuilder;
import app.util.MessageHelper;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TransferSaldoActivity extends MemberFormActivity {

    /**
     * Amount field; its text is parsed as a BigInteger on submit, and text that cannot be parsed
     * leaves the amount at zero.
     */
    private EditText nominalInput;
    /**
     * Own balance label inside the inflated balance and top-up view, filled by updateSaldo.
     */
    private TextView saldoText;

    /**
     * Detail card for the confirmed member; hidden again when the member input is edited, or while
     * an unregistered member waits for the check-member answer.
     */
    private View memberCard;
    private TextView memberIdText;
    private TextView memberNameText;
    private TextView memberSaldoText;

    /**
     * Destination of the transfer; null or empty means no member has been checked yet, which
     * blocks submission. The member text watcher resets it to an empty string.
     */
    private String memberId;
    private String memberName;

    /**
     * Fills {tujuan} with the trimmed member id and {jumlah} with the decimal amount, for example
     * member " M01 " and amount 50000 become "M01" and "50000". It then stores the message and
     * posts it with the PIN filled in; without a connection only the no-connection message
     * appears.
     */
    private void sendTransfer(BigInteger jumlah, String pin) {
        if (connectionDetector.isConnected()) {
            showDefaultProgress();
            String msg = AppConfig.getInstance().getTransferFormat()
                    .replace("{tujuan}", memberId.trim())
                    .replace("{jumlah}", jumlah + "");
            // the stored copy keeps the {pin} placeholder; only the sent message carries the PIN
            AppDatabaseHelper.getInstance().insertChat(msg, utils.getCurrentDateTime(),
                    session.getUserId(), "trx");

            // Base parameters come from RequestParamsBuilder for the "chat" action; only msg is
            // added here.
            HashMap<String, String> params = new RequestParamsBuilder(context)
                    .buildParams("chat");
            params.put("msg", msg.replace("{pin}", pin));

            new ApiClient().postAsync(this, apiEndpoints.getChatUrl(), params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        dismissProgress();
                        // error_code 0 means success, and any other code goes to ErrorHandler. The
                        // form is reset before the results are read, so a later parsing failure
                        // still leaves the inputs cleared.
                        if (json.getInt("error_code") == 0) {
                            nominalInput.setText("");
                            clearMemberInput();
                            // The result array is optional; when it is missing, the cleared form
                            // is the only visible effect.
                            JSONArray results = json.optJSONArray("result");
                            if (results != null) {
                                StringBuilder txtShow = new StringBuilder();
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject obj = results.getJSONObject(i);
                                    String datetime = obj.getString("datetime");
                                    String msg = obj.getString("msg");
                                    // Each returned message is stored with an empty user id and
                                    // its own chat_key, with "trx" as the default.
                                    AppDatabaseHelper.getInstance().insertChat(msg, datetime, "",
                                            obj.optString("chat_key", "trx"));
                                    // Every entry is prefixed by a blank line and followed by its
                                    // datetime; trim then drops the leading newlines, so two
                                    // results give "m1\nd1\n\nm2\nd2".
                                    txtShow.append("\n\n").append(msg)
                                            .append("\n").append(datetime);
                                }
                                String text = txtShow.toString().trim();
                                MessageHelper.showInfo(context, text);
                            }
                        } else {
                            ErrorHandler.handle(context, json);
                        }
                    } catch (Exception e) {
                        // A missing error_code, datetime or msg throws here and is shown as a
                        // message; progress was already dismissed as the first step.
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgress();
                    MessageUtil.showMessage(context, error);
                }
            });
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    /**
     * Called from the dialog's positive button; the dialog and action arguments go unused, and the
     * transfer is sent only once PinConfirmHelper returns a PIN.
     */
    private void confirmTransfer(BigInteger jumlah, MaterialDialog dialog, DialogAction action) {
        PinConfirmHelper.requestPin(context, pin -> {
            sendTransfer(jumlah, pin);
        });
    }

    private void onSubmitClick(View view) {
        // Starts at zero so an empty or non-numeric amount reaches the positive-amount check
        // instead of escaping as an exception.
        BigInteger jumlah = new BigInteger("0");
        try {
            jumlah = new BigInteger(nominalInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checks run in this order: connection, a member entered, a member confirmed (memberId
        // set), then a positive amount. Only the first failing check is reported.
        if (!connectionDetector.isConnected()) MessageUtil.showNoConnection(context);
        else if (isMemberInputEmpty()) MessageUtil.showMessage(context, "Silakan cari member terlebih dahulu");
        else if (TextUtils.isEmpty(memberId)) MessageUtil.showMessage(context, "Silakan lakukan cek member terlebih dahulu");
        else if (jumlah.signum() <= 0) MessageUtil.showMessage(context, "Silakan masukan nominal transfer");
        else {
            // The text carries HTML bold and line-break tags, so it goes through Html.fromHtml;
            // the amount is shown through utils.formatNumber.
            String msg = "Transfer <b>Rp " + utils.formatNumber(jumlah + "") +
                    "</b><br>" +
                    "Tujuan <b>" + memberId.trim() + " (" + memberName.trim() + ")</b> ?";
            Spanned content;
            // The two-argument fromHtml exists from API 24 (N) on; older releases fall back to the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                content = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
            } else {
                content = Html.fromHtml(msg);
            }
            // Copy for the lambda, because jumlah is reassigned above and so is not effectively
            // final.
            BigInteger amount = jumlah;
            new MaterialDialog.Builder(context)
                    .title("Konfirmasi")
                    .content(content)
                    .negativeText("Batal")
                    .positiveText("YA")
                    .onPositive((dialog, action) -> confirmTransfer(amount, dialog, action))
                    .show();
        }
    }

    /**
     * Opens DepositActivity so the user can top up their own balance.
     */
    private void onTopupClick(View view) {
        startActivity(new Intent(context, DepositActivity.class));
    }

    @SuppressLint("SetTextI18n")
    public void updateSaldo() {
        try {
            saldoText.setText("Rp " + utils.formatNumber(session.getSaldo() + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createContent(LinearLayout formContainer) {
        setTitle("Transfer Saldo");
        View frmContent = getLayoutInflater().inflate(R.layout.activity_transfer_saldo, formContainer, false);
        memberIdText = frmContent.findViewById(R.id.info_id_member);
        memberNameText = frmContent.findViewById(R.id.info_nama_member);
        memberSaldoText = frmContent.findViewById(R.id.info_saldo_member);
        memberCard = frmContent.findViewById(R.id.card_detail_member);
        nominalInput = frmContent.findViewById(R.id.nominal);
        LinearLayout formContainerBaru = frmContent.findViewById(R.id.form_downline_baru);

        LinearLayout memberForm = getFormContainer();
        removeFormView();
        formContainerBaru.addView(memberForm);

        showPickButton();
        setMemberLabel("Member");
        addMemberTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // editing the member field invalidates the previously checked member
                if (!TextUtils.isEmpty(memberId)) {
                    // Both fields become empty strings, which TextUtils.isEmpty in onSubmitClick
                    // treats as "not checked".
                    memberId = memberName = "";
                    memberCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        frmContent.findViewById(R.id.submit_transfer).setOnClickListener(this::onSubmitClick);

        // The balance view is inflated without a parent and handed to addFormView; saldoText gets
        // its first value in onResume.
        View includeInfoSaldo = getLayoutInflater().inflate(R.layout.view_info_saldo_dan_deposit, null);
        addFormView(includeInfoSaldo);
        saldoText = includeInfoSaldo.findViewById(R.id.saldo);
        View btnTopup = includeInfoSaldo.findViewById(R.id.topup);
        btnTopup.setOnClickListener(this::onTopupClick);

        // Matched by the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(saldoReceiver, new IntentFilter("notif-baru"));

        return frmContent;
    }

    /**
     * Refreshes the balance only for "notif-baru" broadcasts whose notif-extra-new-saldo flag is
     * true; other notifications are ignored.
     */
    private BroadcastReceiver saldoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notif-baru".equalsIgnoreCase(intent.getAction())) {
                if (intent.getBooleanExtra("notif-extra-new-saldo", false)) {
                    updateSaldo();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(saldoReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSaldo();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onMemberSelected(boolean isRegistered, String id, String nama, double saldo) {
        if (TextUtils.isEmpty(id)) {
            MessageUtil.showMessage(context, "Silakan cari member terlebih dahulu");
        } else {
            memberId = id;
            memberName = nama;
            if (isRegistered) {
                memberCard.setVisibility(View.VISIBLE);
                memberIdText.setText(id);
                memberNameText.setText(nama);
                // A NaN balance is masked with asterisks instead of being formatted.
                memberSaldoText.setText("Rp "+(Double.isNaN(saldo) ? "*********" : utils.formatNumber(saldo+"")));
            } else {
                memberCard.setVisibility(View.GONE);
                if (connectionDetector.isConnected()) {
                    showDefaultProgress();

                    HashMap<String, String> params = new RequestParamsBuilder(this)
                            .buildParams("check_member");
                    // tujuan carries the entered id to the check-member action.
                    params.put("tujuan", id);

                    new ApiClient().postAsync(this, apiEndpoints.getCheckMemberUrl(), params, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {
                                dismissProgress();
                                if (json.getInt("error_code") == 0) {
                                    // A missing result or key throws inside the try, and the
                                    // exception text is shown as a message.
                                    JSONObject result = json.optJSONObject("result");
                                    memberId = result.getString("id_member");
                                    memberName = result.getString("nama");
                                    memberCard.setVisibility(View.VISIBLE);
                                    memberIdText.setText(memberId);
                                    memberNameText.setText(memberName);
                                    memberSaldoText.setText("Rp " + utils.formatNumber(result.getString("saldo")));
                                } else {
                                    ErrorHandler.handle(context, json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtil.showMessage(context, e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            dismissProgress();
                            MessageUtil.showMessage(context, error);
                        }
                    });
                } else {
                    MessageUtil.showNoConnection(this);
                }
            }
        }
    }

}
