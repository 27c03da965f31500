/*
 * Stand-in for the range seek bar (com.crystal.crystalrangeseekbar, not served here): a lower and
 * an upper value from 0 to 100, each on its own bar; the lower never passes the upper.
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

    public CrystalRangeSeekbar(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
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
                if (listener != null) listener.valueChanged(lower.getProgress(), upper.getProgress());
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
        listener.valueChanged(lower.getProgress(), upper.getProgress());
    }
}
