package ar.com.telvobex.geekandpoke.ui2;

import android.support.v4.widget.n;
import android.view.View;

import ar.com.telvobex.geekandpoke.data.Analytics;

/**
 * Forwards every call to the wrapped listener unchanged. The single-View a callback also logs a
 * menu screen event after delegating.
 */
public class AnalyticsPanelListener implements n {

    private final n delegate;

    public AnalyticsPanelListener(n delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(View view, float v) {
        delegate.a(view, v);
    }

    @Override
    public void a(View view) {
        delegate.a(view);
        Analytics.logScreenMenu();
    }

    @Override
    public void b(View view) {
        delegate.b(view);
    }

    @Override
    public void a(int i) {
        delegate.a(i);
    }
}
