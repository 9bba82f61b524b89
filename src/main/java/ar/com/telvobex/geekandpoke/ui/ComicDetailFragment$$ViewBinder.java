/*
 * Binds the detail fragment's image field: bind looks up the required view by id and casts it into
 * target.imageView, and unbind sets that field back to null so the fragment no longer holds the
 * view.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.view.View;

import ar.com.telvobex.geekandpoke.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ComicDetailFragment$$ViewBinder<T extends ar.com.telvobex.geekandpoke.ui.ComicDetailFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comic_detail_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.comic_detail_image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
