/*
 * Shows a rate-this-app dialog built with the rate-me library. RateUs shows it only when the
 * library's timer allows and the app is not yet rated, while showRateMe shows it on demand. Both
 * paths build the same styled dialog, whose rating listener reacts to certain dismissal and share
 * actions by updating SaveActivity.rate_type and the timer's opt-out flag.
 */
package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.androidsx.rateme.DefaultOnRatingListener;
import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.activity.SaveActivity;

import java.util.Arrays;
import java.util.List;

public class CalledClass {
    public static void RateUs(Context context) {
        // The values 3 and 6 go straight to the library's timer; the dialog shows only if the
        // timer approves and wasRated is false.
        if (RateMeDialogTimer.shouldShowRateDialog(context, 3, 6)) {
            if (!RateMeDialogTimer.wasRated(context)) {
                showCustomRateMeDialog(context);
            }
        }

    }

    /**
     * Skips both timer checks, so the dialog appears on every call.
     */
    public static void showRateMe(Context context) {
        showCustomRateMeDialog(context);
    }

    private static void showCustomRateMeDialog(final Context mContext) {
        // Colours come from app resources, feedback by email is enabled, and the share and OK
        // buttons are shown.
        RateMeDialog rateMeDialog = new RateMeDialog.Builder(mContext.getPackageName(), mContext.getString(R.string.app_name))
                .setHeaderBackgroundColor(mContext.getResources().getColor(R.color.colorDark))
                .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                .enableFeedbackByEmail("support@mail.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setShowOKButtonByDefault(true)
                .setOnRatingListener(new DefaultOnRatingListener() {
                    @Override
                    public void onRating(OnRatingListener.RatingAction action, float rating) {
                        // Every action is logged by name before any filtering.
                        Log.d("Rate", action.name());

                        // Actions are matched by their enum names as strings, so renaming a
                        // constant in the library would silently stop the match.
                        List<String> actions = Arrays.asList(
                                "LOW_RATING_REFUSED_TO_GIVE_FEEDBACK", "SHARED_APP",
                                "DISMISSED_WITH_BACK_OR_CLICK", "DISMISSED_WITH_CROSS", "SHARED_APP"
                        );
                        // For the listed actions, the shared rate_type is set to -1 and the
                        // opt-out flag is set to false. Other actions are only logged.
                        if (actions.contains(action.name())) {
                            SaveActivity.rate_type = -1;
                            RateMeDialogTimer.setOptOut(mContext.getApplicationContext(), false);
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    // No fields are written, so the listener carries no state through a Parcel.
                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }
                )
                .setRateButtonPressedBackgroundColor(mContext.getResources().getColor(R.color.colorAccent))

                .setShowShareButton(true)
                .build();
        // The context is cast to Activity, so callers must pass an Activity; any other Context
        // throws ClassCastException.
        rateMeDialog.show(((Activity) mContext).getFragmentManager(), "custom-dialog");
    }
}
