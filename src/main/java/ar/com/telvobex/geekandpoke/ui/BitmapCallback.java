/*
 * Reports the result of asking for the detail screen's bitmap: either a bitmap to use, or none.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that the detail screen shows, or hears that there is none.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);

    void onBitmapMissing();
}
