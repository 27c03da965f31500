/*
 * After each edit, strips the dots from the text and, if only digits remain, writes back the
 * formatter's grouped form with the cursor at the end. Other text is left as typed.
 */
package helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.ContextUtils;

/**
 * Keeps a number field grouped with dots while typing, e.g. "1250000" shows as "1.250.000".
 */
public class NumberTextWatcher implements TextWatcher {

    /**
     * The field whose text this watcher rewrites; it must be the field the watcher is added to.
     */
    private final EditText field;
    private final ContextUtils formatter;

    public NumberTextWatcher(EditText field) {
        this.field = field;
        this.formatter = new ContextUtils(field.getContext());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replace(".", "");
        // An empty field, a lone "." or text such as "12a" returns here unchanged.
        if (digits.isEmpty() || !digits.matches("\\d+")) return;
        String grouped = formatter.formatNumber(digits);
        // Text that already equals its grouped form, e.g. "1.250", is left alone, so the cursor is
        // not moved.
        if (grouped.equals(s.toString())) return;
        // setText would call afterTextChanged again, so the watcher is taken off for the rewrite
        // and put back after it.
        field.removeTextChangedListener(this);
        field.setText(grouped);
        field.setSelection(grouped.length());
        field.addTextChangedListener(this);
    }
}
