// Replacement for the com.flask colour picker library (not served by Maven Central): the
// listener of the positive button.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Called when the positive button of the colour dialog is pressed. allColors holds only the
 * selected colour.
 */
public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
