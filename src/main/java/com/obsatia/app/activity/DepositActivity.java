/*
 * Shows the deposit screen, where the user picks or types an amount and a bank, and checks or
 * applies a voucher code. onCreate fills both spinners from AppConfig and restores any saved
 * deposit ticket. Each click goes through onClick. The deposit, confirm and delete-ticket buttons
 * all send a templated chat message through sendChatMessage, which logs it locally, posts it to
 * the chat endpoint, and then shows or clears the ticket card and the "tiket_isi_deposit" session
 * value. The two voucher buttons post straight to the coupon check and apply endpoints, and the
 * TextWatcher hides a checked voucher's details whenever its code is edited.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;

import app.database.AppConfig;
import app.database.AppDatabaseHelper;

import app.security.Hasher;

import helper.ErrorHandler;

import app.util.MessageHelper;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity implements View.OnClickListener {
    private View btnSubmit, cardNotif, btnConfirm, btnDeleteTicket, btnCheckVoucher, btnUseVoucher;
    private TextView notifText, voucherDetail;
    private Spinner nominalSpinner, bankSpinner;
    private EditText nominalInput, voucherInput;

    /**
     * Amounts from AppConfig, in the same order as the spinner entries, so a spinner position
     * below the list size indexes straight into this list.
     */
    private ArrayList<Double> nominalValues;

    /**
     * onCreate appends "Input deposit" after the configured amounts, so only the last adapter
     * position means "type your own". For example, with 3 configured amounts the count is 4 and
     * only position 3 returns true.
     */
    private boolean isCustomNominal(int position) {
        return nominalSpinner.getAdapter().getCount() - 1 == position;
    }

    /**
     * Fills the deposit template from AppConfig and sends it in mode 1, so the reply is kept as
     * the open ticket. A placeholder that is missing from the template is simply left out, because
     * replace changes nothing.
     */
    private void submitDeposit(int nominal) {
        String msg = AppConfig.getInstance().getDepositFormat();
        msg = msg.replace("{jumlah}", "" + nominal);
        msg = msg.replace("{bank}", bankSpinner.getSelectedItem().toString());
        sendChatMessage(msg, 1);
    }

    // mode 1 saves the returned ticket, the other modes clear it
    private void sendChatMessage(String msg, int mode) {
        showDefaultProgress();

        // The outgoing message is stored in local chat history before {pin} is swapped in, so the
        // stored copy keeps the placeholder and not the hash.
        AppDatabaseHelper.getInstance().insertChat(
                msg,
                utils.getCurrentDateTime(),
                session.getUserId(),
                "trx"
        );

        // Only deposit (1) and delete-ticket (3) get the PIN. Confirm (2) is sent as is, and so is
        // any message when the session holds no PIN.
        if ((mode == 1 || mode == 3) && session.getPin().length() > 0) {
            // The PIN is joined with the device and app ids by '#' before hashing, so the value
            // sent depends on all three.
            String pinHash = session.getPin() + "#" + utils.getDeviceId() + "#" + utils.getAppId();
            pinHash = Hasher.hash(pinHash);

            msg = msg.replace("{pin}", pinHash);
        }

        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(this);
        HashMap<String, String> params = paramsBuilder.buildParams("chat");
        params.put("msg", msg);

        new ApiClient().postAsync(this, apiEndpoints.getChatUrl(), params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dismissProgress();

                    int errorCode = response.getInt("error_code");
                    if (errorCode == 0) {
                        // If "result" is missing or is not an array, nothing is stored or shown,
                        // even though the call succeeded.
                        JSONArray jsonArray = response.optJSONArray("result");
                        if (jsonArray != null) {
                            StringBuilder builder = new StringBuilder();

                            for (int i = 0 ; i < jsonArray.length() ; i ++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                String chatDate = obj.getString("datetime");
                                String chatMsg = obj.getString("msg");
                                // Each reply line is saved as an incoming chat with an empty user
                                // id, and its chat_key falls back to "trx" when absent.
                                AppDatabaseHelper.getInstance().insertChat(
                                        chatMsg,
                                        chatDate,
                                        "",
                                        obj.optString("chat_key", "trx")
                                );

                                // Each entry adds a blank line, the message, and its date on the
                                // next line. The trim below removes the leading blank line of the
                                // first entry.
                                builder.append("\n\n");
                                builder.append(chatMsg);
                                builder.append("\n");
                                builder.append(chatDate);
                            }

                            String resultText = builder.toString().trim();

                            if (mode == 1) {
                                // The raw, possibly empty, text is saved before the fallback
                                // wording replaces it. An empty reply therefore leaves an empty
                                // session value, and onCreate will not show the card on the next
                                // launch.
                                session.putString("tiket_isi_deposit", resultText);

                                if (TextUtils.isEmpty(resultText)) {
                                    resultText = "Tiket berhasil disimpan";
                                }

                                cardNotif.setVisibility(View.VISIBLE);
                                notifText.setText(resultText);
                            } else {
                                session.putString("tiket_isi_deposit", "");
                                notifText.setText("");
                                cardNotif.setVisibility(View.GONE);
                            }

                            // Modes 2 and 3 show the joined reply too, which may be an empty
                            // string.
                            MessageHelper.showInfo(context, resultText);
                        }
                    } else {
                        ErrorHandler.handle(context, response);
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
    }

    @Override
    public void onClick(View view) {
        if (btnSubmit == view) {
            if (connectionDetector.isConnected()) {
                // Stays 0 when the field is empty or not a whole number, and the range check below
                // then rejects it unless the minimum is 0 or less.
                int nominal = 0;
                if (isCustomNominal(nominalSpinner.getSelectedItemPosition())) {
                    try {
                        if (!TextUtils.isEmpty(nominalInput.getText())) {
                            nominal = Integer.parseInt(nominalInput.getText().toString());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    AppConfig config = AppConfig.getInstance();
                    // Bounds are inclusive. For example, with a minimum of 10000 and a maximum of
                    // 5000000, "500" shows the range message and nothing is sent.
                    if (nominal < config.getMinDeposit() || nominal > config.getMaxDeposit()) {
                        MessageUtil.showMessage(this, "Silakan masukkan nominal antara Rp " + utils.formatNumber("" + config.getMinDeposit()) + " - Rp " + utils.formatNumber("" + config.getMaxDeposit()));
                        return;
                    }
                } else {
                    nominal = nominalValues.get(nominalSpinner.getSelectedItemPosition()).intValue();
                }

                submitDeposit(nominal);
            } else {
                MessageUtil.showNoConnection(this);
            }
        } else if (btnConfirm == view) {
            if (connectionDetector.isConnected()) {
                // Confirm and delete ticket send fixed templates with no amount or bank. Their
                // replies clear the stored ticket, as sendChatMessage does for every mode other
                // than 1.
                String msg = AppConfig.getInstance().getDepositConfirmFormat();
                sendChatMessage(msg, 2);
            } else {
                MessageUtil.showNoConnection(this);
            }
        } else if (btnDeleteTicket == view) {
            if (connectionDetector.isConnected()) {
                String msg = AppConfig.getInstance().getDeleteTicketFormat();
                sendChatMessage(msg, 3);
            } else {
                MessageUtil.showNoConnection(this);
            }
        } else if (btnCheckVoucher == view) {
            if (voucherInput.getText().length() == 0) {
                MessageUtil.showMessage(this, "Silakan masukkan kode voucher Anda");

                return;
            }

            if (connectionDetector.isConnected()) {
                // Hides the previous result first, so the "use" button is never left showing for a
                // result that is still being checked.
                if (voucherDetail.isShown()) {
                    voucherDetail.setVisibility(View.GONE);
                    btnUseVoucher.setVisibility(View.GONE);
                }

                showDefaultProgress();

                RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(this);
                HashMap<String, String> params = paramsBuilder.buildParams("coupon_check");
                params.put("coupon_code", voucherInput.getText().toString());

                new ApiClient().postAsync(this, apiEndpoints.getCouponCheckUrl(), params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dismissProgress();

                            int errorCode = response.getInt("error_code");
                            if (errorCode == 0) {
                                // The server's result text is shown as is. The "use" button
                                // appears only after a successful check.
                                voucherDetail.setText(response.getString("result"));
                                voucherDetail.setVisibility(View.VISIBLE);
                                btnUseVoucher.setVisibility(View.VISIBLE);
                            } else {
                                ErrorHandler.handle(context, response);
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
        } else if (btnUseVoucher == view) {
            // The apply request sends whatever code is typed. Editing the code hides the "use"
            // button through the TextWatcher, so normally it can only be pressed for the code that
            // was just checked.
            if (TextUtils.isEmpty(voucherInput.getText())) {
                MessageUtil.showMessage(this, "Silakan masukkan kode voucher Anda");
                return;
            }

            if (connectionDetector.isConnected()) {
                showDefaultProgress();

                RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(this);
                HashMap<String, String> params = paramsBuilder.buildParams("coupon_apply");
                params.put("coupon_code", voucherInput.getText().toString());

                new ApiClient().postAsync(this, apiEndpoints.getCouponApplyUrl(), params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dismissProgress();

                            int errorCode = response.getInt("error_code");
                            if (errorCode == 0) {
                                // After a successful apply the code, detail and button are reset,
                                // so the same code cannot be applied again without a new check.
                                voucherInput.setText("");
                                voucherDetail.setText("");

                                voucherDetail.setVisibility(View.GONE);
                                btnUseVoucher.setVisibility(View.GONE);

                                MessageHelper.showInfo(context, response.getString("result"));
                            } else {
                                ErrorHandler.handle(context, response);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit);
        setTitle("Deposit");

        btnSubmit = findViewById(R.id.isi_deposit);
        cardNotif = findViewById(R.id.card_notif);
        notifText = findViewById(R.id.card_notif_text);
        nominalSpinner = findViewById(R.id.spinner_nominal);
        bankSpinner = findViewById(R.id.spinner_bank);
        nominalInput = findViewById(R.id.input_nominal);
        btnConfirm = findViewById(R.id.card_notif_konfirmasi);
        btnDeleteTicket = findViewById(R.id.hapus_tiket);
        btnCheckVoucher = findViewById(R.id.cek_voucher);
        btnUseVoucher = findViewById(R.id.gunakan_voucher);
        voucherDetail = findViewById(R.id.detail_voucher);
        voucherInput = findViewById(R.id.kode_voucher);

        btnSubmit.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnDeleteTicket.setOnClickListener(this);
        btnCheckVoucher.setOnClickListener(this);
        btnUseVoucher.setOnClickListener(this);

        // Restores the ticket text that mode 1 of sendChatMessage saved, so an open ticket stays
        // visible across restarts.
        if (session.getString("tiket_isi_deposit").length() > 0) {
            cardNotif.setVisibility(View.VISIBLE);
            notifText.setText(session.getString("tiket_isi_deposit"));
        }

        AppConfig config = AppConfig.getInstance();

        nominalValues = config.getDepositNominals();
        ArrayList<String> bankValues = config.getDepositBanks();

        // The hint shows the same inclusive range that onClick enforces for a typed amount.
        nominalInput.setHint("Rp " + utils.formatNumber("" + config.getMinDeposit()) + " - Rp " + utils.formatNumber("" + config.getMaxDeposit()));

        ArrayList<String> nominalText = new ArrayList<>();
        for (int i = 0 ; i < nominalValues.size() ; i ++) {
            nominalText.add("Rp " + utils.formatNumber("" + nominalValues.get(i)));
        }
        // Must stay last, because isCustomNominal treats the final adapter position as this entry.
        nominalText.add("Input deposit");

        ArrayAdapter<String> nominalAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, nominalText);
        nominalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nominalSpinner.setAdapter(nominalAdapter);
        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The amount field is shown only for the "Input deposit" entry. A hidden field's
                // old text is ignored, because onClick reads it only when that entry is selected.
                if (isCustomNominal(position)) {
                    nominalInput.setVisibility(View.VISIBLE);
                } else {
                    nominalInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, bankValues);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);

        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides a shown voucher result, so a checked result cannot be applied to
                // a code that has since changed.
                if (voucherDetail.isShown()) {
                    voucherDetail.setVisibility(View.GONE);
                    btnUseVoucher.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
