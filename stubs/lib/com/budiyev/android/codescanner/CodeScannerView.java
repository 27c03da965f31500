/*
 * Stand-in for the code scanner's preview view (not served here): where the camera's frames are
 * shown, handed on to the scanner bound to it.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /** A frame from the camera. */
    public void frame(Bitmap frame) {
        if (scanner != null) scanner.decode(frame);
    }
}
