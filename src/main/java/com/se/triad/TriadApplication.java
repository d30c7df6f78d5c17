/*
 * Application subclass that starts the ad setup when the process starts. It gives each non-main
 * process its own WebView data directory, starts the Mobile Ads SDK, reads unit IDs from manifest
 * meta-data into a UnitID, and creates the shared AdMobLauncher. The metrics launcher is created
 * only by initMetrikaLauncher, so getMetrikaLauncher returns null before that call.
 */
package com.se.triad;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TriadApplication extends Application {

    /**
     * Static, so every instance shares them, and each onCreate replaces adlauncher.
     */
    private static AdMobLauncher adlauncher;
    private static MetrikaLauncher mLauncher;
    private UnitID unitID;


    @Override
    public void onCreate() {
        super.onCreate();
        // getProcessName needs API 28. WebView data directories cannot be shared between
        // processes, so only secondary processes get a suffix, and a RuntimeException from the
        // call is swallowed so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            try {
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (RuntimeException ignored) { }
        }
        // The completion listener does nothing, so the launcher is built without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Must run before the launcher is built, because the launcher takes the UnitID filled in
        // here.
        initUnitID();
        adlauncher = new AdMobLauncher(this, unitID);

    }

    /**
     * If the lookup fails, the exception is printed and applicationInfo stays null, so the first
     * metaData access throws. A manifest with no meta-data also leaves metaData null.
     */
    private void initUnitID() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        unitID = new UnitID();
        // A missing key becomes an empty string instead of null; for example, no REWARD_UNIT_ID
        // entry gives "". The metrics ID is read from the key YANDEX_METRIKA_ID.
        unitID.APPOPEN_UNIT_ID = initIfNull(applicationInfo.metaData.getString("APPOPEN_UNIT_ID"));
        unitID.INTERSTITIAL_UNIT_ID = initIfNull(applicationInfo.metaData.getString("INTERSTITIAL_UNIT_ID"));
        unitID.BANNER_UNIT_ID = initIfNull(applicationInfo.metaData.getString("BANNER_UNIT_ID"));
        unitID.NATIVE_UNIT_ID = initIfNull(applicationInfo.metaData.getString("NATIVE_UNIT_ID"));
        unitID.REWARD_UNIT_ID = initIfNull(applicationInfo.metaData.getString("REWARD_UNIT_ID"));
        unitID.YANDEX_METRIKA = initIfNull(applicationInfo.metaData.getString("YANDEX_METRIKA_ID"));
    }

    public AdMobLauncher getAdlauncher() {
        return adlauncher;
    }

    public MetrikaLauncher getMetrikaLauncher() {
        return mLauncher;
    }

    /**
     * Each call builds a new launcher from the UnitID read in onCreate, replacing the shared
     * static one.
     */
    public void initMetrikaLauncher() {
        mLauncher = new MetrikaLauncher(this, unitID);
    }

    private String initIfNull(String arg) {
        return arg == null ? "" : arg;
    }

}
