/*
 * Base for the payment screens. onCreate builds the shared helpers from the hosting activity, and
 * onCreateView hands all inflation to the subclass's onCreateContent. A single progress dialog is
 * built lazily, reused for processing and message text, and dismissed by hideProgress or
 * onDestroy. Subclasses may use context, utils, session and connectionDetector only after onCreate
 * has run.
 */
package app.payment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.database.AppSession;
import util.ConnectionDetector;
import app.util.ContextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected AppSession session;
    protected ConnectionDetector connectionDetector;
    private String pageTitle;
    private MaterialDialog progressDialog;
    protected ContextUtils utils;

    /**
     * Supplies the fragment's whole view. It is called from onCreateView after onCreate, so the
     * protected helpers are already set.
     */
    protected abstract View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is the hosting activity.
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        utils = new ContextUtils(context);
        session = AppSession.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContent(inflater, container, savedInstanceState);
    }

    protected void showProcessingDialog() {
        showProgress("Sedang memproses..");
    }

    protected void showMessage(String message) {
        showProgress(message);

    }

    /**
     * The indeterminate dialog is built on first use only; later calls swap its text and show it
     * again, so repeated calls reuse one dialog instead of stacking new ones.
     */
    private void showProgress(String message) {
        if (progressDialog == null)
            progressDialog = new MaterialDialog.Builder(context)
                    .progress(true, 0)
                    .canceledOnTouchOutside(true)
                    .autoDismiss(false)
                    .build();
        progressDialog.setContent(message);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any open progress dialog before the fragment goes away.
        hideProgress();
        super.onDestroy();
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
