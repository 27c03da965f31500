/*
 * Stand-in for the range seek bar (com.crystal.crystalrangeseekbar, not served here): a lower and
 * an upper value from min_value to max_value (attributes; 0 and 100 unless given), each on its
 * own bar in a hundred steps; the lower never passes the upper.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends LinearLayout {

    private final SeekBar lower;
    private final SeekBar upper;
    private OnRangeSeekbarChangeListener listener;
    private float minValue = 0, maxValue = 100;

    public CrystalRangeSeekbar(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        // Only min_value and max_value are read, matched by name in any namespace; the library's
        // other attributes, such as steps or colours, have no effect here.
        for (int i = 0; attributes != null && i < attributes.getAttributeCount(); i++) {
            if (attributes.getAttributeName(i).equals("min_value")) minValue = attributes.getAttributeFloatValue(i, minValue);
            if (attributes.getAttributeName(i).equals("max_value")) maxValue = attributes.getAttributeFloatValue(i, maxValue);
        }
        // Two separate bars stand in for the library's single bar with two thumbs, and each moves
        // in steps of a hundredth of the range.
        lower = new SeekBar(context);
        upper = new SeekBar(context);
        lower.setMax(100);
        upper.setMax(100);
        upper.setProgress(100);
        addView(lower);
        addView(upper);
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar == lower && progress > upper.getProgress()) upper.setProgress(progress);
                if (bar == upper && progress < lower.getProgress()) lower.setProgress(progress);
                if (listener != null) listener.valueChanged(value(lower), value(upper));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        lower.setOnSeekBarChangeListener(change);
        upper.setOnSeekBarChangeListener(change);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        listener.valueChanged(value(lower), value(upper));
    }

    private float value(SeekBar bar) {
        return minValue + (maxValue - minValue) * bar.getProgress() / 100;
    }
}
