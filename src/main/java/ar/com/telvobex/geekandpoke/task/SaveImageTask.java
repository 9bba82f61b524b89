/*
 * Saves a titled bitmap as a PNG in the shared Pictures folder off the UI thread, then reports the
 * outcome with a snackbar on the activity's coordinator layout. The activity is held weakly and
 * checked twice: before the write and again before the report. If it is gone or finishing, the
 * task stops quietly. The background step returns the file Uri or null, and onPostExecute hands it
 * to onSaved. onSaved shows either a success snackbar whose action opens the image through a
 * chooser, or an error snackbar.
 */
package ar.com.telvobex.geekandpoke.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class SaveImageTask extends AsyncTask<Pair<String, Bitmap>, Void, Uri> {
    private static final String TAG = SaveImageTask.class.getSimpleName();
    /**
     * Weak so a running task does not keep a closed activity in memory; every use null-checks the
     * result of get.
     */
    private final WeakReference<Activity> activityRef;

    public SaveImageTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Uri doInBackground(Pair<String, Bitmap>... params) {
        Activity activity = activityRef.get();

        if (isActivityAlive(activity)) {
            // Only the first pair is used and any further params are ignored; its title becomes
            // the file name.
            return saveBitmap(params[0]);
        }

        // This null reaches onSaved, which repeats the liveness check and so shows nothing.
        return null;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        onSaved(uri);
    }

    /**
     * Kept apart from onPostExecute so it can be overridden or called directly with a Uri.
     */
    protected void onSaved(Uri uri) {
        Activity activity = activityRef.get();

        if (isActivityAlive(activity)) {
            notifyResult(activity, uri);
        }
    }

    /**
     * Null when the reference was cleared; a finishing activity is treated as gone, so no snackbar
     * is shown on it.
     */
    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private Uri saveBitmap(Pair<String, Bitmap> titleBitmap) {
        return writePng(titleBitmap);
    }

    private void notifyResult(Activity activity, Uri uri) {
        // With a live activity, null comes from a failed writePng and leads to the error_exporting
        // message.
        if (uri != null) {
            Analytics.logSaved();
            showSavedSnackbar(activity, uri);
        } else {
            showSnackbar(activity, activity.getString(R.string.error_exporting));
        }
    }

    private void showSnackbar(@NonNull Activity activity, String text) {
        Snackbar.make(activity.findViewById(R.id.main_coordiantor_layout), text, Snackbar.LENGTH_LONG).show();
    }

    private void showSavedSnackbar(@NonNull final Activity activity, final Uri uri) {
        Snackbar.make(activity.findViewById(R.id.main_coordiantor_layout),
                activity.getString(R.string.saved_to_downloads_folder), Snackbar.LENGTH_LONG)
                .setAction(R.string.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logSavedView();
                        openImage(activity, uri);
                    }
                }).show();
    }

    /**
     * The chooser lets the user pick a viewer, and the image/png type matches what writePng wrote.
     */
    final void openImage(final Activity activity, final Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/png");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.view_using)));
    }

    private Uri writePng(Pair<String, Bitmap> titleBitmap) {
        OutputStream fout = null;

        try {
            // Uri.encode escapes characters such as '/' and spaces, so a title "A/B test" gives
            // "A%2FB%20test.png" and cannot point into a subfolder.
            String fileName = Uri.encode(titleBitmap.first) + ".png";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
            // Creates Pictures if absent; the result is not checked, so a failure shows up when
            // the stream opens.
            file.getParentFile().mkdirs();

            fout = new FileOutputStream(file);
            // The quality 90 is ignored for PNG, which is lossless; a false return is turned into
            // an exception so the catch handles it.
            if (!titleBitmap.second.compress(Bitmap.CompressFormat.PNG, 90, fout)) {
                throw new IOException("Bitmap could not be compressed");
            }
            fout.flush();

            return Uri.fromFile(file);
        } catch (Exception e) {
            // Any failure, including a null title or bitmap, is logged here. The null return then
            // makes notifyResult report it on the UI thread.
            Analytics.logSavingError(e);
            Log.e(TAG, "Error saving file", e);
        } finally {
            // fout stays null when the failure came before the stream opened, so only an opened
            // stream is closed; a close error is only logged and does not change the returned Uri.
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
