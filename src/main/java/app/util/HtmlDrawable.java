/*
 * A Drawable that paints a single string. It reports a fixed 32 dp size as its intrinsic size, but
 * draw scales the text to whatever bounds it is given. Alpha and colour filters are passed
 * straight to the one shared Paint.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a character (e.g. an icon font's entity decoded from HTML) as an icon, centred, in the
 * accent colour; bold and italic as asked.
 */
public class HtmlDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public HtmlDrawable(Context context, String text, boolean bold, boolean italic) {
        this.text = text;
        // 32 dp in pixels; at density 2, for example, this is 64 px.
        size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(bold);
        // A negative skew slants the glyphs to the right, which stands in for an italic face.
        paint.setTextSkewX(italic ? -0.25f : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The text size follows the current bounds, so the glyph grows with the bounds and not
        // only with the intrinsic size.
        paint.setTextSize(bounds.height() * 0.8f);
        // ascent is negative, so (descent + ascent) / 2 is the offset from the baseline to the
        // glyph's vertical middle. Subtracting it puts the glyph's middle on the centre of the
        // bounds.
        float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the text is drawn with no background.
        return PixelFormat.TRANSLUCENT;
    }
}
