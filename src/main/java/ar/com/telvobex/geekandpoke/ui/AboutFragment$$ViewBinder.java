/*
 * Links AboutFragment's versionTextView to the about_version view in the given source and clears
 * it on unbind. findRequiredView fails when the id is absent, and the quoted text names the field
 * in the error.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.view.View;

import ar.com.telvobex.geekandpoke.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_version, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.about_version, "field 'versionTextView'");
  }

  @Override public void unbind(T target) {
    target.versionTextView = null;
  }
}
