/*
 * Starts the process-wide services when the app launches: crash reporting, the Parse backend
 * client, the image loader and the Flurry analytics agent. It then registers the device for push
 * messages.
 */
package ar.com.telvobex.geekandpoke;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import ar.com.telvobex.geekandpoke.data.Analytics;

public class GeekAndPokeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Parse must be configured here, ahead of the installation save and push subscription
        // below, because both go through this client.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                .build());

        Picasso.with(this).setIndicatorsEnabled(false);

        Analytics.initFlurry(this);

        ParseInstallation.getCurrentInstallation().saveInBackground();
        ParsePush.subscribeInBackground("newcomics");
    }
}
