// Replacement for the com.warkiz IndicatorSeekBar library (not served by Maven Central): the
// listener that IndicatorSeekBar calls.
package com.warkiz.widget;

/**
 * Receives the changes of an IndicatorSeekBar: every progress change, then the start and end of a
 * touch drag.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
