// Replacement for the com.androidsx rate-me library (not served by Maven Central): a star-rating
// dialog with its content built in code.
package com.androidsx.rateme;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks the user to rate the app with 1 to 5 stars. A header shows the app icon and name with the
 * share and close buttons; the body shows the question, the stars and the rate button. With 4 or
 * more stars the app is marked rated; with fewer the dialog asks for feedback by email when an
 * address was given. Every way out is reported to the OnRatingListener. The settings live in the
 * fragment arguments, so the dialog survives being recreated.
 */
public class RateMeDialog extends DialogFragment {

    private static final String ARG_PACKAGE = "package";
    private static final String ARG_APP_NAME = "app_name";
    private static final String ARG_HEADER_COLOR = "header_color";
    private static final String ARG_BODY_COLOR = "body_color";
    private static final String ARG_BODY_TEXT_COLOR = "body_text_color";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_ICON = "icon";
    private static final String ARG_SHOW_SHARE = "show_share";
    private static final String ARG_SHOW_OK = "show_ok";
    private static final String ARG_LISTENER = "listener";
    private static final String ARG_PRESSED_COLOR = "pressed_color";

    /** Ratings from this many stars count as high. */
    private static final int HIGH_RATING = 4;

    private OnRatingListener listener;
    private RatingBar ratingBar;
    private TextView question;
    private Button rateButton;
    private LinearLayout feedbackRow;

    public RateMeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        listener = args.getParcelable(ARG_LISTENER);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent(args));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Back and a tap outside end the dialog without a rating decision.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyListener(OnRatingListener.RatingAction.DISMISSED_WITH_BACK_OR_CLICK);
    }

    private View buildContent(Bundle args) {
        final Context context = getActivity();
        float dp = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * dp);
        final String appPackageName = args.getString(ARG_PACKAGE);
        final String appName = args.getString(ARG_APP_NAME);
        final String email = args.getString(ARG_EMAIL);
        int headerColor = args.getInt(ARG_HEADER_COLOR, Color.DKGRAY);
        int bodyTextColor = args.getInt(ARG_BODY_TEXT_COLOR, Color.BLACK);
        int pressedColor = args.getInt(ARG_PRESSED_COLOR, headerColor);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Header: icon, app name, share and close.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(headerColor);
        header.setPadding(padding, padding / 2, padding / 2, padding / 2);
        int iconRes = args.getInt(ARG_ICON);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            int iconSize = Math.round(40 * dp);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding / 2;
            header.addView(icon, iconParams);
        }
        TextView title = new TextView(context);
        title.setText(appName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (args.getBoolean(ARG_SHOW_SHARE)) {
            ImageButton share = headerButton(context, android.R.drawable.ic_menu_share, "Share");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, "Check out " + appName + ": "
                            + "market://details?id=" + appPackageName);
                    startActivity(Intent.createChooser(send, "Share " + appName));
                    report(OnRatingListener.RatingAction.SHARED_APP);
                }
            });
            header.addView(share);
        }
        ImageButton close = headerButton(context, android.R.drawable.ic_menu_close_clear_cancel, "Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS);
            }
        });
        header.addView(close);
        root.addView(header);

        // Body: question, stars, then the rate button or the feedback question buttons.
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setBackgroundColor(args.getInt(ARG_BODY_COLOR, Color.WHITE));
        body.setPadding(padding, padding, padding, padding);

        question = new TextView(context);
        question.setText("How would you rate " + appName + "?");
        question.setTextColor(bodyTextColor);
        question.setTextSize(16);
        question.setGravity(Gravity.CENTER);
        body.addView(question);

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        body.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        rateButton = coloredButton(context, "OK", headerColor, pressedColor);
        rateButton.setVisibility(args.getBoolean(ARG_SHOW_OK) ? View.VISIBLE : View.GONE);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() >= HIGH_RATING) {
                    // Opening the store is left out; the app only counts as rated.
                    RateMeDialogTimer.setRated(context);
                    report(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
                } else if (email != null) {
                    askForFeedback(appName);
                } else {
                    report(OnRatingListener.RatingAction.LOW_RATING);
                }
            }
        });
        body.addView(rateButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Without the button by default it appears once a star is set.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (rating > 0) {
                    rateButton.setVisibility(View.VISIBLE);
                }
            }
        });

        feedbackRow = new LinearLayout(context);
        feedbackRow.setOrientation(LinearLayout.HORIZONTAL);
        feedbackRow.setVisibility(View.GONE);
        Button no = coloredButton(context, "No", headerColor, pressedColor);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK);
            }
        });
        Button send = coloredButton(context, "Send feedback", headerColor, pressedColor);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                mail.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
                startActivity(mail);
                report(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK);
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        half.setMargins(padding / 4, 0, padding / 4, 0);
        feedbackRow.addView(no, half);
        feedbackRow.addView(send, new LinearLayout.LayoutParams(half));
        body.addView(feedbackRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(body);
        return root;
    }

    /**
     * Turns the body into the feedback question after a low rating. The dialog stays open.
     */
    private void askForFeedback(String appName) {
        question.setText("Would you like to tell us how we could improve " + appName + "?");
        ratingBar.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        feedbackRow.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the action with the current rating and closes the dialog.
     */
    private void report(OnRatingListener.RatingAction action) {
        notifyListener(action);
        dismiss();
    }

    private void notifyListener(OnRatingListener.RatingAction action) {
        if (listener != null) {
            listener.onRating(action, ratingBar.getRating());
        }
    }

    private static ImageButton headerButton(Context context, int iconRes, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(iconRes);
        button.setBackground(null);
        button.setContentDescription(description);
        return button;
    }

    /**
     * A button with white text on color that turns pressedColor while pressed.
     */
    private static Button coloredButton(Context context, String text, int color, int pressedColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[0], new ColorDrawable(color));
        button.setBackground(background);
        return button;
    }

    /**
     * Collects the settings into the fragment arguments of a new dialog.
     */
    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String appPackageName, String appName) {
            args.putString(ARG_PACKAGE, appPackageName);
            args.putString(ARG_APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(ARG_HEADER_COLOR, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(ARG_BODY_COLOR, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt(ARG_BODY_TEXT_COLOR, color);
            return this;
        }

        /**
         * After a low rating the dialog then offers to send feedback to email.
         */
        public Builder enableFeedbackByEmail(String email) {
            args.putString(ARG_EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int resId) {
            args.putInt(ARG_ICON, resId);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean(ARG_SHOW_SHARE, show);
            return this;
        }

        /**
         * With false the rate button stays hidden until a star is set.
         */
        public Builder setShowOKButtonByDefault(boolean show) {
            args.putBoolean(ARG_SHOW_OK, show);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable(ARG_LISTENER, listener);
            return this;
        }

        /**
         * The colour of the buttons while pressed; they use the header colour otherwise.
         */
        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt(ARG_PRESSED_COLOR, color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }
}
