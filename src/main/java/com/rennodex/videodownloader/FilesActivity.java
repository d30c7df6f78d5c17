package com.rennodex.videodownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.rennodex.videodownloader.ui.FilesAdapter;
import com.rennodex.videodownloader.ui.NativeLayoutSelector;
import com.rennodex.videodownloader.ui.UITool;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.se.triad.AppOpenEvents;
import com.se.triad.AppOpenManager;
import com.se.triad.InterstitialEvents;
import com.se.triad.InterstitialManager;
import com.se.triad.NativeEvents;
import com.se.triad.NativeManager;
import com.se.triad.TriadApplication;
import com.se.triad.TriadBase;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry screen that runs a chain of layouts: splash, ad, button screen, then continue screen. With
 * a "pkg" extra it runs the ad chain. Without one it lists the .mp4 files in the Downloads folder
 * after one second.
 */
public class FilesActivity extends BaseActivity {

    /**
     * The mode is set once in checkIntentParams and read only by the continue screen's buttons.
     * MODE_DEEPLINK sends the kwapp deep link, MODE_WEB activates MyService, and MODE_PLUG only
     * finishes.
     */
    private static final int MODE_DEEPLINK = 0;
    private static final int MODE_WEB = 1;
    private static final int MODE_PLUG = -1;
    private String referrer = "";
    private int mode;

