/*
 * Shows the About screen. It logs a screen view on creation, inflates its layout, binds the
 * version label and fills it with the installed package's version name and code. getTitle supplies
 * the about title string from the activity's resources.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AboutFragment extends BaseFragment {
    @Bind(R.id.about_version)
    TextView versionTextView;
    private static final String TAG = AboutFragment.class.getSimpleName();


    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        // The argument bundle is empty; the fragment needs no inputs.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logScreenAbout();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onCreateView: " + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must come before showVersion, which reads versionTextView.
        ButterKnife.bind(this, view);

        showVersion(versionTextView);

        return view;
    }

    private void showVersion(TextView versionTextView) {
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // For example, versionName "1.2" with versionCode 12 shows "1.2 (12)".
            versionTextView.setText(String.format("%s (%d)", pInfo.versionName, pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the label keeps its layout text and the error
            // is logged and reported.
            Log.e(TAG, e.getMessage(), e);
            Analytics.logAboutError(e);
        }
    }

    @Override
    protected String getTitle(Activity activity) {
        return activity.getString(R.string.title_about);
    }

}
