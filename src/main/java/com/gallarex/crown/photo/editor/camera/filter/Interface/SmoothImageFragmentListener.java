/*
 * Callbacks reporting an edit's start, smooth and white value changes, and completion.
 */
package com.gallarex.crown.photo.editor.camera.filter.Interface;

public interface SmoothImageFragmentListener {

    void onEditStarted();

    void onSmoothChanged(float smooth);

    void onWhiteChanged(float white);

    void OnEditCompleted();

}
