/*
 * Shows the activity_main layout once the superclass onCreate has run, and adds nothing else.
 */
package com.rennodex.videodownloader;

import android.os.Bundle;

/**
 * The screen that SplashActivity opens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
