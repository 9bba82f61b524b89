/*
 * Covers the detail screen's share and save actions and the feedback and about drawer items.
 * Results are read from what Robolectric records: intents started by the activity, files in
 * emulated storage, snackbars in the coordinator layout and events in the analytics log. Failures
 * are forced by replacing the shown image, or by putting a file or folder where a picture must be
 * written.
 */
package ar.com.telvobex.geekandpoke;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import ar.com.telvobex.geekandpoke.ui.MainActivity;
import ar.com.telvobex.geekandpoke.ui.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareSaveFeedbackTest {

    @After
    public void tearDown() throws Exception {
        TestServer.resetLibraries();
    }

    private static Intent nextStarted(MainActivity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call gives the next one.
        // The one-element array lets the lambda pass that intent out.
        TestServer.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static boolean loggedError(String error) {
        // Error events carry more text after the name and a colon, so only that prefix is matched.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith(error + ":"));
    }

    @Test
    public void shareSendsTheShownImageWithTitleHashtagAndUrl() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        TouchImageView image = BrowsingTest.openLoadedDetail(activity, 0);
        BrowsingTest.actionBarMenu(activity).performIdentifierAction(R.id.comic_detail_action_share, 0);

        // The share is offered through a chooser that wraps the actual send intent.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The text is the comic's title, a hashtag and the comic's link.
        assertEquals("Third strip #comic https://example.com/comics/3", send.getStringExtra(Intent.EXTRA_TEXT));
        // The bitmap goes to a fixed file name in the external cache folder, and the intent's
        // stream points to that file.
        File png = new File(activity.getExternalCacheDir(), "geekandpoke.png");
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(png.length() > 0);
        assertTrue(BrowsingTest.logged("Shared"));

        // A drawable with no bitmap behind it leaves nothing to export, so ShareCallback's
        // missing-bitmap path runs.
        image.setImageDrawable(new ColorDrawable(0xFF000000));
        BrowsingTest.actionBarMenu(activity).performIdentifierAction(R.id.comic_detail_action_share, 0);
        TestServer.waitForSnackbar(activity, activity.getString(R.string.error_exporting));
        assertTrue(loggedError("ErrorExtractingBitmap"));
    }

    @Test
    public void saveWritesPictureAndOffersToViewIt() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        // Shown straight away; the slash in this title becomes %2F in the saved file's name.
        activity.showComic(ComicsLoadingTest.comic("comic-2", "Before/After"));
        TestServer.waitFor(() -> BrowsingTest.actionBarMenu(activity).size() == 3);
        BrowsingTest.actionBarMenu(activity).performIdentifierAction(R.id.comic_detail_action_save, 0);

        TestServer.waitForSnackbar(activity, activity.getString(R.string.saved_to_downloads_folder));
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Before%2FAfter.png");
        assertTrue(png.length() > 0);
        assertTrue(BrowsingTest.logged("Saved"));
        ((TextView) activity.findViewById(android.support.design.R.id.snackbar_action)).performClick();
        Intent view = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(png), view.getData());
        assertEquals("image/png", view.getType());
    }

    private static void assertExportErrorShownOnce(MainActivity activity, int action) throws Exception {
        // Counts every snackbar layout added to the coordinator; this replaces any hierarchy
        // listener already set on it.
        int[] shown = {0};
        ((ViewGroup) activity.findViewById(R.id.main_coordiantor_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof Snackbar.SnackbarLayout) shown[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        BrowsingTest.actionBarMenu(activity).performIdentifierAction(action, 0);
        TestServer.waitForSnackbar(activity, activity.getString(R.string.error_exporting));
        // Gives the task time to post its result, then lets every snackbar come and go.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Exactly one snackbar means the failure is reported once.
        assertEquals(1, shown[0]);
    }

    @Test
    public void failedSaveOrShareWriteShowsExportErrorOnce() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file where the Pictures folder belongs makes the write fail.
        pictures.delete();
        pictures.getParentFile().mkdirs();
        assertTrue(pictures.createNewFile());
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        BrowsingTest.openLoadedDetail(activity, 0);
        assertExportErrorShownOnce(activity, R.id.comic_detail_action_save);
        assertTrue(loggedError("ErrorSaving"));

        // A folder at the share file's path makes the share write fail the same way.
        assertTrue(new File(activity.getExternalCacheDir(), "geekandpoke.png").mkdirs());
        assertExportErrorShownOnce(activity, R.id.comic_detail_action_share);
        assertTrue(loggedError("ErrorSharing"));
    }

    @Test
    public void tweetMeOpensTweetIntentPreferringTwitterApp() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        BrowsingTest.select(activity, R.id.navigation_tweet_me);
        Intent tweet = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=%40example+", tweet.getDataString());
        // With no installed app that handles the intent, it has no package, so any handler can
        // take it.
        assertNull(tweet.getPackage());
        assertTrue(BrowsingTest.logged("FeedbackTweet"));

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new android.content.pm.ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Composer";
        // Registers an app for a copy of the same intent with its package cleared, so the app
        // lookup finds it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(tweet).setPackage(null), twitter);
        BrowsingTest.select(activity, R.id.navigation_tweet_me);
        // Once such an app resolves the intent, the intent is addressed to that app's package.
        assertEquals("com.twitter.android", nextStarted(activity).getPackage());
    }

    @Test
    public void mailMeOffersMailWithVersionAndDevice() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        BrowsingTest.select(activity, R.id.navigation_mail_me);
        // The mail intent is wrapped in a chooser.
        Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Comics feedback (version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with two line breaks, then the device model and the Android release.
        assertEquals("\n\n" + Build.MODEL + " - " + Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(BrowsingTest.logged("FeedbackEmail"));
    }

    @Test
    public void aboutShowsVersionNameAndCode() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        BrowsingTest.select(activity, R.id.navigation_about);
        // The about screen's version view is polled for until it exists.
        TestServer.waitFor(() -> activity.findViewById(R.id.about_version) != null);
        assertEquals("About", activity.getSupportActionBar().getTitle());
        // The version name, followed by the version code in parentheses.
        assertEquals("1.0 (1)", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        assertTrue(BrowsingTest.logged("ScreenAbout"));
    }
}
