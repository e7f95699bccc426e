/*
 * Forwards each onTextChanged to the layout along with the view this listener was created for, so
 * the layout knows which text view changed.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawTextUpdateListener implements FrameTextView.TextUpdateListener {
    public final JigsawModelLayout layout;
    public final FrameTextView view;

    public JigsawTextUpdateListener(JigsawModelLayout layout, FrameTextView view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void onTextChanged(String text, int nodeIndex) {
        layout.onJigsawTextChanged(view, text, nodeIndex);
    }
}
