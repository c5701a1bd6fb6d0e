// Player library (missing part, rewritten): the result of loading the warming image.
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;

import java.io.IOException;

public class BitmapLoaderPayload {
    private final Bitmap bitmap;
    private final IOException failure;

    public BitmapLoaderPayload(Bitmap bitmap, IOException failure) {
        this.bitmap = bitmap;
        this.failure = failure;
    }

    public Bitmap getBitmap() { return bitmap; }
    public IOException getFailure() { return failure; }
}
