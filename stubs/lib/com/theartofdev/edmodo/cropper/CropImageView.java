/* Stand-in for the image cropper's view settings (com.theartofdev.edmodo.cropper, not served here). */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop guidelines show. */
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
