package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one interstitial ad. The ad is shown before a finish or a navigation, or that action runs
 * directly when no ad is ready.
 */
public class Ads {
    private Context mContext;
    private InterstitialAd mmInterstitialAd;
    /**
     * This counter is static, so it is shared by every Ads instance.
     */
    private static int countClickIntertitial = 1;
    private int MaxIntertitial = 4;

    public Ads(Context context) {
        mContext = context;

        // The ad unit id is kept Base64-encoded and decoded here. The first ad starts loading at
        // construction.
        byte[] firstBytes = Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzM4NzI4NjIyOTg=", Base64.DEFAULT);
        String mAMStrValue = new String(firstBytes);
        mmInterstitialAd = new InterstitialAd(context);
        mmInterstitialAd.setAdUnitId(mAMStrValue);
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * An ad is shown only when one is loaded and the counter reaches 4. After a reset to 1, calls
     * raise it to 2, 3, then 4, so every third call can show an ad. Otherwise the activity
     * finishes at once.
     */
    public void showInterstitial(Context context) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            newmInterstitialAd(context);
            countClickIntertitial = 1;
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }

        }
    }

    /**
     * This does not reset the counter and does nothing when no ad is loaded.
     */
    public void showInterstitialEditor() {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            mmInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Each close starts loading a new ad, so a later call can show one.
                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mmInterstitialAd.show();
        }

    }

    /**
     * Unlike the Context variant, this ignores the counter and shows an ad whenever one is loaded.
     * The target starts after the ad closes, or at once when none is loaded.
     */
    public void showInterstitial(Class<?> cls) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(cls);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(new Intent(mContext, cls));
        }
    }

    /**
     * Same rule as the Class variant, but it starts the given intent.
     */
    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(intent);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent) {
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {


        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Context activityContext) {
        // setAdListener replaces any earlier listener, so only the latest close action runs.
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());

                // The finish is deferred until the ad closes so the ad appears over the current
                // screen.
                if (activityContext instanceof Activity) {
                    Activity activity = (Activity) activityContext;
                    activity.finish();
                }
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Class<?> cls) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(new Intent(mContext, cls));
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(final Intent intent) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mmInterstitialAd.show();
    }
}
