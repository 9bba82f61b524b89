/*
 * Wraps the Flurry agent in static calls, so screens and helpers log named events and errors
 * without touching the SDK. The agent is set up by initFlurry from the application's onCreate,
 * which runs before any screen logs. The other methods each pass an event name, sometimes with an
 * external_id parameter, or an error with its exception.
 */
package ar.com.telvobex.geekandpoke.data;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Turns off the agent's console logging, crash capture and pulse, then starts it with the
     * given context. The settings come before init so the agent starts with them.
     */
    public static void initFlurry(Context context) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setLogLevel(android.util.Log.ERROR);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setPulseEnabled(false);
        FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
    }

    public static void logScreenMenu() {
        FlurryAgent.logEvent("ScreenMenu");
    }

    /**
     * Records the comic's external id as an event parameter, so views can be counted per comic and
     * not only in total.
     */
    public static void logComicViewed(Comic comic) {
        Map<String, String> data = new HashMap<>();
        data.put("external_id", comic.getExternalId());
        FlurryAgent.logEvent("ScreenComic", data);
    }

    /**
     * The filter's enum name is appended to the event name, giving one event per filter; for
     * example, UNREAD logs ScreenComicListUNREAD.
     */
    public static void logComicListViewed(ComicFilter filter) {
        FlurryAgent.logEvent("ScreenComicList" + filter.name());
    }

    public static void logScreenAbout() {
        FlurryAgent.logEvent("ScreenAbout");
    }

    public static void logShared() {
        FlurryAgent.logEvent("Shared");
    }

    public static void logSaved() {
        FlurryAgent.logEvent("Saved");
    }

    public static void logSavedView() {
        FlurryAgent.logEvent("SavedView");
    }

    public static void logBookmarkRemoved(String externalId) {
        Map<String, String> data = new HashMap<>();
        data.put("external_id", externalId);
        FlurryAgent.logEvent("BookmarkRemoved", data);
    }

    public static void logBookmarkAdded(String externalId) {
        Map<String, String> data = new HashMap<>();
        data.put("external_id", externalId);
        FlurryAgent.logEvent("BookmarkAdded", data);
    }

    public static void logFeedbackTweet() {
        FlurryAgent.logEvent("FeedbackTweet");
    }

    public static void logFeedbackEmail() {
        FlurryAgent.logEvent("FeedbackEmail");
    }

    public static void logSharingError(final Exception exception) {
        FlurryAgent.onError("ErrorSharing", "Saving file", exception);
    }

    public static void logSavingError(final Exception exception) {
        FlurryAgent.onError("ErrorSaving", "Saving file", exception);
    }

    public static void logFeedbackError(final Exception exception) {
        FlurryAgent.onError("ErrorFeedback", "Creating mail subject", exception);
    }

    public static void logAboutError(final Exception exception) {
        FlurryAgent.onError("ErrorAbout", "Creating version text", exception);
    }

    public static void logDownloadError(ParseException e) {
        FlurryAgent.onError("ErrorDownloadingComics", "Failed with exception", e);
    }

    public static void logBitmapExtractionError() {
        // No exception exists at this point, so the third argument is a plain description string
        // and not a Throwable.
        FlurryAgent.onError("ErrorExtractingBitmap", "Failed before saving/sharing", "Null or Not a BitmapDrawable");
    }
}
