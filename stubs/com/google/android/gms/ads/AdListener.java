package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (the ad service is not served here): every callback
 * is empty, so callers override only what they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
