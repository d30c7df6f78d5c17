/*
 * Builds one manager per ad format (app open, interstitial, banner, native, rewarded) from the
 * unit ids in the given UnitID and hands each out through a getter. It also keeps a growing list
 * of extra native managers, and can switch the five main managers on or off together.
 */
package com.se.triad;

import java.util.ArrayList;

public class AdMobLauncher {
    private final String VERSION = "3.9.8";
    private AppOpenManager appOpenManager;
    private InterstitialManager interstitialManager;
    private BannerManager bannerManager;
    private NativeManager nativeManager;
    private RewardedManager rewardedManager;
    private UnitID unitID;
    /**
     * Extra native managers added by createNativeManager, kept apart from nativeManager.
     */
    private ArrayList<NativeManager> nativeManagerlist;
    private TriadApplication myApplication;

    public AdMobLauncher(TriadApplication application, UnitID selectedID) {

        appOpenManager = new AppOpenManager(application,selectedID.APPOPEN_UNIT_ID);
        interstitialManager = new InterstitialManager(application,selectedID.INTERSTITIAL_UNIT_ID);
        bannerManager = new BannerManager(application,selectedID.BANNER_UNIT_ID);
        nativeManager = new NativeManager(application,selectedID.NATIVE_UNIT_ID);
        rewardedManager = new RewardedManager(application,selectedID.REWARD_UNIT_ID);
        nativeManagerlist = new ArrayList<>();
        myApplication = application;
        unitID = selectedID;

    }

    /**
     * Passes the same flag to the five managers built in the constructor; managers in
     * nativeManagerlist keep their own state.
     */
    public void enableAll(boolean flag){
        appOpenManager.enable(flag);
        interstitialManager.enable(flag);
        bannerManager.enable(flag);
        nativeManager.enable(flag);
        rewardedManager.enable(flag);
    }

    public InterstitialManager getInterstitial(){
        return interstitialManager;
    }

    public AppOpenManager getAppOpen(){
        return appOpenManager;
    }

    public BannerManager getBanner(){
        return bannerManager;
    }

    public NativeManager getNative(){
        return nativeManager;
    }

    /**
     * An empty unitId falls back to the default native id, so createNativeManager("", code) builds
     * a manager on NATIVE_UNIT_ID; unitId must be non-null because its length is read.
     */
    public void createNativeManager(String unitId, String bannerCode){
        if (nativeManagerlist != null){
            String UID = unitId.length() > 0 ? unitId : unitID.NATIVE_UNIT_ID;
            nativeManagerlist.add(new NativeManager(myApplication,UID,bannerCode));
        }
    }

    /**
     * Returns the list field itself, so callers see later additions and can change its contents.
     */
    public ArrayList<NativeManager> getNativeManagerList(){
        return nativeManagerlist;
    }

    public RewardedManager getRewarded(){
        return rewardedManager;
    }


    public String getVersion(){
        return VERSION;
    }
}
