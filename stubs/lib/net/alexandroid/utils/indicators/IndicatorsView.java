/*
 * Stand-in for the page indicator (net.alexandroid.utils.indicators, not served here): only the
 * members the app calls. One dot per page of the ViewPager, the current one filled.
 */
package net.alexandroid.utils.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IndicatorsView extends LinearLayout {

    public IndicatorsView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        showDots(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(pager);
            }
        });
    }

    private void showDots(ViewPager pager) {
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Dot colours and size are fixed here, and the XML attributes are ignored; the
            // library's indicator takes them from its attributes.
            dot.setColor(i == pager.getCurrentItem() ? Color.rgb(0x15, 0x65, 0xC0) : Color.LTGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(view, params);
        }
    }
}
