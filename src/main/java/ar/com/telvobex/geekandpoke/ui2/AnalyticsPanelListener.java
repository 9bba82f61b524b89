package ar.com.telvobex.geekandpoke.ui2;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import ar.com.telvobex.geekandpoke.data.Analytics;

/**
 * Forwards every call to the wrapped listener unchanged. The onDrawerOpened callback also logs a
 * menu screen event after delegating.
 */
public class AnalyticsPanelListener implements DrawerLayout.DrawerListener {

    private final DrawerLayout.DrawerListener delegate;

    public AnalyticsPanelListener(DrawerLayout.DrawerListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDrawerSlide(View view, float v) {
        delegate.onDrawerSlide(view, v);
    }

    @Override
    public void onDrawerOpened(View view) {
        delegate.onDrawerOpened(view);
        Analytics.logScreenMenu();
    }

    @Override
    public void onDrawerClosed(View view) {
        delegate.onDrawerClosed(view);
    }

    @Override
    public void onDrawerStateChanged(int i) {
        delegate.onDrawerStateChanged(i);
    }
}
