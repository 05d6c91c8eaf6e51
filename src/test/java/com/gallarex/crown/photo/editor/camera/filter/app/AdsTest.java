/*
 * Checks the three forms of Ads.showInterstitial: starting an Intent, starting an activity class,
 * and finishing an activity. Without a loaded ad the action runs at once. With test ads loading it
 * waits until the looper runs. noMoreAds switches test ad loads off after each test, since
 * InterstitialAd.setTestAdLoads is set statically rather than on an instance.
 */
package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.content.Intent;

import com.gallarex.crown.photo.editor.camera.filter.TestSupport;
import com.gallarex.crown.photo.editor.camera.filter.activity.SaveActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void noMoreAds() {
        InterstitialAd.setTestAdLoads(false);
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutAnAdTheActionRunsAtOnce() {
        Activity activity = activity();
        Ads ads = new Ads(activity);
        Intent intent = new Intent(activity, SaveActivity.class);

        ads.showInterstitial(intent);
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());

        ads.showInterstitial(SaveActivity.class);
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Passing an activity finishes it rather than starting anything.
        ads.showInterstitial(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadedAdRunsTheActionWhenItCloses() {
        InterstitialAd.setTestAdLoads(true);
        Activity activity = activity();
        Ads ads = new Ads(activity);
        Intent intent = new Intent(activity, SaveActivity.class);

        ads.showInterstitial(intent);
        // With an ad loaded, nothing starts until the looper runs, and then the intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestSupport.idle();
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finishingShowsAnAdOnlyEveryThirdCall() {
        InterstitialAd.setTestAdLoads(true);
        Activity first = activity();
        Ads ads = new Ads(first);
        // A shown ad puts the shared counter back to 1.
        ads.showInterstitial(SaveActivity.class);
        TestSupport.idle();

        // After the reset, the first two finish calls finish at once. The third shows an ad, so
        // that activity finishes only after idling.
        ads.showInterstitial(first);
        Activity second = activity();
        ads.showInterstitial(second);
        Activity third = activity();
        ads.showInterstitial(third);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(third.isFinishing());
        TestSupport.idle();
        assertTrue(third.isFinishing());
    }
}
