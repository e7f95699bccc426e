/*
 * Hosts a crop session. Once both an image Uri and a laid-out width exist, it builds a bitmap
 * layer with a scalable crop frame above it. It draws them in that order and routes each gesture
 * to the layer hit at touch-down. setImage, setBackground or onLayout may start the session,
 * whichever supplies the last missing piece, and it starts only once. Frame scaling reaches the
 * bitmap layer through onScale.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪切框模块
 */
public class CropImageView extends View implements ScaleCropFrame.OnFrameScaleListener{
	ScaleCropFrame   session;
	public CropBitmapLayer cropLayer;
	public int         width;
	public int         height;
	private boolean		  sessionStarted = false;
	private List<CropLayer> layers;
	float aspectRatio;
	float downX;
	float downY;
	private Uri           imageUri;

	CropLayer activeLayer =null;
	private boolean layerMoved = false;

	public CropImageView(Context context, AttributeSet attrs){
	
		super(context, attrs);
	}
	
	/**
	 * Walks the list from the end so the layer added last, which is drawn on top, wins the hit
	 * test; null when no layer contains the point.
	 */
	private CropLayer hitTestLayer(float x, float y) {
		if (layers != null) {
			for (int i = layers.size()-1; i>=0; i--) {
				CropLayer layer = layers.get(i);
				if(layer.contains2(x, y)){
					return layer;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Waits until an image and a laid-out width exist; sessionStarted stops later calls, including
	 * every relayout, from building a second set of layers.
	 */
	private void startCrop(float aspectRatio) {
		
		if(imageUri==null || sessionStarted || width==0){ 
			return;
		}
		sessionStarted=true;
		
		boolean freeform = (aspectRatio!=1);
		// frame mode: 0 for a 1:1 frame, 1 otherwise
		session = new ScaleCropFrame(this, aspectRatio, freeform?1:0);
		session.setScaleListener(this);
		cropLayer = new CropBitmapLayer(this, imageUri);
		// The bitmap layer is fitted to the frame's rectangle first; adding the frame second puts
		// it above the image for both drawing and hit tests.
		cropLayer.setClipRect(session.cropRect);
		addLayer(cropLayer);
		addLayer(session);
		postInvalidate();		
	}
	
	
	private void addLayer(CropLayer layer) {
		if (layers == null) {
			layers = new ArrayList<CropLayer>();
		}
		layers.add(layer);
	}
	
	/**
	 * Null until the session has started.
	 */
	public Bitmap getCroppedBitmap(){
		return cropLayer!=null? cropLayer.createCroppedBitmap():null;
	}
	

	@Override
	public void onScale(float factor, float pivotX, float pivotY) {
		cropLayer.scaleBy(factor, pivotX, pivotY);
	}
	
	public void setImage(Uri imageUri, float aspectRatio){
		this.imageUri    = imageUri;
		this.aspectRatio = aspectRatio;
		startCrop(aspectRatio);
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
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Size is captured on the first layout only; later size changes leave width and height as
		// they were.
		if(width==0){
			width  = getWidth();
			height = getHeight();
		}
		startCrop(aspectRatio);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The unmasked action is compared, so second-finger events match no case and go to the
		// layer chosen at touch-down.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//Activate the layer which the user touched
			activeLayer = hitTestLayer(x, y);
			downX=x;
			downY=y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Remember that the active layer was dragged away from the touch-down point
			if (activeLayer != null && (x!=downX || y!=downY)) {
				layerMoved = true;
			}
			break;
		}
		// Forward touch event to child layers
		if (activeLayer != null ) return activeLayer.onTouchEvent(event); 
		
		// With no layer hit at the last touch-down, the event is not consumed.
		return false;
	}


	/**
	 * Forces a 1:1 ratio, which selects the square frame mode.
	 */
	public void setBackground(Uri imageUri) {
		this.imageUri = imageUri;
		this.aspectRatio = 1.0f;
		startCrop(aspectRatio);
	}

	public void setHightLightViewCanZoom(boolean canzoom) {
		// session is null until the crop has started, so this must come after it.
		session.setEnabled(canzoom);
	}
}
