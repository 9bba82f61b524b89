/*
 * Handles the missing-bitmap case for exports by logging an analytics error and showing a long
 * snackbar; subclasses handle a ready bitmap.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;

/**
 * Exports the shown bitmap; when there is none, logs the error and tells the user.
 */
public abstract class ShareCallback implements BitmapCallback {
    private final Activity activity;

    public ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapMissing() {
        Analytics.logBitmapExtractionError();
        // The activity must contain this view, or findViewById returns null.
        Snackbar.make(activity.findViewById(R.id.main_coordiantor_layout),
                activity.getString(R.string.error_exporting), Snackbar.LENGTH_LONG).show();
    }
}
