/*
 * A dialog fragment that shows a filter form and passes the form's values on. The Builder writes
 * the title, the button text, the form class and its arguments, and the listener straight into a
 * new instance. onCreateView puts the form in the filter_form container and gives it a
 * DialogCallback, which forwards the form's result Bundle to the FilterListener. The apply and
 * back buttons ask the form whether to close. The form's class must implement DatePickerHost, or
 * the cast in form() fails.
 */
package app.ui.filter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.datepicker.DatePickerHost;
import app.ui.datepicker.DialogCallback;

import id.te.emmcreload.R;

/**
 * A dialog that shows a filter form (a fragment that is a DatePickerHost) under a title, with an
 * apply button; the form's values go to the FilterListener.
 */
public class TableFilterDialog extends DialogFragment {

    public interface FilterListener {
        void onFilterApplied(Bundle bundle);
    }

    private String title;
    private String applyText;
    private Class<? extends Fragment> formClass;
    private Bundle formArgs;
    private FilterListener listener;
    private DialogCallback callback;

    /**
     * Looks up the form in the child fragment manager each time it is called, so after the dialog
     * is recreated it returns the restored form instance.
     */
    private DatePickerHost form() {
        return (DatePickerHost) getChildFragmentManager().findFragmentById(R.id.filter_form);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_table_filter, container, false);
        ((TextView) view.findViewById(R.id.filter_title)).setText(title);
        Button apply = view.findViewById(R.id.filter_apply);
        apply.setText(applyText);
        // The callback reaches the listener only when one was set; with no listener the form's
        // result is dropped.
        callback = new DialogCallback(result -> {
            if (listener != null) listener.onFilterApplied(result);
        });
        apply.setOnClickListener(v -> {
            // The dialog closes only when the form returns true from onDialogConfirm, so a form
            // can keep the dialog open, for example while an input is still invalid.
            if (form().onDialogConfirm(callback)) dismiss();
        });
        view.findViewById(R.id.filter_back).setOnClickListener(v -> {
            // The meaning here is inverted: true from onDialogBack keeps the dialog open, and
            // false closes it.
            if (!form().onDialogBack(callback)) dismiss();
        });
        // The form is added only on the first creation. After recreation the child fragment
        // manager restores it, and adding it again would put a second form in the container.
        if (savedInstanceState == null) {
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), formClass.getName());
            fragment.setArguments(formArgs);
            // commitNow rather than commit, so the form is already attached when form() is called
            // just below.
            getChildFragmentManager().beginTransaction().replace(R.id.filter_form, fragment).commitNow();
        }
        // Runs on every creation, recreation included, so the form always holds the current
        // callback.
        form().onDialogOpen(callback);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window size is set once the dialog is shown: full screen width, and as tall as its
        // content.
        dialog.setOnShowListener(d -> dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    public static class Builder {
        private final TableFilterDialog dialog = new TableFilterDialog();

        public Builder(Context context) {
            // Without setApplyText the button reads "OK".
            dialog.applyText = "OK";
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setFragment(Class<? extends Fragment> formClass, Bundle args) {
            dialog.formClass = formClass;
            dialog.formArgs = args;
            return this;
        }

        public Builder setApplyText(String text) {
            dialog.applyText = text;
            return this;
        }

        public Builder setFilterListener(FilterListener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public TableFilterDialog build() {
            return dialog;
        }
    }
}
