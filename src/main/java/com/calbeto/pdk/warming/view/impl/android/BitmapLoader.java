/*
 * Decodes an image from a URL on a background thread and reports the result to a callback in
 * onPostExecute. The worker step wraps either the bitmap or the IOException in a payload.
 * onPostExecute then passes any failure to the callback, or passes the bitmap if the task was not
 * cancelled.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader extends AsyncTask<URL, Void, BitmapLoaderPayload> {

    interface Callback {

        void onSuccess(Bitmap value);

        void onFailure(Throwable error);
    }

    private Callback callback;

    public BitmapLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BitmapLoaderPayload doInBackground(URL... params) {
        // Only the first URL is used; any further arguments are ignored.
        URL url = params[0];
        return loadBitmap(url);
    }

    private BitmapLoaderPayload loadBitmap(URL url) {
        BitmapLoaderPayload payload;
        try {
            // Cancellation is checked before fetching and again after decoding; either hit yields
            // a payload with neither a bitmap nor an error.
            if (this.isCancelled()) {
                payload = new BitmapLoaderPayload(null, null);
            } else {
                InputStream in = (InputStream) url.getContent();
                Bitmap bitmap;
                try {
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on as a success.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed in finally, so it is released even if decoding throws.
                    in.close();
                }
                payload = this.isCancelled()
                           ? new BitmapLoaderPayload(null, null)
                           : new BitmapLoaderPayload(bitmap, null);
            }
        } catch (IOException e) {
            payload = new BitmapLoaderPayload(null, e);
        }
        return payload;
    }

    @Override
    protected void onPostExecute(BitmapLoaderPayload payload) {
        super.onPostExecute(payload);
        // A failure is reported even if the task was cancelled meanwhile; only success is
        // suppressed.
        if (payload.getFailure() != null) {
            callback.onFailure(payload.getFailure());
        } else {
            if (!this.isCancelled()) {
                callback.onSuccess(payload.getBitmap());
            }
        }
    }
}
