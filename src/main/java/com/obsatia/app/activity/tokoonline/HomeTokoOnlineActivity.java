/*
 * Hosts the online shop home screen, with a login gate in front of it. onCreate builds the Google
 * sign-in client, posts a "config" request and saves the returned lists into AppPreferences. It
 * then either shows the login dialog or builds the main views. The dialog's buttons come from a
 * JSON list stored in preferences. Each button carries a LoginMethod tag that routes a click to
 * the app's own login, Google sign-in (finished in onActivityResult and socialLogin) or phone
 * verification. The main layout is only built through dismissLoginDialog, once, and later resumes
 * repeat the logged-in check. After that, the bottom navigation swaps fragments through
 * showFragment, which also adjusts action bar elevation and search mode.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import config.ApiConfig;
import config.AppPreferences;
import config.DescriptionTemplate;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import helper.ErrorHandler;
import app.fragment.CategoryFragment;
import app.fragment.GuestFragment;
import app.fragment.LelangCategoryFragment;
import app.fragment.ReportFragment;
import com.androidnetworking.AndroidNetworking;
import app.payment.ui.BaseFragment;
import request.RequestBuilder;
import app.session.UserSession;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.AppLogger;
import app.util.MessageHelper;
import app.util.MessageUtil;

import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.HomeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.button.MaterialButton;

import id.te.emmcreload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "SetTextI18n"})
public class HomeTokoOnlineActivity extends BaseSearchActivity {
    // One listener shared by every login button; which method was chosen is read from the clicked
    // button's tag, not from the view id.
    private final View.OnClickListener loginMethodClickListener = view -> onLoginMethodClicked(view);
    private GoogleSignInClient googleSignInClient;
    private androidx.appcompat.app.ActionBar actionBar;
    private View fragmentContainer;
    private BottomNavigationView bottomNavigation;

    // Guards initViews, since dismissLoginDialog may run on every resume but setContentView and
    // the first fragment must be added only once.
    private boolean isViewInitialized = false;
    // The first onResume follows onCreate directly, whose pending config response makes the
    // dialog-or-views choice itself, so the check there is skipped.
    private boolean isFirstResume = true;
    // Set when AuthActivity is opened, so onResume copies the session only after returning from
    // that login and then clears it.
    private boolean appLoginRequested;
    private Dialog loginDialog;
    private BaseFragment currentFragment;
    // Saved elevation restored when leaving ReportFragment, which flattens the action bar to 0.
    private float actionBarElevation = 0f;
    private UserSession authService;

    // initViews is reached only through here, so the main layout appears only after a login is
    // confirmed, from a config response, a resume or the Google info dialog.
    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        initViews();
    }

    private static void onPhoneTextChanged(MaterialDialog dialog, CharSequence text) {

    }

    // The typed number goes to GuestVerificationByPhoneActivity as the "phone" extra; the false
    // passed to input() in onLoginMethodClicked keeps the field from being submitted empty.
    private void onPhoneInputSubmitted(MaterialDialog dialog, DialogAction action) {
        EditText inputPhone = dialog.getInputEditText();
        Intent intent = new Intent(context, GuestVerificationByPhoneActivity.class)
                .putExtra("phone", inputPhone.getText().toString());
        startActivity(intent);
    }

    // The tag was set to a LoginMethod in showLoginDialog; a key matching none of the three checks
    // makes the click do nothing.
    private void onLoginMethodClicked(View clickedView) {
        LoginMethod method = (LoginMethod) clickedView.getTag();
        if (method.isAppMethod()) {
            // Already signed in to the app: the session is copied into DescriptionTemplate and
            // this screen is reopened fresh and finished, so the new instance passes the login
            // check.
            if (session.isLoggedIn()) {
                DescriptionTemplate.getInstance().copyFrom(session);
                startActivity(new Intent(this, HomeTokoOnlineActivity.class));
                dismissLoginDialog();
                finish();
            } else {
                appLoginRequested = true;
                startActivity(new Intent(context, AuthActivity.class)
                        .putExtra("finish_only_when_success", true)
                );
            }
        } else if (method.isGoogleMethod()) {
            // Signing out first makes Google offer the account chooser again instead of reusing
            // the last account.
            googleSignInClient.signOut();
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 2 must match the check in onActivityResult.
            startActivityForResult(signInIntent, 2);
        } else if (method.isPhoneMethod()) {
            new MaterialDialog.Builder(this)
                    .title("Input No HP")
                    .input("No HP", "", false, HomeTokoOnlineActivity::onPhoneTextChanged)
                    .inputType(InputType.TYPE_CLASS_PHONE)
                    .negativeText("Batal")
                    .positiveText("Lanjutkan")
                    .onPositive(this::onPhoneInputSubmitted)
                    .show();
        }
    }

    private void onDialogConfirmed(DialogInterface dialog, int which) {
        dismissLoginDialog();
    }

    // Only a case-insensitive "ok" code stores the token and the Google account's email and name;
    // any other code does nothing, so the dialog stays open. Missing keys throw JSONException to
    // the caller. Confirming the info dialog runs dismissLoginDialog through onDialogConfirmed.
    private void onGoogleLoginResponse(GoogleSignInAccount account, JSONObject response)
            throws JSONException {
        String responseCode = response.getString("code");
        if (responseCode.equalsIgnoreCase("ok")) {
            JSONObject data = response.getJSONObject("data");
            String message = data.getString("info");

            DescriptionTemplate userSession = DescriptionTemplate.getInstance();
            userSession.setToken(data.getString("token_session"));
            userSession.setAccountEmail(account.getEmail());
            userSession.setAccountName(account.getDisplayName());
            userSession.setLoginMethod("google");

            MessageHelper.showDialog(context, "Informasi", message, this::onDialogConfirmed);
        }
    }

    // Always returns true so the tapped item is shown selected; tapping the tab whose fragment is
    // already current returns early without rebuilding it.
    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        BaseFragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                if (currentFragment instanceof CategoryFragment) {
                    return true;
                }
                fragment = new CategoryFragment();
                break;
            case R.id.navigation_auction:
                if (currentFragment instanceof LelangCategoryFragment) {
                    return true;
                }
                fragment = new LelangCategoryFragment();
                break;
            case R.id.navigation_report:
                if (currentFragment instanceof ReportFragment) {
                    return true;
                }
                fragment = new ReportFragment();
                break;
            case R.id.navigation_account:
                if (currentFragment instanceof GuestFragment) {
                    return true;
                }
                fragment = new GuestFragment();
                break;
            default:
                return true;
        }

        showFragment(fragment);
        return true;
    }

    private void onLoginDialogCancelled(DialogInterface dialog) {
        finish();
    }

    // Both checks compare against the old currentFragment, so they must run before it is
    // overwritten below. Entering ReportFragment sets elevation to 0, and leaving it restores
    // actionBarElevation (for example Report to Home gives 4dp back). Entering
    // LelangCategoryFragment turns search mode off and leaving it turns it back on. Other switches
    // leave both alone.
    private void showFragment(BaseFragment fragment) {
        if (fragment instanceof ReportFragment) {
            if (actionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0f);
            }
        } else if (actionBar != null && currentFragment instanceof ReportFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(actionBarElevation);
        }

        if (fragment instanceof LelangCategoryFragment) {
            if (!(currentFragment instanceof LelangCategoryFragment)) {
                setSearchMode(false);
            }
        } else if (currentFragment instanceof LelangCategoryFragment) {
            setSearchMode(true);
        }

        currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace is used here because initViews already added the first fragment with add.
        fragmentManager
                .beginTransaction()
                .replace(fragmentContainer.getId(), fragment)
                .commit();
    }

    // Called only from dismissLoginDialog; the isViewInitialized flag makes repeat calls no-ops.
    private void initViews() {
        if (!isViewInitialized) {
            setContentView(R.layout.activity_home_belanja);

            // main container
            fragmentContainer = findViewById(R.id.container);
            // Bottom navigation view
            bottomNavigation = findViewById(R.id.navigationView);
            bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            bottomNavigation.setOnItemSelectedListener(this::onNavigationItemSelected);

            // Starts on CategoryFragment, which the home tab checks for, so selecting home first
            // does not recreate it.
            currentFragment = new CategoryFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fragmentContainer.getId(), currentFragment).commit();

            com.google.android.material.badge.BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.navigation_report);
            badge.setVisible(true);
            badge.setNumber(3);

            isViewInitialized = true;
        }
    }

    // The dialog is created once and reused, but its buttons are cleared and rebuilt on every
    // call, so repeated calls from onResume don't duplicate them. Cancelling it finishes the
    // activity. An empty stored string yields no buttons, and any parse error is printed and
    // swallowed, keeping the buttons added before it. The dialog is still shown in every case.
    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new Dialog(this);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.setContentView(R.layout.dialog_login_with);
            loginDialog.setOnCancelListener(this::onLoginDialogCancelled);
        }

        LinearLayout buttonContainer = loginDialog.findViewById(R.id.container_login_method);
        buttonContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        try {
            String loginMethods = AppPreferences.getInstance().getLoginMethods();
            if (loginMethods.length() > 0) {
                JSONArray array = new JSONArray(loginMethods);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each array entry must hold "name", "key" and "logo" strings; a missing one
                    // throws before its button is inflated.
                    LoginMethod method = new LoginMethod(
                            object.getString("name"),
                            object.getString("key"),
                            object.getString("logo")
                    );

                    MaterialButton btn = (MaterialButton) inflater.inflate(R.layout.login_method, buttonContainer, false);
                    buttonContainer.addView(btn);

                    // load image into button
                    CustomViewTarget<MaterialButton, Drawable> target = new CustomViewTarget<MaterialButton, Drawable>(btn) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {

                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            getView().setIcon(resource);
                        }
                    };
                    com.bumptech.glide.Glide.with(this)
                            .load(method.getLogo())
                            .error(R.drawable.place_holder2)
                            .into(target);
                    // App-login entries show "Login " plus the app name; every other method uses
                    // the server-given name.
                    String buttonText = method.isAppMethod() ? "Login " + (getString(R.string.app_name))
                            : method.getName();
                    btn.setText(buttonText);
                    btn.setTag(method);
                    btn.setOnClickListener(loginMethodClickListener);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    // Only request code 2 with RESULT_OK is handled; a cancelled Google sign-in does nothing and
    // the login dialog stays up. The account's ID token is sent to socialLogin and the reply goes
    // to onGoogleLoginResponse. A failed result shows the ApiException status code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                com.google.android.gms.tasks.Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
                    AppLogger.log("Gugel:" + account.getIdToken());

                    authService.socialLogin(
                            "google",
                            account.getIdToken(),
                            "", "",
                            response -> onGoogleLoginResponse(account, response)
                    );
                } catch (com.google.android.gms.common.api.ApiException exception) {
                    exception.printStackTrace();
                    AppLogger.log("signInResult:failed code=" + exception.getStatusCode());
                    MessageHelper.showError(
                            this,
                            "Login menggunakan google gagal\nError code: " + exception.getStatusCode()
                    );
                }
            }
        }
    }

    // On the home tab back leaves normally; on any other tab it selects home, which runs
    // onNavigationItemSelected. Before initViews has run fragmentContainer is null, so the
    // exception path falls back to the normal back behaviour.
    @Override
    public void onBackPressed() {
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragmentContainer.getId());
            if (currentFragment instanceof CategoryFragment) {
                super.onBackPressed();
            } else {
                bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the action bar reports no elevation, 4dp is stored instead, so leaving ReportFragment
        // still restores a shadow.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_wallet_white);
            actionBarElevation = actionBar.getElevation();
            if (actionBarElevation == 0) {
                actionBarElevation = utils.dpToPx(4.0F);
            }
        }
        authService = new UserSession(this);

        // google sign in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .requestIdToken(getString(R.string.google_sign_in_client_id))
                .build();

        googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);

        // Without a connection only a message is shown, neither dialog nor views; a later resume
        // still runs the login check.
        if (connectionDetector.isConnected()) {
            showProgressMessage("Menyiapkan data, silakan tunggu..");
            String url = ApiConfig.getInstance().getApiUrl();
            // POSTs the "config" parameters with response caching off.
            AndroidNetworking
                    .post(url)
                    .addBodyParameter(
                            new RequestBuilder(this)
                                    .getParams("config")
                    )
                    .doNotCacheResponse()
                    .build()
                    .getAsJSONObject(
                            new JSONObjectRequestListener() {
                                @Override
                                public void onError(ANError error) {
                                    // Failures are handed to ErrorHandler; anything thrown while
                                    // doing so is only printed.
                                    try {
                                        dismissProgress();
                                        ErrorHandler.handle(context, error);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject result) {
                                    try {
                                        dismissProgress();
                                        String responseCode = result.getString("code");
                                        // On "ok" seven values are stored in AppPreferences before
                                        // the login check picks the dialog or the views; any other
                                        // code or a parse error only shows a message.
                                        if (responseCode.equalsIgnoreCase("ok")) {
                                            JSONObject data = result.getJSONObject("data");
                                            AppPreferences prefs = AppPreferences.getInstance();
                                            prefs.setCategories(data.getJSONArray("category").toString());
                                            prefs.setSortOptions(data.getJSONArray("sort").toString());
                                            prefs.setPerPage(data.getJSONObject("config").getInt("per_page"));
                                            prefs.setCouriers(data.getJSONArray("courier").toString());
                                            prefs.setPayments(data.getJSONArray("payment").toString());
                                            prefs.setTransactionStatuses(data.getJSONArray("status_trx").toString());
                                            prefs.setAccountTypes(data.getJSONArray("account_type").toString());

                                            if (isLoggedIn()) {
                                                dismissLoginDialog();
                                            } else {
                                                showLoginDialog();
                                            }
                                        } else {
                                            MessageUtil.showMessage(
                                                    context,
                                                    "Gagal mengambil data"
                                            );
                                        }
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                        MessageUtil.showMessage(
                                                context,
                                                "Error memparsing data: " + exception.getMessage()
                                        );
                                    }
                                }
                            }
                    );
        } else {
            MessageUtil.showNoConnection(this);
        }
    }

    // The up button goes to HomeActivity when the session is logged in, else to AuthActivity,
    // clearing activities above it, and finishes this screen.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(
                    this,
                    session.isLoggedIn() ? HomeActivity.class : AuthActivity.class
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, after returning from AuthActivity, Google sign-in or phone verification,
        // repeat the login check so a completed login closes the dialog.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // The app's login that onLoginMethodClicked opened signs the member in to the shop.
            if (appLoginRequested && session.isLoggedIn()) {
                appLoginRequested = false;
                DescriptionTemplate.getInstance().copyFrom(session);
            }
            if (isLoggedIn()) {
                dismissLoginDialog();
            } else {
                showLoginDialog();
            }
        }
    }

    // Both overrides answer true for BaseSearchActivity.
    @Override
    protected boolean useCustomToolbar() {
        return true;
    }

    @Override
    protected boolean hasSearchBar() {
        return true;
    }

    /**
     * Login method
     */
    private static class LoginMethod {
        private String name;
        private String key;
        private String logo;

        /**
         * Holds one entry of the stored login-method JSON; the key alone decides which branch a
         * click takes.
         */
        LoginMethod(String name, String key, String logo) {
            this.name = name;
            this.key = key;
            this.logo = logo;
        }

        String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        boolean isAppMethod() {
            // Both "obsatia" and "app" count as app login, compared case-insensitively.
            return key.equalsIgnoreCase("obsatia") || key.equalsIgnoreCase("app");
        }

        /**
         * Case-insensitive, like the other key checks.
         */
        boolean isGoogleMethod() {
            return key.equalsIgnoreCase("google");
        }

        boolean isPhoneMethod() {
            return key.equalsIgnoreCase("phone");
        }
    }
}
