package com.google.android.gms.ads;

/**
 * Stand-in for the mobile-ads SDK's AdListener, which no registry here serves. InterstitialAd's
 * stand-in calls onAdClosed when its ad is closed.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
