/*
 * Shows one comic's image full-size and offers bookmark, share and save actions once that image
 * has arrived. newInstance stores the Comic in the arguments, onCreate reads it back and logs the
 * view, and onCreateView starts a Picasso load with this fragment as the load callback. onSuccess
 * sets imageLoaded and invalidates the options menu, so the action items only appear after a
 * successful load; it also marks the comic as read. Share and save take the bitmap currently shown
 * in the image view through withBitmap, and each action rebuilds or reads ComicPreferences for the
 * current activity.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;
import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.data.ComicPreferences;
import ar.com.telvobex.geekandpoke.task.SaveImageTask;
import ar.com.telvobex.geekandpoke.task.ShareImageTask;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class ComicDetailFragment extends BaseFragment implements Callback {

    static final String TAG = ComicDetailFragment.class.getSimpleName();

    /**
     * The Comic is stored with putSerializable under the same key that onCreate reads, so both
     * keys must change together.
     */
    static public ComicDetailFragment newInstance(Comic descriptor){
        ComicDetailFragment fragment = new ComicDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("ComicDescriptor", descriptor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only in onCreate from the arguments; the image load, the menu, the actions and getTitle
     * all read it.
     */
    Comic comicDescriptor;

    @Bind(R.id.comic_detail_image)
    TouchImageView imageView;

    @Override
    public void onCreate(final Bundle inState) {
        super.onCreate(inState);
        if (getArguments() != null)
        {
            comicDescriptor = (Comic) getArguments().getSerializable("ComicDescriptor");
            Analytics.logComicViewed(comicDescriptor);
        }
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onCreateView: " + savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_comic_detail, container, false);
        ButterKnife.bind(this, root);
        // fit() waits until the image view has been measured; the outcome arrives in onSuccess or
        // onError because this fragment is passed as the callback, and comic_error is drawn when
        // the load fails.
        Picasso.with(getActivity())
            .load(comicDescriptor.getImageUrl())
            .error(R.drawable.comic_error)
            .fit()
            .centerInside()
            .into(imageView, this);
        return root;
    }

    /**
     * Starts false for each new instance and is set only in onSuccess, so it stays false after a
     * failed load and the action items never appear.
     */
    private transient boolean imageLoaded;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Before the image loads the menu gets no items; onSuccess invalidates the menu so this
        // method runs again with imageLoaded true.
        if (imageLoaded) {
            Log.d(TAG, "Image is loaded, menu is available");
            inflater.inflate(R.menu.comic_detail, menu);
            MenuItem bookmarkItem = menu.findItem(R.id.comic_detail_action_bookmark);
            ComicPreferences preferences = new ComicPreferences(getActivity());
            // The icon shows the stored state: the filled bookmark tinted red when bookmarked, the
            // outline otherwise.
            if (preferences.isBookmarked(this.comicDescriptor)) {
                bookmarkItem.setIcon(getBookmarkIcon());
            } else {
                bookmarkItem.setIcon(R.drawable.ic_bookmark_border_white_24dp);
            }
        }
        else
        {
            Log.d(TAG, "Image is not loaded, menu is not available yet");
        }
    }

    /**
     * SRC_IN keeps the drawable's shape from its alpha and replaces its colour with the red
     * resource.
     */
    private Drawable getBookmarkIcon() {
        Drawable bookmarkDrawable = getActivity().getResources().getDrawable(R.drawable.ic_bookmark_white_24dp);
        bookmarkDrawable.setColorFilter(getActivity().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        return bookmarkDrawable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.comic_detail_action_bookmark:
                toggleBookmark();
                break;
            case R.id.comic_detail_action_share:
                shareComic();
                break;
            case R.id.comic_detail_action_save:
                saveComic();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Invalidating after the toggle makes onCreateOptionsMenu read the new state and swap the
     * bookmark icon.
     */
    private void toggleBookmark() {
        new ComicPreferences(getActivity()).toggleBookmark(this.comicDescriptor);
        getActivity().supportInvalidateOptionsMenu();
    }

    private void shareComic() {
        // Only onBitmapReady is supplied here; the case with no bitmap is handled by ShareCallback
        // itself.
        withBitmap(new ShareCallback(getActivity()) {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Builds "title hashtag url" separated by single spaces, with the hashtag taken
                // from the share_hashtag string resource.
                String message = String.format(Locale.US, "%s %s %s",
                        comicDescriptor.getTitle(),
                        getActivity().getString(R.string.share_hashtag),
                        comicDescriptor.getUrl());
                // The task receives the text and the bitmap together as one Pair.
                new ShareImageTask(getActivity()).execute(Pair.create(message, bitmap));
            }
        });
    }

    private void saveComic() {
        withBitmap(new ShareCallback(getActivity()) {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Saving passes only the title as the message, with no hashtag or link.
                String message = comicDescriptor.getTitle();
                new SaveImageTask(getActivity()).execute(Pair.create(message, bitmap));
            }
        });
    }

    // Hands the displayed bitmap to the callback, or reports that none is available
    private void withBitmap(BitmapCallback callback)
    {
        // Only a BitmapDrawable can supply a bitmap; a null drawable, any other drawable type, or
        // a BitmapDrawable without a bitmap all end in onBitmapMissing.
        Drawable d = imageView.getDrawable();
        if (d instanceof  BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
            if (bitmap != null)
            {
                callback.onBitmapReady(bitmap);
            }
            else
            {
                callback.onBitmapMissing();
            }
        }
        else {
            callback.onBitmapMissing();
        }
    }

    @Override
    protected String getTitle(Activity activity)
    {
        // The screen title is the comic's own title.
        return this.comicDescriptor.getTitle();
    }

    @Override
    public void onSuccess() {
        // The load finishes asynchronously, so the fragment may already be detached; the view is
        // still enabled, but the read mark and menu refresh need an activity.
        imageView.setEnabled(true);
        if (getActivity() == null) {
            Log.w(TAG, "Image was loaded but activity was missing.");
        } else {
            imageLoaded = true;
            getActivity().supportInvalidateOptionsMenu();
            new ComicPreferences(getActivity()).markAsRead(comicDescriptor);
        }
    }

    @Override
    public void onError() {
        // The view is disabled and imageLoaded stays false, so no actions are offered; the
        // Snackbar is anchored on the activity's coordinator layout.
        imageView.setEnabled(false);
        if (getActivity() == null) {
            Log.w(TAG, "Image failed to load and activity was missing. Ignoring error.");
        } else{
            Snackbar
                .make(getActivity().findViewById(R.id.main_coordiantor_layout),
                    getActivity().getString(R.string.error_loading_image), Snackbar.LENGTH_LONG)
                .show();
        }
    }
}
