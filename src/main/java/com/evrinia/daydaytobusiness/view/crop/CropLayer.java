/*
 * Contract for a drawable, touchable layer in the crop views, with contains2 as hit test.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface CropLayer {
	public void     draw(Canvas canvas);
	public boolean  onTouchEvent(MotionEvent event);
	public boolean  contains2(float x, float y);
}
