/*
 * Keeps per-ad-unit state for the ad wrappers: whether the unit is enabled or loaded, a click cap
 * within a time window, and a delay between requests. It also reports ad events to Yandex Metrica
 * through the application. Counters and timestamps persist in the "triadconf" SharedPreferences
 * under keys suffixed with AD_CODE and nativeName. The constructor reads them with AD_CODE 0 and
 * an empty nativeName, and setClickLimit, setRequestTime and checkForClickLimits read them again,
 * so a subclass that changes AD_CODE or nativeName picks up its own keys on those calls.
 */
package com.se.triad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TriadBase {

    protected TriadApplication application;

    protected boolean isLoaded;
    protected boolean isEnable;
    /**
     * When true, responseFormat prefixes the message with " = "; otherwise it yields an empty
     * string.
     */
    protected boolean isResponseMetrika;

    protected boolean isTimeEnable;

    // for clicks
    protected boolean isClickLimitEnable;
    /**
     * True once setClickLimit has been called, and checkForClickLimits does nothing until then;
     * isClickLimitEnable instead records whether the cap has been reached.
     */
    protected boolean clickLimitEnable;

    protected int clickCounter;
    /**
     * Base key for the persisted click count; like every key written by save, it gets AD_CODE and
     * nativeName appended.
     */
    protected final String CLICK_PREFS = "click_state";
    protected int clickLimit;
    private String lastTimeClick;
    /**
     * Length of the click window in seconds; the count resets once the window start is older than
     * this.
     */
    protected int clickLimitSeconds;
    protected CountDownTimer cdt;
    /**
     * Base key for the start of the current click window, written whenever the counter is zero.
     */
    protected final String LAST_TIME = "lastTime_state";

    //for request
    protected int timeRequest;
    /**
     * isRequestTime means a request delay is configured; isRequestTimeEnable means the last
     * recorded request is still inside that delay.
     */
    protected boolean isRequestTime;
    protected boolean isRequestTimeEnable;
    protected int requestCountdown;
    protected final String LAST_REQUEST_TIME = "lastRequestTime_state";
    private String lastTimeRequest;
    /**
     * Window lengths in seconds: 86400 for a day and 43200 for half a day.
     */
    public static int HOUR24=86400;
    public static int HOUR12=HOUR24/2;


    //other
    protected SharedPreferences sp;
    /**
     * Indexed by AD_CODE to build event names; indices 0 to 4 match the *_CODE constants below.
     */
    protected final String[] AD_CODE_STRING = {"AppOpen", "Interstitial", "Banner", "Native", "Rewarded","Application"};
    /**
     * Event-name suffixes; for example, REQUEST_ID after "Interstitial" gives the event
     * "Interstitial_request".
     */
    protected final String DISMISS_ID= "_dismiss";
    protected final String LOADED_ID="_loaded";
    protected final String FAILEDSHOW_ID= "_failedshow";
    protected final String SHOW_ID = "_show";
    protected final String FAILEDLOAD_ID="_failedload";
    protected final String TIMEFINISH_ID="_timefinish";
    protected final String DELAYFINISH_ID="_waitfinish";
    protected final String IMPRESSION_ID="_impression";
    protected final String CLICK_ID="_click";
    protected final String REQUEST_ID="_request";
    protected final String RESPONSE_ID="_response";
    protected final String REWARDREADY_ID="_rewardready";
    protected final String REWARDNOTREADY_ID="_rewardnotready";
    protected final String LIMIT_ID="_limit";
    protected final String ACTIVITY_CREATED_ID = "_activity_created";
    protected final String ACTIVITY_STARTED_ID = "_activity_started";
    protected final String ACTIVITY_RESUMED_ID = "_activity_resumed";
    protected final String ACTIVITY_STOPPED_ID = "_activity_stopped";
    protected final String ACTIVITY_PAUSED_ID = "_activity_paused";
    protected final String ACTIVITY_DESTROYED_ID = "_activity_destroyed";
    protected final String ON_START_METHOD_ID="_onStart";

    protected String unitID;


    /**
     * Appended to every preference key and to the limit event name, so units sharing an AD_CODE
     * keep separate counters; it is empty by default.
     */
    protected String nativeName;
    /**
     * Has no year field, so parsed times fall in 1970 and differences reflect only month, day and
     * clock time.
     */
    private final String timeFormat = "MM:dd:HH:mm:ss";


    protected final int APPOPEN_CODE = 0;
    protected final int INTERSTITIAL_CODE = 1;
    protected final int BANNER_CODE = 2;
    protected final int NATIVE_CODE = 3;
    protected final int REWARDED_CODE = 4;
    protected int AD_CODE = 0;

    public TriadBase(TriadApplication application, String unitID) {
        this.application = application;
        this.unitID = unitID;
        isLoaded = false;
        isEnable = true;
        isResponseMetrika = false;
        clickLimitEnable = false;
        isTimeEnable=false;
        isClickLimitEnable = false;
        clickCounter = 0;
        lastTimeClick="0";
        lastTimeRequest="0";
        timeRequest=0;

        clickLimit = 0;
        isRequestTimeEnable=false;
        isRequestTime=false;
        requestCountdown=0;
        nativeName="";
        initPrefs("triadconf");
        loadConf();
    }


    /**
     * Compares the stored last request time with the new delay: for 60 seconds and a request 20
     * seconds ago, isRequestTimeEnable becomes true, while a request 90 seconds ago makes it
     * false. With no stored request the flag keeps its value, and a zero or negative value turns
     * the delay off.
     */
    public void setRequestTime(int seconds){
        isRequestTime=(seconds>0);
        timeRequest=(isRequestTime)?seconds:0;
        loadConf();
        if (!lastTimeRequest.equals("0")){
            if (diffTime(lastTimeRequest)>seconds){
                isRequestTimeEnable=false;
            }
            else {
                isRequestTimeEnable=true;
            }
        }
    }

    /**
     * Records now as the last request time; lastTimeRequest still holds the value from the last
     * loadConf, so the delay-finished event is sent only when an earlier request had been
     * recorded.
     */
    protected void initRequestTime(String adUnit){
        if (isRequestTime){
            saveTimeRequest();
            if (!lastTimeRequest.equals("0")){
                sendYandexReport(adUnit + DELAYFINISH_ID,"");
            }
            isRequestTimeEnable=true;
        }
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    /**
     * Reloads the stored count, clears it if the window has expired, starts a new window when the
     * count is zero, and marks the cap reached if the stored count already meets limit.
     */
    public void setClickLimit(int limit, int seconds) {
        clickLimit=limit;
        clickLimitSeconds = seconds;
        clickLimitEnable = true;
        loadConf();
        compareTime(lastTimeClick);
        compareClick();
        isClickLimitEnable = (clickCounter >= limit);
    }

    public void enable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void responseMetrika(boolean enable) {
        isResponseMetrika = enable;
    }

    public boolean isResponseMetrika() {
        return isResponseMetrika;
    }

    public boolean isClickLimit() {
        return isClickLimitEnable;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    protected String responseFormat(String msg) {
        return (isResponseMetrika)?(" = "+msg):"";
    }

    protected void initPrefs(String file) {
        sp = application.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Reports a request event before building a plain AdRequest, so each call counts as one
     * request in the metrics.
     */
    protected AdRequest getAdRequest(String adUnit) {
        sendYandexReport(adUnit + REQUEST_ID,"");
        return new AdRequest.Builder().build();
    }

    protected void saveTime() {
        save(LAST_TIME,getTimeNow());
    }

    protected void saveTimeRequest(){
        save(LAST_REQUEST_TIME,getTimeNow());
    }

    protected void saveClicks() {
        save(CLICK_PREFS, "" + clickCounter);
    }


    private void loadConf() {
        try {
            // A null sp throws NullPointerException here and falls back to the defaults.
            clickCounter = Integer.parseInt(sp.getString(CLICK_PREFS + AD_CODE + nativeName, "0"));
        } catch (NullPointerException e) {
            e.printStackTrace();
            clickCounter = 0;
        }
        try {
            lastTimeClick=sp.getString(LAST_TIME + AD_CODE + nativeName,"0");
        }catch (NullPointerException e){
            e.printStackTrace();
            lastTimeClick="0";
        }
        try {
            lastTimeRequest=sp.getString(LAST_REQUEST_TIME + AD_CODE + nativeName,"0");
        }catch (NullPointerException e){
            e.printStackTrace();
            lastTimeRequest="0";
        }
    }


    /**
     * commit writes synchronously; with a null sp the write is dropped without error.
     */
    private void save(String key, String data) {
        try {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(key+AD_CODE + nativeName, data);
            ed.commit();
        }catch (NullPointerException e){

        }
    }

    /**
     * Returns the absolute number of seconds between now and beforeTime, or -1 for the "0" marker;
     * for example, "03:01:10:00:00" against "03:01:10:05:00" gives 300. Unparseable input becomes
     * an IllegalArgumentException.
     */
    private long diffTime(String beforeTime){
        if (beforeTime.equals("0"))return -1;
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        try {
            return Math.abs(format.parse(getTimeNow()).getTime() - format.parse(beforeTime).getTime()) / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String getTimeNow(){
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return format.format(System.currentTimeMillis());
    }

    /**
     * A missing timestamp yields -1, which never exceeds a non-negative clickLimitSeconds, so the
     * counter is not reset.
     */
    private void compareTime(String beforeTime) {
        long timeDiff=diffTime(beforeTime);
        if (timeDiff> clickLimitSeconds) {
            clickCounter = 0;
            saveClicks();
        }
    }

    /**
     * A zero count means a fresh window, so its start time is stamped now.
     */
    private void compareClick() {
        if (clickCounter == 0) {
            saveTime();
        }
    }

    /**
     * A NullPointerException anywhere in the chain is swallowed, so a missing metrics component
     * drops the event; a null content is sent as "null".
     */
    public void sendYandexReport(String head, String content) {
        try {
            application.getMetrikaLauncher().getYandexMetrika().reportEvent(head, "" + content);
        }
        catch (NullPointerException e){

        }
    }

    /**
     * Counts one click. With clickLimit 3, a fresh window goes from 0 to 1 to 2, and the call that
     * finds 2 sends the limit event with "2", raises the count to 3 and sets the cap. Later calls
     * leave the count alone until the window expires. The first call after that resets the count
     * to 0 and clears the cap without counting itself, since the increment check still sees the
     * old flag.
     */
    protected void checkForClickLimits() {
        if (!clickLimitEnable) return;
        loadConf();
        compareTime(lastTimeClick);
        compareClick();
        if (clickCounter == (clickLimit - 1)) {
            sendYandexReport(AD_CODE_STRING[AD_CODE] + nativeName + LIMIT_ID, "" + clickCounter);
        }
        if (!isClickLimitEnable) {
            clickCounter++;
            saveClicks();
        }
        isClickLimitEnable = (clickCounter >= clickLimit);
    }

}
