/*
 * Runs a registration form: name, phone, address, optional referral code, a verification method
 * picker and a terms checkbox whose bold terms phrase opens the terms URL. loadData reads the
 * verification methods from AppConfig and shows the method row only when at least one exists.
 * onClick either opens the method dialog or validates and posts the form. On success, a dialog
 * shows the server message and carries register_code in its tag. Confirming it builds a
 * verification message from a template and sends it through the chosen method or the default
 * route, then clears the form and notifies registerListener.
 */
package app.payment.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.database.ApiEndpoints;
import app.database.AppConfig;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.util.LinkClickSpan;
import app.util.MessageHelper;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.obsatia.app.activity.AuthActivity;

import helper.ErrorHandler;

import id.te.emmcreload.R;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class RegisterFragment extends LoadableFragment implements View.OnClickListener {
    private CheckBox agreeCheckBox;
    /**
     * Built on the first tap of the method field and reused afterwards, so its options reflect
     * verificationMethods as they were at that moment.
     */
    private androidx.appcompat.app.AlertDialog methodDialog;
    private EditText nameField;
    private EditText phoneField;
    private EditText addressField;
    private EditText referralField;
    /**
     * Read-only field. Its tag holds the chosen index into verificationMethods as a string, or ""
     * when nothing is chosen.
     */
    private EditText methodField;
    private View submitButton;
    private View methodLayout;
    /**
     * Each entry is read for "text" in the picker and for "key", "destination" and "action" when
     * sending.
     */
    private JSONArray verificationMethods;

    /**
     * Optional; called once a confirmed registration has been sent and the form cleared.
     */
    private RegisterListener registerListener;

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_register,
                container, false);

        submitButton = fragmentView.findViewById(R.id.daftar);
        agreeCheckBox = fragmentView.findViewById(R.id.checkbox);
        nameField = fragmentView.findViewById(R.id.nama);
        phoneField = fragmentView.findViewById(R.id.no_hp);
        addressField = fragmentView.findViewById(R.id.alamat);
        referralField = fragmentView.findViewById(R.id.kode_referal);
        methodField = fragmentView.findViewById(R.id.metode_verifikasi);
        methodLayout = fragmentView.findViewById(R.id.layout_metode_verifikasi);

        submitButton.setOnClickListener(this);
        methodField.setKeyListener(null);
        methodField.setOnClickListener(this);
        // An empty tag means no method has been chosen yet; submit validation checks this.
        methodField.setTag("");

        String termsSentence = "Dengan mendaftar, Anda telah membaca dan menyetujui " +
                "Syarat dan Ketentuan";

        // Bold, clickable span over the "Syarat dan Ketentuan" part only
        int termsStart = termsSentence.indexOf("Syarat dan Ketentuan");
        // The end index is exclusive, so the span covers exactly the phrase. indexOf finds it
        // because the phrase is written into termsSentence above.
        int termsEnd = termsStart + "Syarat dan Ketentuan".length();
        SpannableString content = new SpannableString(termsSentence);

        content.setSpan(new StyleSpan(Typeface.BOLD), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinkClickSpan termsSpan = new LinkClickSpan("");
        // Taps on the phrase call onTermsClicked through the span's listener.
        termsSpan.setOnLinkClickListener(this::onTermsClicked);
        content.setSpan(termsSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView termsText = fragmentView.findViewById(R.id.kata_perjanjian);
        termsText.setText(content);
        // Without LinkMovementMethod, clickable spans in the TextView would receive no taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // Called during creation so the method row's visibility is set before the form is shown.
        loadData();

        return fragmentView;
    }

    @Override
    public void loadData() {
        try {
            verificationMethods = AppConfig.getInstance().getVerificationMethods();
            methodLayout.setVisibility(hasVerificationMethods() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until loadData has assigned verificationMethods.
     */
    private boolean hasVerificationMethods() {
        // An empty array counts the same as none: the method row stays hidden and submit skips the
        // method check.
        return verificationMethods != null && verificationMethods.length() > 0;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    private void onTermsClicked(View widget, String text) {
        // Ignores both arguments and fetches the URL from AppConfig on every tap.
        utils.openUrl(AppConfig.getInstance().getTermsUrl());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public void onClick(View v) {
        if (v == methodField) {
            try {
                // The dialog is created only once; a later loadData does not rebuild its options.
                if (methodDialog == null) {
                    CharSequence[] textOptions = new CharSequence[verificationMethods.length()];
                    for (int i = 0; i < verificationMethods.length(); i++) {
                        textOptions[i] = verificationMethods.getJSONObject(i).getString("text");
                    }
                    methodDialog = new MaterialAlertDialogBuilder(context)
                            .setTitle("Pilih metode verifikasi")
                            .setItems(textOptions, (dialog, j) -> onMethodSelected(textOptions, dialog, j))
                            .setCancelable(false).setNegativeButton("Batal", null)
                            .create();
                    methodDialog.setCanceledOnTouchOutside(false);
                }
                methodDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.showError(context, "Error menyiapkan daftar metode verifikasi\n" + e.getMessage());
            }
            // Returning here keeps taps on the method field out of the submit path below.
            return;
        }

        if (v != submitButton) return;

        // Name, phone and address must be non-empty, while the referral code is optional. A method
        // is required only when methods exist; for example, with methods loaded but none picked,
        // the tag is "" and the warning is shown.
        if (nameField.getText().length() == 0 ||
                phoneField.getText().length() == 0 ||
                addressField.getText().length() == 0 ||
                (hasVerificationMethods() && TextUtils.isEmpty(methodField.getTag().toString()))
        ) {
            MessageHelper.showWarning(context, "Silakan isi data wajib terlebih dahulu");
            return;
        }

        // Checks run in order: required fields, then terms, then connectivity. The first failure
        // shows its message and stops before the processing dialog appears.
        if (!agreeCheckBox.isChecked()) {
            MessageHelper.showWarning(context, "Anda harus menyetujui syarat dan ketentuan aplikasi");
            return;
        }

        if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(context);
            return;
        }
        // The processing dialog is closed by hideProgress in both onResponse and onError.
        showProcessingDialog();

        String simSerial = utils.getSimSerial();

        HashMap<String, String> postedData = new RequestParamsBuilder(context)
                .buildParams("register");
        // Removes any user and token entries from the builder's map; HashMap.remove does nothing
        // when a key is absent.
        postedData.remove("user");
        postedData.remove("token");
        postedData.put("nama", nameField.getText().toString());
        postedData.put("hp", phoneField.getText().toString());
        postedData.put("alamat", addressField.getText().toString());
        postedData.put("kode_referal", referralField.getText().toString());

        postedData.put("device_os_name", "android");
        // The API level is sent as a decimal string.
        postedData.put("device_os_version", Build.VERSION.SDK_INT + "");
        // Requires the host activity to be an AuthActivity; any other host throws
        // ClassCastException here.
        postedData.put("device_lat", ((AuthActivity) getActivity()).getLatitude());
        postedData.put("device_long", ((AuthActivity) getActivity()).getLongitude());
        postedData.put("device_model", Build.MODEL + " " + Build.DEVICE);
        postedData.put("device_sim_id", utils.getSubscriberId());
        postedData.put("device_sim_serial", simSerial);
        postedData.put("app_version", utils.getAppVersion());

        String method = "";
        try {
            if (hasVerificationMethods()) {
                // The tag is turned back into an index; for example, tag "1" picks the second
                // method's key. Any failure is only logged, and "method" is then sent as "".
                String methodIndex = methodField.getTag().toString();
                JSONObject methodJson = verificationMethods.getJSONObject(Integer.parseInt(methodIndex));
                method = methodJson.getString("key");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        postedData.put("method", method);

        new ApiClient().postAsync(context, ApiEndpoints.getInstance().getRegisterUrl(), postedData,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            hideProgress();
                            // An error_code of 0 means success; any other code goes to
                            // ErrorHandler.
                            if (response.getInt("error_code") == 0) {
                                JSONObject result = response.getJSONObject("result");
                                // The dialog cannot be cancelled, so it closes only through
                                // "Lanjutkan". Its tag carries register_code to onDialogConfirmed.
                                new MaterialDialog.Builder(context)
                                        .title("Pendaftaran Berhasil")
                                        .content(result.getString("msg"))
                                        .cancelable(false).canceledOnTouchOutside(false)
                                        .tag(result.getString("register_code"))
                                        .positiveText("Lanjutkan")
                                        .onPositive((MaterialDialog dialog, DialogAction dialogAction) -> {
                                            onDialogConfirmed(dialog, dialogAction);
                                        })
                                        .show();
                            } else {
                                ErrorHandler.handle(context, response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtil.showMessage(context, e.getMessage());
                        }
                    }

                    private void onDialogConfirmed(MaterialDialog dialog, DialogAction dialogAction) {
                        String registerCode = dialog.getTag().toString();
                        try {
                            AppConfig config = AppConfig.getInstance();
                            // A referral that is blank after trimming is replaced by the default
                            // code from config; for example, "  " becomes that default.
                            String referral = referralField.getText().toString().trim().length() == 0 ?
                                    config.getDefaultReferralCode() : referralField.getText().toString().trim();
                            // String.replace substitutes every occurrence of each placeholder.
                            // Name and address go in untrimmed.
                            String text = config.getRegisterMessageTemplate()
                                            .replace("{kode_referal}", referral)
                                            .replace("{nama}", nameField.getText().toString())
                                            .replace("{alamat}", addressField.getText().toString())
                                            .replace("{register_code}", registerCode);

                            if (hasVerificationMethods()) {
                                String methodIndex = methodField.getTag().toString();
                                JSONObject methodJson = verificationMethods.getJSONObject(Integer.parseInt(methodIndex));
                                String methodKey = methodJson.getString("key");
                                String methodTarget = methodJson.getString("destination");
                                String methodAction = methodJson.getString("action");

                                // Method keys are compared case-insensitively; an "SMS" method
                                // sends the raw message text to its destination.
                                if (methodKey.equalsIgnoreCase("SMS")) {
                                    utils.sendSms(methodTarget, text);
                                } else {
                                    // Otherwise "+" is stripped from the destination (so "+12345"
                                    // becomes "12345") and the message is URL-encoded as UTF-8,
                                    // with spaces turning into "+". Both values are then placed
                                    // into the action template and the result is opened as a URL.
                                    methodTarget = methodTarget.replace("+", "");
                                    text = URLEncoder.encode(text, "UTF-8");
                                    utils.openUrl(methodAction
                                            .replace("<destination>", methodTarget)
                                            .replace("<msg>", text));
                                }
                            } else {
                                // With no methods configured, the number and text from config are
                                // trimmed and passed along with the built message.
                                String num = config.getVerificationNumber().trim();
                                String msg = config.getVerificationText().trim();
                                utils.sendWhatsappOrSms(num, msg, text);
                            }

                            // The form is reset only after sending completes without an exception;
                            // a failure keeps the entered values and shows the error instead.
                            nameField.setText("");
                            phoneField.setText("");
                            addressField.setText("");
                            referralField.setText("");
                            agreeCheckBox.setChecked(false);
                            methodField.setText("");
                            methodField.setTag("");

                            if (registerListener != null)
                                registerListener.onRegistered();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageHelper.showError(context, "Gagal membuka aplikasi untuk verifikasi: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // The progress dialog is closed before the error message is shown.
                        hideProgress();
                        MessageUtil.showMessage(context, errorMessage);
                    }
                });
    }

    /**
     * Shows the chosen label and stores its index as text; picking the second option stores "1".
     */
    private void onMethodSelected(final CharSequence[] textOptions, DialogInterface dialog, int i) {
        methodField.setText(textOptions[i]);
        methodField.setTag("" + i);
    }

    public interface RegisterListener {
        void onRegistered();
    }
}
