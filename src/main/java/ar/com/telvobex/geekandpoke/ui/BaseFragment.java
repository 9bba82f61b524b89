/*
 * Sets the hosting activity's title each time a screen resumes, so going back to a screen puts its
 * own title back.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A screen of MainActivity. Its title is shown in the action bar each time it resumes.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getTitle(getActivity()));
    }

    protected abstract String getTitle(Activity activity);
}
