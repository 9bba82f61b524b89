package ar.com.telvobex.geekandpoke;

import android.app.Application;

import b.a.a.a.e;

import com.a.a.a_2;
import com.b.a.ac;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import ar.com.telvobex.geekandpoke.data.Analytics;

public class GeekAndPokeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        e.a(this, new a_2());
        // Parse must be initialized before the installation save and the channel subscription
        // below, and Flurry before any Analytics event is logged.
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

        final ac picasso = ac.a(this);
        picasso.a(false);

        Analytics.initFlurry(this);

        ParseInstallation.getCurrentInstallation().saveInBackground();
        ParsePush.subscribeInBackground("newcomics");
    }
}
