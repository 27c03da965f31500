package app.util;

import com.bumptech.glide.signature.ObjectKey;

/**
 * The cache key of a remote image, so each image URL is cached on its own.
 */
public class ImageKeyUtil {

    public static ObjectKey keyFor(String url) {
        return new ObjectKey(url);
    }
}
