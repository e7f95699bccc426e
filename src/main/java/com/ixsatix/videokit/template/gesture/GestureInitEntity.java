/*
 * Holds four rectangles assigned by the constructor as given: an original clip and destination
 * pair and a current clip and destination pair. The references are stored, not copied.
 */
package com.ixsatix.videokit.template.gesture;

import android.graphics.RectF;

public class GestureInitEntity {

    public RectF originalClipRectF;
    public RectF originalDestRectF;
    public RectF mClipRectF;
    public RectF mDestRectF;

    public GestureInitEntity(RectF originalClipRectF, RectF originalDestRectF, RectF ClipRectF, RectF DestRectF) {
        this.originalClipRectF = originalClipRectF;
        this.originalDestRectF = originalDestRectF;
        this.mClipRectF = ClipRectF;
        this.mDestRectF = DestRectF;
    }

}
