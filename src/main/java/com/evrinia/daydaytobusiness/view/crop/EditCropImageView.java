/*
 * Crop editor that stacks an image controller under a movable, scalable crop frame. Both are built
 * once, after an image (Uri or Bitmap) and a laid-out size exist. The frame reports its moves and
 * scales back here, and they are applied to the image controller. Touches go to the frame when
 * they start inside it. Otherwise, and as soon as a second finger lands, they go to the image.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.ab.R;

import java.util.ArrayList;
import java.util.List;

public class EditCropImageView extends View implements CropFrame.OnCropMoveListener,
	 CropFrame.OnCropScaleListener{
	
	public int         width;
	public int         height;
	private boolean initialized = false;
	private List<CropLayer> layers;
	private Uri imageUri;
	
	CropLayer activeLayer =null;
	
	private CropFrame focusFrame;
	public ImageCropController editBackground;
	private Bitmap bitmap;
	private float inset ;
	
	public EditCropImageView(Context context, AttributeSet attrs){	
		super(context, attrs);
	}

	private void initLayers() {

		// Runs once; a Uri takes precedence over a Bitmap when both are set.
		if ((imageUri == null && bitmap==null) || initialized || width == 0) {
			return;
		}
		initialized = true;
		if (imageUri != null) {
			editBackground = new ImageCropController(this, imageUri);
		}else if (bitmap!=null){
			editBackground = new ImageCropController(this, bitmap);
		}
		// The image's crop rectangle is the view inset by this dimension on every side, and the
		// frame is sized from the image's scaled size once that rectangle is set.
		inset = getResources().getDimension(R.dimen.x8);

		//Set the crop rect of the background
		editBackground.setCropRect(new RectF(inset, inset, getWidth() - inset, getHeight() - inset));
		addLayer(editBackground);

		//Create cropFrame
		focusFrame = new CropFrame(this,  editBackground.getScaledWidth(),  editBackground.getScaledHeight());
		focusFrame.setCropListener(this);
		focusFrame.setMoveListener(this);
		addLayer(focusFrame);
		postInvalidate();
	}


	private void addLayer(CropLayer layer) {
		if (layers == null) {
			layers = new ArrayList<CropLayer>();
		}
		layers.add(layer);
	}

	@Override
	public void onMove(float tranläatex, float tranlateY) {
		editBackground.translate(tranläatex, tranlateY);
	}

	@Override
	public void onScale(float factor, float pivotx, float pivoty) {
		// Each frame scale zooms the image about the pivot, refreshes it, then adjusts it to the
		// frame, in that order.
		editBackground.zoom(factor, pivotx, pivoty);
		editBackground.refreshDisplay();
		editBackground.adjustToFrame();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(layers!=null){
			for (CropLayer next : layers) {
				next.draw(canvas);
			}
		}
	}
	
	public ImageCropController getEditBackground(){
		return editBackground;
	}
	public CropFrame getFocusFrameView(){
		return focusFrame;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Only the first layout's size is kept.
		if(width==0){
			width  = getWidth();
			height = getHeight();
		}
		initLayers();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (focusFrame != null && focusFrame.contains2(x, y)) {
				activeLayer = focusFrame;
			}else {
				activeLayer = editBackground;
			}
			break;
		// A second finger always hands the gesture to the image, even if it began on the frame.
		case MotionEvent.ACTION_POINTER_DOWN:
			activeLayer = editBackground;
		}
		// Before initLayers has run, touch-down picks editBackground, which is still null, so
		// touches are not consumed.
		if (activeLayer != null) {
			return activeLayer.onTouchEvent(event); 
		}
		return false;
	}

	/**
	 * Has no effect on the layers once they exist, since initLayers builds them only once.
	 */
	public void setBackground(Uri imageUri){
		this.imageUri = imageUri;
		initLayers();
	}

	public void setBackground(Bitmap bitmap){
		this.bitmap = bitmap;
		initLayers();
	}

	/**
	 * Only stores the bitmap without initializing; the next layout picks it up if no Uri is set
	 * and nothing was built yet.
	 */
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
}
