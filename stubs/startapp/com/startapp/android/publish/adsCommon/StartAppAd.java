/*
 * Stand-in for the StartApp ad SDK's interstitial, which can't be had here. It shows no ad, makes
 * no network call and tells the listener that the ad was not displayed. It counts the requests so
 * that a run can see when the app asked for one.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public static int requests;

    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        requests++;
        listener.adNotDisplayed(this);
    }
}
