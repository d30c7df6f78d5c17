package com.rennodex.videodownloader;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.se.triad.TriadApplication;

public class MyApplication extends TriadApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this);

        MyService.setup("Fane","Fane","Fane Downloader",android.R.drawable.btn_star,43215);

        initMetrikaLauncher();

        // All ad managers start disabled; each screen enables the ones it uses.
        getAdlauncher().enableAll(false);
    }

}