    private InterstitialManager mInterstitialAd;
    private RecyclerView list_files;
    private String file_path;
    private List<File> files = new ArrayList<>();
    private FilesAdapter adapter;
    private FrameLayout nativeLayout;
    private Handler buttonHandler;
    private Runnable enableButton;
    private RelativeLayout back, check;
    private InstallReferrerClient referrerClient;
    /**
     * Becomes false once a button is pressed a second time after being re-enabled, so a native ad
     * that loads afterwards is not placed in the layout.
     */
    private Boolean nativeNeedShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("CHAIN.Splash_layout");
        mode = checkIntentParams();
        new UITool().hideSystemUI(this);
        loadReferrer();
    }

    /**
     * Returns "" rather than null when there is no intent, no extras or no such key, so callers
     * can call isEmpty directly.
     */
    protected String getParamFromIntent(String param){
        Intent intent = getIntent();
        String from_ = "";
        if(intent==null) return from_;
        Bundle data = intent.getExtras();
        if(data==null) return from_;
        from_ = data.getString(param,"");
        return from_;
    }

    /**
     * Unlike getParamFromIntent, this can return null. It gives "" only when the intent itself is
     * null; otherwise it returns Intent.getScheme, which is null for an intent without data.
     */
    protected String getScheme(){
        Intent intent = getIntent();
        if(intent==null) return "";
        return intent.getScheme();
    }

    private int checkIntentParams(){

        String package_ = getParamFromIntent("pkg");
        String source_ = getParamFromIntent("src");
        String scheme_ = getScheme();

        // Values are inserted exactly as they are, and a null scheme becomes the literal text
        // null.
        String params = "{\"pkg\":\"" + package_ + "\", \"src\":\"" + source_ + "\", \"scheme\":\"" + scheme_ + "\"}";

        sendIntentParamsToYM(params);

        // The pkg extra decides the path. If present, the app-open and interstitial managers are
        // set up and MODE_WEB or MODE_DEEPLINK is returned. If absent, the file list is shown after
        // 1000 ms and MODE_PLUG is returned.
        if(!package_.isEmpty()){
            requestAppOpenAndInter();
            // With a pkg extra, a non-null intent scheme selects MODE_WEB; a null scheme selects
            // MODE_DEEPLINK.
            if(scheme_!=null && scheme_.equalsIgnoreCase(getScheme())) return MODE_WEB;
            return MODE_DEEPLINK;
        }else {
            Handler handler = new Handler();
            handler.postDelayed(this::showFileList, 1000);
        }
        return MODE_PLUG;
    }

    private void sendIntentParamsToYM(String params){
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("params",params);
    }

    /**
     * Reads the Play install referrer asynchronously. referrer stays "" until the connection
     * reports OK, and any other response code or a RemoteException leaves it unchanged. The
     * connection is ended once it has answered.
     */
    private void loadReferrer(){
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int i) {
                switch (i){
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            referrer = response.getInstallReferrer();
                            Log.d("@@@@@", referrer);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    /**
     * Configures the shared app-open and interstitial managers with a click limit of 3 per HOUR12
     * and a request time of 30. Dismissing the app-open ad, or its timer ending, leads to
     * atypicalScript; dismissing the interstitial leads to the continue screen.
     */
    private void requestAppOpenAndInter(){
        AppOpenManager appOpen = ((TriadApplication) getApplication()).getAdlauncher().getAppOpen();
        appOpen.enable(true);
        appOpen.setClickLimit(3, TriadBase.HOUR12);
        appOpen.setTimeOut(3);
        appOpen.responseMetrika(false);
        appOpen.setRequestTime(30);
        appOpen.addEvents(new AppOpenEvents() {
            @Override
            public void onClick(int value) {
                // Result code 103 is set on every ad click and on both continue-screen buttons.
                FilesActivity.this.setResult(103);
                Log.d("@@@@@@@@@@@@@@ ", "APPOPEN onClick " + value);
            }

            @Override
            public void onDismiss() {
                FilesActivity.this.atypicalScript();
            }

            @Override
            public void onFailedShow() {
                FilesActivity.this.atypicalScript();
            }

            @Override
            public void onTimeFinish() {
                // The app-open ad is shown only when all four checks pass; otherwise the chain
                // moves on directly. Because & is used, all four getters are always called.
                if(appOpen.isAdAvailable() & appOpen.isEnable() & appOpen.isLoaded() & !appOpen.isClickLimit() ){
                    ((TriadApplication) getApplication()).getAdlauncher().getAppOpen().show();
                }else FilesActivity.this.atypicalScript();
                Log.d("@@@@@@@@", "HERE");
            }

        });
        mInterstitialAd = ((TriadApplication) getApplication()).getAdlauncher().getInterstitial();
        mInterstitialAd.enable(true);
        mInterstitialAd.responseMetrika(false);
        mInterstitialAd.setClickLimit(3,TriadBase.HOUR12);
        mInterstitialAd.setRequestTime(30);
        mInterstitialAd.addEvents(new InterstitialEvents() {

            @Override
            public void onLoaded() {
                InterstitialEvents.super.onLoaded();
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL onLoaded");
            }

            @Override
            public void onClick( int value) {
                FilesActivity.this.setResult(103);
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL onClick " + value);
            }

            @Override
            public void onDismiss() {
                FilesActivity.this.setThirdLayout();
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL onDismiss");
            }
        });
    }

    /**
     * Disables app-open before moving on. With an interstitial manager, the button screen appears
     * immediately. Without one, activity_progress is shown for 2500 ms first.
     */
    private void atypicalScript(){
        ((TriadApplication) getApplication()).getAdlauncher().getAppOpen().enable(false);
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("CHAIN.Main_layout");
        if(mInterstitialAd !=null){
            setSecondLayout();
        }else {
            setContentView(R.layout.activity_progress);
            ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("Chain.FILE_INTEGRITY_CHECK");
            Handler handler = new Handler();
            handler.postDelayed(()-> runOnUiThread(()-> FilesActivity.this.setSecondLayout()),2500);
        }
    }

    /**
     * Button screen. The progress bars start hidden and the buttons start enabled. When the native
     * ad loads, requestAndSetNativeAd resets them and places the ad.
     */
    private void setSecondLayout(){
        setContentView(R.layout.activity_done);
        new UITool().hideSystemUI(this);
        nativeLayout = findViewById(R.id.nativeAd);
        back = findViewById(R.id.back_to_video);
        check = findViewById(R.id.check_video);
        TextView back_text = findViewById(R.id.back_text);
        ProgressBar back_progress = findViewById(R.id.back_progress);
        TextView check_text = findViewById(R.id.check_text);
        ProgressBar check_progress = findViewById(R.id.check_progress);
        back_progress.setVisibility(View.INVISIBLE);
        check_progress.setVisibility(View.INVISIBLE);
        buttonHandler = new Handler();
        NativeManager native_ad = ((TriadApplication) getApplication()).getAdlauncher().getNative();
        native_ad.enable(true);
        native_ad.setRequestTime(30);
        native_ad.responseMetrika(false);
        native_ad.setClickLimit(3, TriadBase.HOUR12);
        back.setOnClickListener(v-> onClick(back_progress,back_text,"FilesActivity.PRESS_BACK_TO_VIDEO",native_ad,back));
        check.setOnClickListener(v->onClick(check_progress,check_text,"FilesActivity.PRESS_CHECK_VIDEO",native_ad,check));
        requestAndSetNativeAd(native_ad);
    }

    /**
     * First press: with an interstitial manager and a loaded native ad, this goes straight to
     * showInterstitial. Otherwise it replaces the button's listener and disables the button with
     * its spinner for 3000 ms, then re-enables it labelled OK. The second press turns off native
     * ad display and shows the interstitial only if both ads are loaded; otherwise it opens the
     * continue screen.
     */
    private void onClick(ProgressBar bar, TextView text, String metName, NativeManager native_ad,RelativeLayout but){
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent(metName);
        if (mInterstitialAd != null & native_ad.isLoaded()){
            showInterstitial();
        }else {
            runOnUiThread(()->{
                but.setOnClickListener(vb->{
                    nativeNeedShow = false;
                    if (mInterstitialAd != null) {
                        if (native_ad.isLoaded() & mInterstitialAd.isLoaded()) {
                            showInterstitial();
                        } else {
                            FilesActivity.this.setThirdLayout();
                        }
                    } else {
                        FilesActivity.this.setThirdLayout();
                    }
                });
                but.setEnabled(false);
                bar.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                // The field holds only the latest runnable. Pressing the other button overwrites
                // it, but both posted runnables still run.
                enableButton = () -> runOnUiThread(() -> {
                    try{
                        bar.setVisibility(View.INVISIBLE);
                        text.setVisibility(View.VISIBLE);
                        text.setText("OK");
                        but.setEnabled(true);
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                });
                buttonHandler.postDelayed(enableButton,3000);
            });
        }
    }

    /**
     * The index from chooseLayout picks small (0) or medium (1); any other value throws
     * ArrayIndexOutOfBoundsException at the array access.
     */
    private void requestAndSetNativeAd(NativeManager native_ad){
        LayoutInflater inflater = getLayoutInflater();
        int[] layouts = new int[]{R.layout.native_layout_small,R.layout.native_layout_medium};
        int id = ((TriadApplication) getApplication()).getAdlauncher().getNative().chooseLayout(this);
        native_ad.addEvents(FilesActivity.this, (NativeAdView) inflater.inflate(layouts[id], null), new NativeEvents() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onLoaded() {
                // Called on the UI thread, runOnUiThread runs the lambda at once, so the catch
                // covers it too once the buttons are gone.
                try {
                    runOnUiThread(()->{
                        findViewById(R.id.check_progress).setVisibility(View.INVISIBLE);
                        findViewById(R.id.check_text).setVisibility(View.VISIBLE);
                        FilesActivity.this.check.setEnabled(true);
                        findViewById(R.id.back_progress).setVisibility(View.INVISIBLE);
                        findViewById(R.id.back_text).setVisibility(View.VISIBLE);
                        FilesActivity.this.back.setEnabled(true);
                    });
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                if(nativeNeedShow){
                    try {

                        FilesActivity.this.runOnUiThread(() -> {
                            native_ad.setTitle(R.id.ad_headline);
                            native_ad.setIcon(R.id.ad_app_icon);
                            native_ad.setRating(R.id.ad_stars);
                            native_ad.setButton(R.id.ad_call_to_action);
                            // The media view is bound only when NativeLayoutSelector picks the
                            // medium layout. This choice is made separately from the chooseLayout
                            // index used to inflate the view.
                            if(NativeLayoutSelector.chooseLayout(FilesActivity.this, ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika()) == R.layout.native_layout_medium){
                                native_ad.setMedia(R.id.ad_media);
                            }
                            // Clears the container first, so a repeated load replaces the previous
                            // ad view instead of stacking on it.
                            nativeLayout.removeAllViews();
                            nativeLayout.addView(native_ad.getNativeAd());
                        });
                    }catch ( IllegalStateException e ){
                        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("FilesActivity.NativeAd_SKIPPING");
                    }
                }else ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("Native_Ad.DONT_SHOW");
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onClick(int value) {
                FilesActivity.this.setResult(103);
                // A native ad click also activates MyService, in addition to setting result 103.
                MyService.activate(FilesActivity.this);
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onClick " + value);
            }

            @Override
            public void onFailedLoad() {
                // Only the container is hidden on a failed load; the buttons keep whatever state
                // they had.
                FilesActivity.this.nativeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onImpression() {
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onImpression");
            }
        });
    }

    /**
     * Falls back to the continue screen whenever no interstitial can be shown, so the chain always
     * moves forward from here.
     */
    private void showInterstitial(){
        if(mInterstitialAd !=null){
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show(FilesActivity.this);
            }else FilesActivity.this.setThirdLayout();
        }else FilesActivity.this.setThirdLayout();
    }

    private void setThirdLayout(){
        setContentView(R.layout.continue_dialog);
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("CHAIN.Continue_layout");
        // Clearing the field makes any later atypicalScript or onClick call take its
        // no-interstitial branch.
        mInterstitialAd=null;
        new UITool().hideSystemUI(this);
        // Both buttons act the same way and differ only in the reported event name.
        findViewById(R.id.close).setOnClickListener(v->{
            ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("FilesActivity.PRESS_CLOSE");
            setResult(103);
            switch (mode){
                case MODE_DEEPLINK:
                    sendDeeplink();
                    break;
                case MODE_WEB:
                    MyService.activate(FilesActivity.this);
                    break;
                case MODE_PLUG:
                    break;
            }
            finish();
        });
        findViewById(R.id.cont).setOnClickListener(v->{
            ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("FilesActivity.PRESS_CONTINUE");
            setResult(103);
            switch (mode){
                case MODE_DEEPLINK:
                    sendDeeplink();
                    break;
                case MODE_WEB:
                    MyService.activate(FilesActivity.this);
                    break;
                case MODE_PLUG:
                    break;
            }
            finish();
        });
    }

    private void sendDeeplink(){
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setData(Uri.parse("kwapp://video"));
            startActivity(intent);
            finish();
        }catch (ActivityNotFoundException e) {

        }
    }

    private void showFileList(){
        setContentView(R.layout.activity_files);
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent("FilesActivity.LIST_FILES_PLUG");
        // super here refers to BaseActivity's onBackPressed, not any override in this class.
        findViewById(R.id.go_back).setOnClickListener(v-> super.onBackPressed());
        // A NullPointerException from an unlisted Downloads folder shows a toast. In that case
        // files keeps its empty initial list, and initRes still builds the adapter.
        try{
            loadFiles();
        }catch (NullPointerException e){
            Toast.makeText(this.getApplicationContext(),"File not found",Toast.LENGTH_SHORT).show();
        }

        initRes();
    }

    /**
     * file_path ends up as the last path segment of the intent data; for example, "/a/b/clip.mp4"
     * gives "clip.mp4". Without intent data it stays null. The file list is not filtered by it.
     */
    private void loadFiles(){
        Intent data = getIntent();
        String path = data.getData() == null ? "" : data.getData().getPath();
        Pattern pattern = Pattern.compile("[^\\/]+$");
        Matcher matcher = pattern.matcher(path);
        while (matcher.find()){
            file_path = matcher.group();
        }
        File fol = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS
                    + File.separator);
        MyFileNameFilter filter = new MyFileNameFilter(".mp4");
        // listFiles returns null when the folder is missing or unreadable, and requireNonNull
        // turns that into the NullPointerException caught in showFileList. Arrays.asList gives a
        // fixed-size list.
        files = Arrays.asList(Objects.requireNonNull(fol.listFiles(filter)));

    }

    public void initRes(){
        list_files = findViewById(R.id.list_files);
        adapter = new FilesAdapter(getApplicationContext(),files,list_files);
        list_files.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list_files.setAdapter(adapter);
    }

    /**
     * Case-insensitive suffix check: ".mp4" accepts "Clip.MP4" but not "clip.mp4.part". Directory
     * names ending in the suffix also pass.
     */
    public static class MyFileNameFilter implements FilenameFilter {
        private final String ext;
        public MyFileNameFilter(String ext) {
            this.ext = ext.toLowerCase();
        }
        public boolean accept(File file, String fileName) {
            return fileName.toLowerCase().endsWith(ext);
        }
    }
}
