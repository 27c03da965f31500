package app.ui.datepicker;

import android.os.Bundle;

/**
 * Carries a form's values from a filter dialog to whoever asked for them.
 */
public class DialogCallback {

    public interface ResultListener {
        void onResult(Bundle result);
    }

    private final ResultListener listener;

    public DialogCallback(ResultListener listener) {
        this.listener = listener;
    }

    public void onResult(Bundle result) {
        listener.onResult(result);
    }
}
