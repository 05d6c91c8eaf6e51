// Replacement for the com.androidsx rate-me library (not served by Maven Central): the listener
// that RateMeDialog reports to.
package com.androidsx.rateme;

import android.os.Parcelable;

/**
 * Receives how the rate dialog ended and the rating shown at that moment. It is Parcelable
 * because the dialog keeps it in its fragment arguments.
 */
public interface OnRatingListener extends Parcelable {

    void onRating(RatingAction action, float rating);

    /** The ways the dialog can end. */
    enum RatingAction {
        /** The close cross was pressed. */
        DISMISSED_WITH_CROSS,
        /** Back was pressed or the user tapped outside the dialog. */
        DISMISSED_WITH_BACK_OR_CLICK,
        /** The share button was pressed and the share chooser started. */
        SHARED_APP,
        /** The rate button was pressed with 4 or more stars. */
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        /** A low rating was given and the user chose to send feedback by email. */
        LOW_RATING_GAVE_FEEDBACK,
        /** A low rating was given and the user declined to send feedback. */
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        /** A low rating was given and feedback by email is not enabled. */
        LOW_RATING
    }
}
