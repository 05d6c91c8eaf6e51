// Replacement for the com.warkiz IndicatorSeekBar library (not served by Maven Central): the
// details of one progress change.
package com.warkiz.widget;

/**
 * Describes one progress change of an IndicatorSeekBar.
 */
public class SeekParams {

    /** True when the change came from the user touching the bar, false when set in code. */
    public boolean fromUser;

    SeekParams(boolean fromUser) {
        this.fromUser = fromUser;
    }
}
