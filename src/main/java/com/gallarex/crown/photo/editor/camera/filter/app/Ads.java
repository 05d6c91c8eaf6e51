/*
 * Wraps one interstitial ad per Ads object and ties its display to navigation. Each show method
 * either shows a loaded ad and waits until it closes to finish the activity or start the next
 * screen, or does that action at once when no ad is ready. Every close reloads the ad so a later
 * request can be served. A static click counter, shared by all instances, limits how often the
 * Context overload shows the ad.
 */
package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the count survives across Ads objects and screens; the Class and Intent overloads
     * also reset it when they show an ad.
     */
    private static int countClickIntertitial = 1;
    private int MaxIntertitial = 4;

    public Ads(Context context) {
        mContext = context;

        // The ad unit id is kept as a Base64 string and decoded here. The first load starts at
        // once, so an ad may be ready by the first show call.
        byte[] firstBytes = Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzM4NzI4NjIyOTg=", Base64.DEFAULT);
        String mAMStrValue = new String(firstBytes);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(mAMStrValue);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Context context) {
        countClickIntertitial++;
        // Example: starting from 1, the next two calls reach 2 and 3 and just finish the activity.
        // The third reaches 4 and, if an ad is loaded, shows it and resets the counter to 1.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            showInterstitialThen(context);
            countClickIntertitial = 1;
        } else {
            // With no ad shown, the activity finishes at once; only an Activity context can be
            // finished.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }

        }
    }

    public void showInterstitialEditor() {
        countClickIntertitial++;
        // Shows the ad whenever it is loaded and otherwise does nothing; the counter rises here
        // but is neither checked nor reset.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mInterstitialAd.show();
        }

    }

    public void showInterstitial(Class<?> cls) {
        countClickIntertitial++;
        // The counter is not checked here, so a loaded ad is always shown before the screen
        // starts.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitialThen(cls);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(new Intent(mContext, cls));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitialThen(intent);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent) {
        // Shows a loaded ad with no follow-up action; when none is loaded, the call has no effect.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(final Context activityContext) {
        // Each show replaces the previous listener, so only the latest follow-up runs when the ad
        // closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading first gives the next show call a fresh ad before the activity goes
                // away.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                if (activityContext instanceof Activity) {
                    Activity activity = (Activity) activityContext;
                    activity.finish();
                }
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(final Class<?> cls) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(new Intent(mContext, cls));
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(final Intent intent) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mInterstitialAd.show();
    }
}
