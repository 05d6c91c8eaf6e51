package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads interstitial (the ad service is not served here). No ad ever
 * loads, unless a test turns on setTestAdLoads; then loadAd marks the ad as loaded and show
 * opens it and closes it again on the main looper.
 */
public class InterstitialAd {

    /**
     * Shared by every ad; off by default.
     */
    private static boolean sTestAdLoads = false;

    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Lets a test decide whether later loadAd calls make their ad loaded.
     */
    public static void setTestAdLoads(boolean loads) {
        sTestAdLoads = loads;
    }

    /**
     * The unit id is not used, since nothing is requested.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Marks the ad as loaded only when setTestAdLoads(true) was called; otherwise nothing happens.
     */
    public void loadAd(AdRequest request) {
        if (sTestAdLoads) {
            mLoaded = true;
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing when no ad is loaded. Otherwise the ad is used up, onAdOpened runs at once and
     * onAdClosed is posted to the main looper. The closing listener is read when the post runs, so
     * a listener set right after show() gets the close.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdOpened();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }
}
