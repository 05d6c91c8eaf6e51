// Replacement for the com.androidsx rate-me library (not served by Maven Central): a listener
// base that ignores every report.
package com.androidsx.rateme;

/**
 * OnRatingListener whose onRating does nothing. Subclasses override what they need and still
 * write the Parcelable methods.
 */
public abstract class DefaultOnRatingListener implements OnRatingListener {

    @Override
    public void onRating(RatingAction action, float rating) {
    }
}
