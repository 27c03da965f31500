package util;

import android.graphics.Bitmap;

/**
 * Scales a picture down to fit a width and height, keeping its shape.
 */
public class ImageResizer {

    public Bitmap resize(Bitmap picture, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min((float) maxWidth / picture.getWidth(), (float) maxHeight / picture.getHeight()));
        return Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
    }
}
