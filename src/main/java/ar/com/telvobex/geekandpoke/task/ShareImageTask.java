/*
 * Writes a bitmap to a fixed PNG in the app's external cache off the UI thread, then opens a send
 * chooser with the file as the stream and the title as text. As in the save task, a weakly held
 * activity is checked before the write and again on the UI thread. A failed write ends in an error
 * snackbar instead. The background step pairs the title with the written Uri, and onPostExecute
 * passes that pair to onShareReady.
 */
package ar.com.telvobex.geekandpoke.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Pair;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ShareImageTask extends AsyncTask<Pair<String, Bitmap>, Void, Pair<String, Uri>> {
    private static final String TAG = ShareImageTask.class.getSimpleName();
    private final WeakReference<Activity> activityRef;

    public ShareImageTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Pair<String, Uri> doInBackground(Pair<String, Bitmap>... params) {
        Activity activity = activityRef.get();

        if (isActivityAlive(activity)) {
            // The title is carried through unchanged for EXTRA_TEXT; the Uri half is null when the
            // write failed.
            return Pair.create(params[0].first, saveBitmap(activity, params[0].second));
        }

        // Returned only when the activity is gone; onShareReady then shows nothing.
        return null;
    }

    @Override
    protected void onPostExecute(Pair<String, Uri> bitmap) {
        onShareReady(bitmap);
    }

    protected void onShareReady(Pair<String, Uri> bitmap) {
        Activity activity = activityRef.get();

        if (isActivityAlive(activity)) {
            notifyResult(activity, bitmap);
        }
    }

    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private Uri saveBitmap(Activity activity, Bitmap bitmap) {
        return writePng(activity, bitmap);
    }

    private void notifyResult(Activity activity, Pair<String, Uri> bitmap) {
        // Both checks are needed: the whole pair may be null, or just its Uri when writing failed.
        if (bitmap != null && bitmap.second != null) {
            startShare(activity, bitmap);
        } else {
            showSnackbar(activity, activity.getString(R.string.error_exporting));
        }
    }

    private void showSnackbar(@NonNull Activity activity, String text) {
        Snackbar.make(activity.findViewById(R.id.main_coordiantor_layout), text, Snackbar.LENGTH_LONG).show();
    }

    private void startShare(Activity activity, Pair<String, Uri> bitmap) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, bitmap.first);
        intent.putExtra(Intent.EXTRA_STREAM, bitmap.second);
        intent.setType("image/png");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));

        // Logged once the chooser is started, not when the user picks a target.
        Analytics.logShared();
    }

    private Uri writePng(@NonNull Activity activity, Bitmap bitmap) {
        OutputStream fout = null;

        try {
            // The name is fixed, so each share replaces the previous file in the cache directory.
            File file = new File(activity.getExternalCacheDir() + File.separator + "geekandpoke.png");
            fout = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout)) {
                throw new IOException("Bitmap could not be compressed");
            }
            fout.flush();

            return Uri.fromFile(file);
        } catch (Exception e) {
            // A failure is logged here. The null return then makes notifyResult report it on the UI
            // thread.
            Analytics.logSharingError(e);
            Log.e(TAG, "Error saving file", e);
        } finally {
            // Only a stream that was opened is closed; a close error is logged and leaves the
            // returned Uri as it is.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing stream", e);
                }
            }
        }

        return null;
    }
}
