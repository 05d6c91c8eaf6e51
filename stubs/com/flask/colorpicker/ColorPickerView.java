// Replacement for the com.flask colour picker library (not served by Maven Central): only the
// wheel type that the dialog builder takes. The swatches are built by ColorPickerDialogBuilder.
package com.flask.colorpicker;

/**
 * Holds the wheel styles. There is one style, and the builder shows it as a grid of swatches.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private ColorPickerView() {
    }
}
