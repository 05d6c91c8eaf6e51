// Replacement for the com.androidsx rate-me library (not served by Maven Central): decides when
// the rate dialog may be shown, from values kept in SharedPreferences.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the install time, the launch count, the opt-out flag and the rated flag of the rate
 * dialog in the "rateme" preferences.
 */
public class RateMeDialogTimer {

    private static final String PREFS_NAME = "rateme";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final String KEY_RATED = "rated";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private RateMeDialogTimer() {
    }

    /**
     * Counts one launch on every call, and the first call stores the install time. Returns true
     * only when the user has neither opted out nor rated, at least installDays have passed since
     * the install time and at least launchTimes launches were counted.
     */
    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long installTime = prefs.getLong(KEY_INSTALL_TIME, now);
        int launches = prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1;
        prefs.edit()
                .putLong(KEY_INSTALL_TIME, installTime)
                .putInt(KEY_LAUNCH_TIMES, launches)
                .apply();

        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getBoolean(KEY_RATED, false)) {
            return false;
        }
        return now - installTime >= installDays * DAY_MILLIS && launches >= launchTimes;
    }

    public static boolean wasRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    /**
     * Called by the dialog when the user went on to rate the app, so it is not offered again.
     */
    static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
