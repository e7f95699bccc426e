/*
 * Holds the image being cropped and its transform. A Matrix built from the model's rotation and
 * scale places the bitmap inside the crop rectangle. One-finger drags pan it, and two-finger moves
 * zoom and rotate it around the fingers' midpoint. Panning is clamped against the mapped bounds,
 * which only draw recomputes, so clamping and hit tests use the last drawn frame. setClipRect must
 * run before dragging or cropping, since both read clipRect; createCroppedBitmap then renders the
 * same matrix into a bitmap the size of that rectangle.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.ixsatix.foundations.sdk.core.GeometryUtils;

public class CropBitmapLayer implements CropLayer {
	private final int dragMode = 1;
	private final int zoomMode = 2;
	public CropImageModel geometry;
	private int          pointerMode;
	private Matrix       matrix;
	private RectF        imageRect; 	// source image frame
	public RectF        bounds;    	// rendered frame of image
	private RectF        clipRect;  	// binding box
	private Paint paint;
	float[] lastPoint   = new float[2];
	float[] secondPoint = new float[2];
	private CropImageView owner;
	private Uri           imageUri;
	
	public CropBitmapLayer (CropImageView owner, Uri imageUri) {
		this.owner = owner;
		this.imageUri = imageUri;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);

		geometry = new CropImageModel(imageUri);
		resetMatrix();
	}
	
	/**
	 * Returns how far, in degrees, the finger-to-finger line has turned. It subtracts the angle of
	 * the line from the stored second point to lastPoint from the angle of the current pair, so
	 * with y growing downward a positive result is a clockwise turn on screen.
	 */
	private float angleBetween(float x2, float y2, float x3, float y3) {
        float x1 = lastPoint[0];
        float y1 = lastPoint[1];

        float t1 = angleOf(x1, y1, secondPoint[0], secondPoint[1]);
        float t2 = angleOf(x2, y2, x3, y3);
        return t2 - t1;
    }
    /**
     * Angle in degrees of the vector from (x1, y1) to (x, y), in the -180 to 180 range that atan2
     * gives.
     */
    private float angleOf(float x,float y,float x1, float y1){
        double radian = Math.atan2(y - y1, (x - x1));
        return (float) Math.toDegrees(radian);
    }
    
    /**
     * Clamps the pan so no image edge moves inside the clip rectangle: with clipRect.left 50,
     * bounds.left 40 and dx 20 the left edge would reach 60, so dx becomes 10 and stops it at 50.
     * Nothing is posted when both deltas end up zero.
     */
    private void translateBy(float dx, float dy){
    	if(dx>0 && clipRect.left<bounds.left+dx){
    		dx = clipRect.left - bounds.left;
    	}else if(dx<0 && clipRect.right > bounds.right+dx){
    		dx = clipRect.right - bounds.right;
    	}
    	if (dy>0 && clipRect.top<bounds.top+dy) {
			dy = clipRect.top - bounds.top;
		}else if(dy<0 && clipRect.bottom > bounds.bottom+dy){
    		dy = clipRect.bottom - bounds.bottom;
    	}
    	if (dx!=0 || dy!=0) {
    		matrix.postTranslate(dx, dy);
    		requestRedraw();
		}
    }
    
    private void rotateBy(float da,float px,float py) {
		matrix.postRotate(da, px, py);
		requestRedraw();
	}

	/**
	 * Rebuilds the matrix from the model alone, so any pan, zoom or rotation from touches is
	 * dropped.
	 */
	private void resetMatrix() {
		if(matrix==null){
			matrix = new Matrix();
		}else{
			matrix.reset();
		}
		// image rotation
		if (geometry.isRotated()) {
			// Rotates about the image centre, then shifts by (height/2, width/2), which puts the
			// top-left at the origin when a quarter turn swaps width and height.
			float ox = geometry.getImageWidth() / 2f;
			float oy = geometry.getImageHeight() / 2f;
			matrix.preTranslate(-ox, -oy);         //put to original point to rotate
			matrix.postRotate(geometry.getRotation()); //rotate
			matrix.postTranslate(oy, ox);          // set to right position
		}

		// Scaling after the rotation also scales the rotation's offset.
		matrix.postScale(geometry.getScale(), geometry.getScale()); // scale image

		// Centring needs the clip rectangle, so before setClipRect the image stays at the origin.
		if(clipRect!=null){
			// move to center of crop frame
			float dy = clipRect.top + (clipRect.height() - geometry.getScaledWidth())/2f;
			float dx = clipRect.left + (clipRect.width() - geometry.getScaledHeight())/2f;
			matrix.postTranslate(dx, dy);
		}

		// bounds starts empty and is filled only by updateBounds during draw, so contains2 returns
		// false until the first draw.
		imageRect = new RectF(0,0,geometry.getImageWidth(), geometry.getImageHeight());
		bounds = new RectF();
	}
	
	private void updateBounds() {
		bounds.setEmpty();
		matrix.mapRect(bounds,imageRect);
	}
	
	public void requestRedraw() {
		owner.postInvalidate();
	}
	
	/**
	 * Does not invalidate by itself; in onTouchEvent the rotateBy call that follows posts the
	 * redraw.
	 */
	public void scaleBy(float zoom, float px, float py) {
		matrix.postScale(zoom, zoom, px, py);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Bounds are refreshed before every paint, so they lag the matrix only until the next
		// draw.
		updateBounds();
		try {
			if (geometry!=null && !geometry.isSourceNull()) {
				canvas.drawBitmap(geometry.getBitmap(), matrix, paint);
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Scales by the image's shorter side so it covers the frame: a 4000x3000 image and a 600x600
	 * frame give zoom 600/3000 = 0.2, an 800x600 image. Unrotated width and height are compared,
	 * and resetMatrix drops earlier touch transforms.
	 */
	public void setClipRect(RectF rect){
		this.clipRect = rect;

		// Determine a scaling to fit the image into cropping frame
		float zoom;
		if(geometry.getImageWidth()>geometry.getImageHeight()){
			zoom = rect.height()/geometry.getImageHeight();

		}else{
			zoom = rect.width()/ geometry.getImageWidth();
		}

		geometry.setScale(zoom);
		resetMatrix();
	}
	
	@Override
	public boolean contains2(float x, float y) {
		return bounds.contains(x,y);
	}

	/**
	 * Copies the on-screen matrix and shifts it so the clip rectangle's top-left becomes (0,0);
	 * the output size truncates the rectangle's width and height to ints.
	 */
	public Bitmap createCroppedBitmap() {
		Matrix cropMatrix = new Matrix(matrix);
		cropMatrix.postTranslate(-clipRect.left, -clipRect.top);
		Bitmap bitmap = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(geometry.getBitmap(), cropMatrix, paint);
		return bitmap;
	}

	@Override
	public boolean  onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// Masking lets the second finger's pointer-down be told apart from other actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	pointerMode    = dragMode;
        	lastPoint[0]   = x;
        	lastPoint[1]   = y;
        	break;
        // lastPoint keeps the first finger's last position, so the two points give the starting
        // distance and angle of the pinch.
        case MotionEvent.ACTION_POINTER_DOWN:
        	pointerMode     = zoomMode;
        	secondPoint[0]  = event.getX(1);
        	secondPoint[1]  = event.getY(1);
        	break;
        // Lifting a finger leaves pointerMode as it is, so after a pointer goes up the mode stays
        // zoom and single-finger moves are ignored until the next ACTION_DOWN.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        	break;
        case MotionEvent.ACTION_MOVE:
        	if(pointerMode==dragMode){
				translateBy(x - lastPoint[0], y - lastPoint[1]);
				lastPoint[0] = x;
				lastPoint[1] = y;
        	}else if(pointerMode==zoomMode && event.getPointerCount()>1){
				float da = angleBetween(x, y, event.getX(1), event.getY(1));
				float px = x + (event.getX(1)-x)/2f;
				float py = y + (event.getY(1)-y)/2f;

				// Detect a zooming event
				float primaryDistance = GeometryUtils.distanceBetween(lastPoint[0], lastPoint[1], secondPoint[0], secondPoint[1]);
				float currentDistance = GeometryUtils.distanceBetween(x, y, event.getX(1), event.getY(1));
				// Each move event's ratio is limited to 0.9..1.1: fingers going from 100 px to 130
				// px apart give 1.3, applied as 1.1.
				float ratio = currentDistance/primaryDistance;

				if(ratio!=1) {
					ratio = ratio>1?Math.min(ratio, 1.1f) : Math.max(ratio, 0.9f);
					scaleBy(ratio, px, py);
				}
				rotateBy(da,px,py);

				// Both points are refreshed so the next move measures distance and angle change
				// from this event.
				lastPoint[0] = x;
				lastPoint[1] = y;
				secondPoint[0] = event.getX(1);
				secondPoint[1] = event.getY(1);
        	}
        	break;
        }
		return true;
	}

}
