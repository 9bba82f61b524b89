/*
 * Binds a comic card's title, date, image and bookmark views into ComicViewHolder by id from the
 * given source, and nulls the same four fields on unbind. Every id is required. A card layout
 * missing one fails at bind time with a message naming the field.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.view.View;

import ar.com.telvobex.geekandpoke.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ComicCardsFragment$ComicViewHolder$$ViewBinder<T extends ComicCardsFragment.ComicViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comic_card_title, "field 'title'");
    target.title = finder.castView(view, R.id.comic_card_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.comic_card_date, "field 'date'");
    target.date = finder.castView(view, R.id.comic_card_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.comic_card_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.comic_card_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.comic_card_bookmark, "field 'bookmark'");
    target.bookmark = finder.castView(view, R.id.comic_card_bookmark, "field 'bookmark'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.date = null;
    target.imageView = null;
    target.bookmark = null;
  }
}
