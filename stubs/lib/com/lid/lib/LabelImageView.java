/*
 * Stand-in for LabelImageView (com.lid.lib, not served here): an ImageView that can show a label
 * (e.g. "Habis") on a red band across its top corner.
 */
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LabelImageView extends AppCompatImageView {

    private String labelText = "";
    private boolean labelVisual;
    private final Paint band = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
        band.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        invalidate();
    }

    public void setLabelVisual(boolean visual) {
        labelVisual = visual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelVisual || labelText.isEmpty()) return;
        // A flat band across the whole top edge, fixed in colour; the library's label is a slanted
        // corner band styled by XML attributes, which this stub never reads.
        float height = text.getTextSize() * 1.6f;
        canvas.drawRect(0, 0, getWidth(), height, band);
        canvas.drawText(labelText, getWidth() / 2f, height * 0.7f, text);
    }
}
