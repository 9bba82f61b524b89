/*
 * Opens two feedback channels from an Activity: a prefilled tweet, sent straight to a Twitter app
 * when one is installed, and an email with the app version in the subject and device details in
 * the body. Each launch is followed by an analytics event. A failed version lookup falls back to a
 * default subject.
 */
package ar.com.telvobex.geekandpoke.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import ar.com.telvobex.geekandpoke.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareHelper {
    private static final String TAG = ShareHelper.class.getSimpleName();

    public void shareOnTwitter(Activity activity) {
        final String tweetAndroidUrl = "https://twitter.com/intent/tweet?text=%s";
        // The handle from resources, plus a trailing space, is URL-encoded into the text
        // parameter; for example, "@x " becomes "%40x+".
        final String url = String.format(tweetAndroidUrl, urlEncode(activity.getString(R.string.tweet_me_address) + " "));

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        final PackageManager manager = activity.getPackageManager();
        final List<ResolveInfo> cmps = manager.queryIntentActivities(intent, 0);

        // Pins the intent to a resolving package whose name starts with com.twitter, taking the
        // last one if several match; with no match, the intent stays open to any handler, such as
        // a browser.
        for (ResolveInfo cmp : cmps) {
            if (cmp.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(cmp.activityInfo.packageName);
            }
        }

        activity.startActivity(intent);
        Analytics.logFeedbackTweet();
    }

    public void sendFeedbackEmail(Activity activity) {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity.getString(R.string.mail_me_address), null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildMailSubject(activity));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo());

        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.mail_me)));
        Analytics.logFeedbackEmail();
    }

    private String buildMailSubject(Activity activity) {
        // Starts from the default subject so that a failed package lookup still returns usable
        // text.
        String mailSubject = activity.getString(R.string.mail_me_subject_default);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            mailSubject = activity.getString(R.string.mail_me_subject_with_version, info.versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
            Analytics.logFeedbackError(exception);
        }
        return mailSubject;
    }

    private String buildDeviceInfo() {
        // The two leading newlines put blank lines above the device model and Android release
        // line.
        return String.format("\n\n%s - %s", Build.MODEL, Build.VERSION.RELEASE);
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + value, e);
        }
    }

}
