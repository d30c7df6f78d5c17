package com.rennodex.videodownloader;

import android.app.Activity;

/**
 * Base of the app's screens. They call nothing beyond Activity's own members.
 */
public class BaseActivity extends Activity {
}
