/*
 * Fills ComicCardsFragment's recycler view, progress bar and retry button from a source by id, and
 * sends retry button clicks to onClickRetry. Each id is required, so a layout missing one fails at
 * bind time with a message naming the field. unbind clears the three fields but leaves the click
 * listener on the view.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.view.View;

import ar.com.telvobex.geekandpoke.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ComicCardsFragment$$ViewBinder<T extends ComicCardsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comic_cards_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.comic_cards_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.comic_cards_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.comic_cards_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.comic_cards_retry, "field 'retryButton' and method 'onClickRetry'");
    target.retryButton = finder.castView(view, R.id.comic_cards_retry, "field 'retryButton'");
    // The debouncing listener drops taps that come in rapid succession, so a quick double tap does
    // not start two loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRetry();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.retryButton = null;
  }
}
