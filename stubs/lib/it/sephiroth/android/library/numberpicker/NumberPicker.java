/*
 * Stand-in for the number picker (it.sephiroth.android.library.numberpicker, not served here): a
 * value from 1 to its maximum with "-" and "+" buttons.
 */
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    private final TextView value;
    private int progress = 1;
    private int maxValue = Integer.MAX_VALUE;

    public NumberPicker(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        value = new TextView(context);
        value.setGravity(Gravity.CENTER);
        value.setMinEms(3);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(value);
        addView(plus);
        minus.setOnClickListener(v -> setProgress(progress - 1));
        plus.setOnClickListener(v -> setProgress(progress + 1));
        setProgress(1);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // The lower bound is fixed at 1 in this stub, and the XML attributes are ignored; the
        // library's picker takes its minimum, maximum and step from its settings.
        this.progress = Math.max(1, Math.min(progress, maxValue));
        value.setText(String.valueOf(this.progress));
    }
}
