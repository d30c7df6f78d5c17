/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class ResponseInfo {

    /** No mediation adapter answers here, so the list is empty. */
    public List<String> getAdapterResponses() {
        return new ArrayList<>();
    }
}
