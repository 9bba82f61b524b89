/*
 * Binds the main activity's four layout fields: bind looks up each required view by id in the
 * source and casts it into the matching field (drawerLayout, containerLayout, coordinatorLayout
 * and navigationView), and unbind sets all four fields back to null. The ids here must match those
 * in the activity's layout, or the required lookup for that view fails when bind runs.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import ar.com.telvobex.geekandpoke.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MainActivity$$ViewBinder<T extends ar.com.telvobex.geekandpoke.ui.MainActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast to the field's declared type, and the field
    // description is passed along for the message used when a lookup or cast fails.
    view = finder.findRequiredView(source, R.id.main_drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.main_drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.main_container_layout, "field 'containerLayout'");
    target.containerLayout = finder.castView(view, R.id.main_container_layout, "field 'containerLayout'");
    view = finder.findRequiredView(source, R.id.main_coordiantor_layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.main_coordiantor_layout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.main_navigation_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.main_navigation_view, "field 'navigationView'");
  }

  /**
   * Clearing the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.containerLayout = null;
    target.coordinatorLayout = null;
    target.navigationView = null;
  }
}
