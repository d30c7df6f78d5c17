/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 */
package com.google.android.gms.ads;

public class MediaContent {
}
