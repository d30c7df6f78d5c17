/*
 * Checks the ad library's managers inside the app. The application builds them from the manifest,
 * and each test enables one, attaches a Recorder and lets its loads run with idle. Recorder
 * appends every callback to events, so a test can assert their exact order, while Reports reads
 * what was sent to Metrica. Click counts, click windows and request times are kept in the
 * triadconf preferences under keys made of the ad type and the manager's name, so a new manager
 * sees what earlier ones wrote.
 */
package com.se.triad;

import static com.se.triad.Reports.count;
import static com.se.triad.Reports.idle;
import static com.se.triad.Reports.reported;
import static com.se.triad.Reports.stamp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rennodex.videodownloader.MainActivity;
import com.rennodex.videodownloader.MyApplication;
import com.rennodex.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {

    /**
     * The interstitial unit that the manifest gives, also used for the extra interstitial managers
     * built below.
     */
    private static final String TEST_UNIT = "ca-app-pub-3940256099942544/1033173712";
    private final TriadApplication app = (TriadApplication) RuntimeEnvironment.getApplication();
    private final AdMobLauncher ads = app.getAdlauncher();
    /**
     * Recorder fills this in callback order, and each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void applicationBuildsDisabledManagersFromTheManifestAndActivatesMetrica() {
        assertEquals("ca-app-pub-3940256099942544/3419835294", ads.getAppOpen().unitID);
        assertEquals(TEST_UNIT, ads.getInterstitial().unitID);
        assertEquals("ca-app-pub-3940256099942544/2247696110", ads.getNative().unitID);
        // The manifest names no banner or rewarded unit.
        assertEquals("", ads.getBanner().unitID);
        assertEquals("", ads.getRewarded().unitID);
        for (TriadBase manager : new TriadBase[]{ads.getAppOpen(), ads.getInterstitial(), ads.getBanner(), ads.getNative(), ads.getRewarded()}) {
            assertFalse(manager.isEnable());
        }
        // Metrica is active: the manager exists, and an event sent through it is seen by reported.
        assertNotNull(app.getMetrikaLauncher().getYandexMetrika());
        app.getMetrikaLauncher().getYandexMetrika().reportEvent("started");
        assertTrue(reported("started"));
    }

    @Test
    public void appOpenFetchesOnComingToTheForegroundAndShowsOnTheNext() {
        // Runs the app's androidx startup initializers before the first activity starts, as a
        // process start would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rennodex.videodownloader.androidx-startup");
        AppOpenManager appOpen = ads.getAppOpen();
        appOpen.enable(true);
        appOpen.addEvents(new Recorder());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertTrue(reported("Application_onStart"));
        assertTrue(reported("Application_activity_started"));
        assertTrue(appOpen.isAdAvailable());
        // Coming to the foreground only fetches: the ad is loaded but not yet shown.
        assertEquals(List.of("startLoad", "loaded"), events);

        screen.pause().stop();
        idle(1000);
        // Coming back after a second in the background shows the loaded ad, which ends with its
        // dismissal.
        screen.restart().resume();
        assertTrue(events.contains("dismiss"));
        assertTrue(reported("AppOpen_show"));
        // The process lifecycle outlives this test: leave it in the background.
        screen.pause().stop();
        idle(1000);
    }

    @Test
    public void clicksAreCountedPerTypeAndNameUpToTheLimitAndKeptInPreferences() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeManager feed = nativeManager("feed");
        // At most 2 clicks are allowed within a HOUR12 window.
        feed.setClickLimit(2, TriadBase.HOUR12);
        NativeAdView view = load(feed, activity);
        feed.setButton(R.id.ad_call_to_action);
        view.getCallToActionView().performClick();
        assertFalse(feed.isClickLimit());
        assertEquals(0, count("Nativefeed_limit"));
        // Three clicks in all, but the stored count stops at the limit of 2 and Nativefeed_limit
        // is reported only once.
        view.getCallToActionView().performClick();
        view.getCallToActionView().performClick();
        assertTrue(feed.isClickLimit());
        assertEquals(1, count("Nativefeed_limit"));
        // The key joins click_state3 with the manager's name; the native managers' request-time
        // key carries the same state3 part.
        assertEquals("2", prefs().getString("click_state3feed", null));

        // Once the limit is reached, no load is requested.
        feed.addEvents(activity, inflate(activity), new Recorder());
        idle(0);
        // Still one request, the one that load made above.
        assertEquals(1, count("Native_request"));

        // A new manager with the same name reads the same key, so it starts at the limit; another
        // name and the interstitial keep counts of their own.
        NativeManager sameName = nativeManager("feed");
        sameName.setClickLimit(2, TriadBase.HOUR12);
        assertTrue(sameName.isClickLimit());
        NativeManager otherName = nativeManager("list");
        otherName.setClickLimit(2, TriadBase.HOUR12);
        assertFalse(otherName.isClickLimit());
        ads.getInterstitial().setClickLimit(2, TriadBase.HOUR12);
        assertFalse(ads.getInterstitial().isClickLimit());
    }

    @Test
    public void clickWindowThatExpiredStartsTheCountAgain() {
        // The window began a month ago, at this time of day.
        String now = stamp(System.currentTimeMillis());
        // stamp's first two characters are the month, so the window start moves back one month
        // with January wrapping to December: a stamp beginning 01 becomes 12, and one beginning 07
        // becomes 06.
        int month = Integer.parseInt(now.substring(0, 2));
        String monthAgo = String.format("%02d", month == 1 ? 12 : month - 1) + now.substring(2);
        prefs().edit().putString("click_state3feed", "2").putString("lastTime_state3feed", monthAgo).commit();
        NativeManager feed = nativeManager("feed");
        feed.setClickLimit(2, TriadBase.HOUR12);
        assertFalse(feed.isClickLimit());
        // An expired window resets the stored count to 0.
        assertEquals("0", prefs().getString("click_state3feed", null));
    }

    @Test
    public void requestTimeBlocksTheNextRequestWithinItsSeconds() {
        InterstitialManager first = ads.getInterstitial();
        first.enable(true);
        // After a request, the next one of this type is held back for 30 seconds.
        first.setRequestTime(30);
        first.addEvents(new Recorder());
        idle(0);
        assertTrue(events.contains("loaded"));

        // A fresh manager reads the request time that the first one stored, so within 30 seconds
        // it sends no request and the count stays 1.
        InterstitialManager within = new InterstitialManager(app, TEST_UNIT);
        within.setRequestTime(30);
        within.addEvents(new Recorder());
        assertEquals(1, count("Interstitial_request"));

        // Moving the stored time 60 seconds back puts it outside the 30-second window, so the next
        // manager requests again.
        prefs().edit().putString("lastRequestTime_state1", stamp(System.currentTimeMillis() - 60_000)).commit();
        InterstitialManager after = new InterstitialManager(app, TEST_UNIT);
        after.setRequestTime(30);
        after.addEvents(new Recorder());
        assertEquals(2, count("Interstitial_request"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerIsSizedFromTheDisplayAndRelaysItsLoad() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerManager banner = ads.getBanner();
        banner.enable(true);
        banner.setUnitID("ca-app-pub-3940256099942544/6300978111");
        banner.setActivity(activity, BannerManager.MIDDLE_BANNER);
        // At 360 dp by 640 dp, the middle banner is the display's width by a sixth of its height:
        // 640 / 6 = 106 in integer division.
        AdSize size = banner.getAdView().getAdSize();
        assertEquals(360, size.getWidth());
        assertEquals(640 / 6, size.getHeight());
        banner.addEvents(new Recorder());
        idle(0);
        assertTrue(banner.isLoaded());
        assertEquals(List.of("loaded"), events);

        // An empty unit ID makes the next load fail; the new Recorder writes into the same events
        // list, after the earlier loaded.
        banner.setUnitID("");
        banner.setActivity(activity, BannerManager.SMALL_BANNER);
        banner.addEvents(new Recorder());
        idle(0);
        assertFalse(banner.isLoaded());
        assertEquals(List.of("loaded", "failedLoad"), events);
    }

    @Test
    public void rewardedShowHandsTheRewardOnOrReportsNotReady() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RewardedManager rewarded = ads.getRewarded();
        rewarded.enable(true);
        rewarded.setUnitID("ca-app-pub-3940256099942544/5224354917");
        rewarded.addEvents(new Recorder());
        idle(0);
        // show delivers the callbacks in the order asserted below, with the reward between
        // impression and dismissal.
        rewarded.show(activity);
        // The listener reads the reward that it is told of.
        assertEquals(List.of("loaded", "show", "impression", "reward 1", "dismiss"), events);
        assertNotNull(rewarded.getRewardType());

        // With no new load since the first show, the second show reports not ready, both to the
        // listener and to Metrica.
        rewarded.show(activity);
        assertEquals("notReady", events.get(events.size() - 1));
        assertTrue(reported("Rewarded_rewardnotready"));
    }

    @Test
    public void namedNativeManagerFallsBackToTheDefaultUnitAndHidesMissingAssets() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeManager feed = nativeManager("feed");
        // The list held no named manager before, and the empty unit ID falls back to the default
        // native manager's unit.
        assertEquals(1, ads.getNativeManagerList().size());
        assertEquals(ads.getNative().unitID, feed.unitID);

        // The view is built in code and holds only the four asset views, with no layout behind it.
        NativeAdView view = new NativeAdView(activity, null);
        int[] ids = {R.id.ad_body, R.id.ad_price, R.id.ad_store, R.id.ad_advertiser};
        for (int id : ids) {
            TextView text = new TextView(activity);
            text.setId(id);
            view.addView(text);
        }
        // Without a listener the ad loads all the same.
        feed.addEvents(activity, view, null);
        idle(0);
        assertTrue(reported("Native_feed_loaded"));
        // The setters run after the load, and each leaves its view GONE.
        feed.setBody(R.id.ad_body);
        feed.setPrice(R.id.ad_price);
        feed.setStore(R.id.ad_store);
        feed.setAdvertiser(R.id.ad_advertiser);
        for (View asset : new View[]{view.getBodyView(), view.getPriceView(), view.getStoreView(), view.getAdvertiserView()}) {
            assertEquals(View.GONE, asset.getVisibility());
        }
    }

    @Test
    public void responseDetailIsReportedOnlyWhenEnabled() {
        InterstitialManager interstitial = ads.getInterstitial();
        interstitial.enable(true);
        interstitial.setUnitID("");
        interstitial.addEvents(new Recorder());
        idle(0);
        // Without responseMetrika, the failure is reported in its short form, which ends in a
        // space and carries no detail.
        assertTrue(reported("Interstitial_failedload "));
        assertFalse(reported("Interstitial_failedload = "));

        // From here on, the failure report carries the response detail after " = ".
        interstitial.responseMetrika(true);
        interstitial.addEvents(new Recorder());
        idle(0);
        assertTrue(reported("Interstitial_failedload = "));
        // Both loads failed, and each added one failedLoad.
        assertEquals(List.of("failedLoad", "failedLoad"), events);
    }

    @Test
    @Config(application = BadMetricaKeyApplication.class)
    public void metricaKeyThatFailsValidationLeavesNoManagerAndAdsReportNothing() {
        // UnitID's default key fails Metrica's check, so no Metrica manager is made.
        assertNull(app.getMetrikaLauncher().getYandexMetrika());
        InterstitialManager interstitial = ads.getInterstitial();
        interstitial.enable(true);
        interstitial.addEvents(new Recorder());
        idle(0);
        // Ads still work without Metrica: the load completes and no Interstitial event is
        // reported.
        assertEquals(List.of("loaded"), events);
        assertFalse(reported("Interstitial"));
    }

    /** The app with a Metrica key that is not of Metrica's form: UnitID's default. */
    public static class BadMetricaKeyApplication extends MyApplication {
        @Override
        public MetrikaLauncher getMetrikaLauncher() {
            // Replaces the application's launcher with one built from a default UnitID.
            return new MetrikaLauncher(this, new UnitID());
        }
    }

    private NativeManager nativeManager(String name) {
        // An empty unit ID asks for the default native unit; the new manager is the list's last
        // element.
        ads.createNativeManager("", name);
        return ads.getNativeManagerList().get(ads.getNativeManagerList().size() - 1);
    }

    private NativeAdView load(NativeManager manager, Activity activity) {
        NativeAdView view = inflate(activity);
        manager.addEvents(activity, view, new Recorder());
        // idle(0) lets the load complete before the view is returned.
        idle(0);
        return view;
    }

    private static NativeAdView inflate(Activity activity) {
        // With a null root, the inflated view has no parent to take layout params from.
        return (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_layout_small, null);
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the file the library keeps its counts and times in.
        return app.getSharedPreferences("triadconf", 0);
    }

    /** Notes each event that a manager hands on. */
    private class Recorder implements AppOpenEvents, InterstitialEvents, BannerEvents, RewardedEvents, NativeEvents {
        public void onDismiss() { events.add("dismiss"); }
        public void onClick(int clicks) { events.add("click"); }
        public void onTimeFinish() { events.add("timeFinish"); }
        public void onStartLoad() { events.add("startLoad"); }
        public void onLoaded() { events.add("loaded"); }
        public void onFailedLoad() { events.add("failedLoad"); }
        public void onFailedShow() { events.add("failedShow"); }
        public void onShow() { events.add("show"); }
        public void onImpression() { events.add("impression"); }
        /**
         * onClick ignores its count, and the reward entry reads the amount from the rewarded
         * manager, which the assertion expects to be 1.
         */
        public void onUserEarnedReward() { events.add("reward " + ads.getRewarded().getRewardAmount()); }
        public void onUserRewardNotReady() { events.add("notReady"); }
    }
}
