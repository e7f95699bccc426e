/*
 * Forwards every text touch from a FrameTextView to onTextTouched on the owning layout, and adds
 * no arguments.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawTouchTextListener implements FrameTextView.OnTouchTextListener {
    public final JigsawModelLayout layout;

    public JigsawTouchTextListener(JigsawModelLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onTouchText() {
        layout.onTextTouched();
    }
}
