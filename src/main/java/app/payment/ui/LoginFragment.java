/*
 * Checks the form, then calls PaymentActions.login and acts on its answer. On success it opens the
 * home screen, or when the arguments say so only closes this screen. When a code is needed, it
 * stores the pending login and hands the member id, password and code settings to
 * VerifikasiActivity. Every callback path first hides the progress dialog that onClick showed.
 */
package app.payment.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import app.database.SessionManager;
import app.payment.PaymentActions;
import app.util.MessageUtil;

import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.activity.VerifikasiActivity;

import id.te.emmcreload.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The login form of the sign-in screen: member id, password and "remember me". A login that
 * needs its code goes on to VerifikasiActivity; a finished one to the home screen, or back to the
 * screen that asked for it ("finish_only_when_success").
 */
public class LoginFragment extends LoadableFragment implements View.OnClickListener {

    private EditText userInput;
    private EditText passwordInput;
    private CheckBox rememberMe;

    /**
     * Inflates the form, keeps its three inputs and routes the login button's clicks to onClick.
     */
    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userInput = view.findViewById(R.id.id_member);
        passwordInput = view.findViewById(R.id.password);
        rememberMe = view.findViewById(R.id.ingat_saya);
        view.findViewById(R.id.login).setOnClickListener(this);
        return view;
    }

    /**
     * Nothing is loaded; the form starts empty.
     */
    @Override
    public void loadData() {
    }

    /**
     * Without arguments this is false, so a successful login opens the home screen.
     */
    private boolean finishOnly() {
        return getArguments() != null && getArguments().getBoolean("finish_only_when_success");
    }

    @Override
    public void onClick(View v) {
        // Only the member id is trimmed. Spaces in the password are sent as typed.
        String user = userInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Both fields are checked before the connection, so an empty form never reaches the
        // server.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            MessageUtil.showMessage(context, "Silakan masukkan ID dan password Anda");
            return;
        }
        if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(context);
            return;
        }
        showProcessingDialog();
        // The device model is the maker and model joined by a space. The code and number go out
        // empty because this is the first step of the login.
        new PaymentActions(context).login(user, password, utils.getDeviceId(), Build.MANUFACTURER + " " + Build.MODEL,
                rememberMe.isChecked(), "", "", new PaymentActions.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        hideProgress();
                        // With finishOnly set, only this activity closes, which returns the member
                        // to the screen that asked for the login.
                        if (!finishOnly()) startActivity(new Intent(context, HomeActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onSmsTokenRequired(JSONObject smsToken) {
                        hideProgress();
                        verify(user, password, smsToken);
                    }

                    @Override
                    public void onMethodSelectionRequired(JSONArray methods) {
                        hideProgress();
                        // The list of methods is not used. VerifikasiActivity gets an empty
                        // object, which is sent as "{}".
                        verify(user, password, new JSONObject());
                    }

                    @Override
                    public void onLoginFailed() {
                        // The refusal or connection message has already been shown by
                        // PaymentActions. Only the progress dialog is closed here.
                        hideProgress();
                    }
                });
    }

    /** The code goes to VerifikasiActivity, which keeps the login pending until it is checked. */
    private void verify(String user, String password, JSONObject smsToken) {
        // The pending login goes both to SessionManager and into the intent extras below.
        SessionManager.getInstance().setPendingLogin(user, password, rememberMe.isChecked());
        SessionManager.getInstance().setSmsToken(smsToken.toString());
        startActivity(new Intent(context, VerifikasiActivity.class)
                .putExtra("user", user)
                .putExtra("password", password)
                .putExtra("remember_me", rememberMe.isChecked())
                .putExtra("sms_token", smsToken.toString())
                .putExtra("finish_only_when_success", finishOnly()));
        // Closes the sign-in screen, so Back from verification does not return to this form.
        getActivity().finish();
    }
}
