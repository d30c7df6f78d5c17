package com.rennodex.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rennodex.videodownloader.ui.UITool;
import com.se.triad.AppOpenEvents;
import com.se.triad.AppOpenManager;
import com.se.triad.TriadApplication;
import com.se.triad.TriadBase;

public class SplashActivity extends BaseActivity {

    private AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new UITool().hideSystemUI(this);
        ((TriadApplication) getApplication()).getMetrikaLauncher().getYandexMetrika().reportEvent(((TriadApplication) getApplication()).getAdlauncher().getVersion());
        requestAppOpen();
    }

    /**
     * App-open ad with a timeout of 3. When the timer ends, the ad is shown only if it is enabled,
     * loaded and available. Its dismissal, a failed show and the fallback lead to startMainActivity.
     */
    private void requestAppOpen(){
        appOpenManager = ((TriadApplication) getApplication()).getAdlauncher().getAppOpen();
        appOpenManager.enable(true);
        appOpenManager.setRequestTime(30);
        appOpenManager.setClickLimit(3, TriadBase.HOUR12);
        appOpenManager.setTimeOut(3);
        appOpenManager.addEvents(new AppOpenEvents() {
            @Override
            public void onClick(int value) {
                Log.d("@@@@@@@@@@@@@@ ", "APPOPEN onClick " + value);
            }

            @Override
            public void onDismiss() {
                SplashActivity.this.startMainActivity();
            }

            @Override
            public void onFailedShow() {
                SplashActivity.this.startMainActivity();
            }

            @Override
            public void onTimeFinish() {
                Log.d("@@@@@@@@@@@@ ", "APPOPEN TIMER FINISH");
                if(appOpenManager.isEnable() && appOpenManager.isLoaded() && appOpenManager.isAdAvailable() ){
                    appOpenManager.show();
                }else SplashActivity.this.startMainActivity();
            }

        });
    }

    public void startMainActivity(){
        // App-open is disabled only after MainActivity has been started.
        startActivity(new Intent(this,MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        appOpenManager.enable(false);
        finish();
    }
}
