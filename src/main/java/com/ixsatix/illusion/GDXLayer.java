/*
 * Wraps one native layer object, identified by a long pointer, and forwards every setting (source,
 * viewport, time range, visibility, blending, effects, masks, background) to JNI calls. The
 * constructor creates the native layer and a GDXMatrix that shares its pointer, and that matrix
 * handles all camera and model transforms. Each public method first runs check(); once the layer
 * is deleted, methods skip the native call and return a neutral value (this, false, 0, null or a
 * default array). delete() clears effects, frees the native layer and sets the pointer to -1, and
 * finalize() calls delete() when the object is collected.
 */
package com.ixsatix.illusion;

import android.graphics.Point;
import android.util.Log;

import com.ixsatix.illusion.effects.GDXEffect;
import com.ixsatix.illusion.model.GDXArea;
import com.ixsatix.illusion.source.GDXSource;

import java.util.List;

public class GDXLayer {
    /**
     * -1 means "no native layer"; check() treats 0 and -1 as deleted.
     */
    private long mNativePtr = -1;
    private int mID;
    /**
     * Shares mNativePtr with this layer for transforms; every call into it here is guarded by this
     * class's check(), because the matrix's own check() rejects only 0 and not -1.
     */
    private GDXMatrix mMatrix;
    /**
     * Label added to the log line in check(), so a call on a deleted layer can be traced to its
     * ID.
     */
    private String mErrorMsg;

    /**
     * The native layer is created from the ID, and the matrix gets whatever pointer comes back; if
     * that pointer is 0, both this class's and the matrix's check() refuse all later calls.
     */
    public GDXLayer(int id) {
        mID = id;
        mErrorMsg = "Layer:" + mID;
        mNativePtr = nativeCreateLayer(id);
        mMatrix = new GDXMatrix(mNativePtr, GDXMatrix.MATRIX_TYPE_LAYER);
    }

    public int getID() {
        return mID;
    }

    /**
     * Unlike the setters, this still returns the pointer after deletion (-1 or 0) and only logs,
     * so methods that pass another layer's pointer to native code receive that value too.
     */
    public long getNativePtr() {
        check();
        return mNativePtr;
    }



    public void setSource(GDXSource source) {
        if (!check()) return;

        // A null source is sent as -1, the same value this class uses for having no native object.
        long sourcePtr = -1;
        if (source != null) sourcePtr = source.getNativePtr();
        nativeSetSource(mNativePtr, sourcePtr);
    }

    public void setViewPort(int x, int y, int width, int height) {
        if (!check()) return;

        nativeSetViewPort(mNativePtr, x, y, width, height);
    }

    public void setTimeRange(long startTime, long endTime) {
        if (!check()) return;

        nativeSetTimeRange(mNativePtr, startTime, endTime);
    }

    public void setVisibility(boolean visible) {
        if (!check()) return;

        nativeSetVisibility(mNativePtr, visible);
    }

    public boolean isVisible() {
        if (!check()) return false;

        return nativeIsVisible(mNativePtr);
    }

    public void setOpacity(float opacity) {
        if (!check()) return;

        nativeSetOpacity(mNativePtr, opacity);
    }

    public void setAnchorTopLeft(boolean anchorTopLeft) {
        if (!check()) return;

        nativeSetAnchorLeftTop(mNativePtr, anchorTopLeft);
    }

    public void setFlip(boolean verticalFlip, boolean horizontalFlip) {
        if (!check()) return;

        nativeSetFlip(mNativePtr, verticalFlip, horizontalFlip);
    }

    public void setZOrder(int zOrder) {
        if (!check()) return;

        nativeSetZOrder(mNativePtr, zOrder);
    }

    public int getZOrder() {
        // After deletion this returns 0, which cannot be told apart from a real z order of 0.
        if (!check()) return 0;

        return nativeGetZOrder(mNativePtr);
    }

    public void setFillType(GDXFillType type) {
        if (!check()) return;

        // type must not be null; it is dereferenced before the native call.
        nativeSetFillTypeType(mNativePtr, type.getValue());
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        if (!check()) return;

        nativeSetBackgroundColor(mNativePtr, red, green, blue, alpha);
    }

    public void setBackgroundLayer(GDXLayer layer, GDXEffect effect) {
        if (!check()) return;

        // Each argument is mapped on its own, so a layer can be given with no effect and the
        // reverse; null becomes -1.
        long layerPtr = -1;
        if (layer != null) layerPtr = layer.getNativePtr();

        long effectPtr = -1;
        if (effect != null) effectPtr = effect.getNativePtr();

        nativeSetBackgroundLayer(mNativePtr, layerPtr, effectPtr);
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                               camera
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the camera from an eye point, a centre point and an up vector.
     */
    public GDXLayer camera(float eyeX, float eyeY, float eyeZ,
                           float centerX, float centerY, float centerZ,
                           float upX, float upY, float upZ) {
        // Returns this even when deleted, so a chain of calls goes on, and each call logs its own
        // failure.
        if (!check()) return this;

        mMatrix.camera(
                eyeX, eyeY, eyeZ,
                centerX, centerY, centerZ,
                upX, upY, upZ
        );

        return this;
    }

    public GDXLayer resetCamera() {
        if (!check()) return this;

        mMatrix.resetCamera();

        return this;
    }



    ///////////////////////////////////////////////////////////////////////////
    ///                              model
    ///////////////////////////////////////////////////////////////////////////

    public GDXLayer setRoom(int width, int height, int depth) {
        if (!check()) return this;

        mMatrix.setRoom(width, height, depth);

        return this;
    }

    /**
     * anchor of model center
     */
    public GDXLayer anchor(float anchorX, float anchorY, float anchorZ) {
        if (!check()) return this;

        mMatrix.anchor(anchorX, anchorY, anchorZ);

        return this;
    }

    public GDXLayer rotate(float degreeX, float degreeY, float degreeZ) {
        if (!check()) return this;

        mMatrix.rotate(degreeX, degreeY, degreeZ);

        return this;
    }

    public GDXLayer scale(float sx, float sy, float sz) {
        if (!check()) return this;

        mMatrix.scale(sx, sy, sz);

        return this;
    }

    public GDXLayer translate(float dx, float dy, float dz) {
        if (!check()) return this;

        mMatrix.translate(dx, dy, dz);

        return this;
    }

    public float[] getRotate(){
        // The defaults returned after deletion (rotation 0, scale 1, translation 0) describe an
        // untransformed model, and each call builds a new array.
        if (!check()) return new float[]{0, 0, 0};

        return mMatrix.getRotate();
    }

    public float[] getScale(){
        if (!check()) return new float[]{1, 1, 1};

        return mMatrix.getScale();
    }

    public float[] getTranslate(){
        if (!check()) return new float[]{0, 0, 0};

        return mMatrix.getTranslate();
    }

    /**
     * Applies a 2D transform (translation, scale and rotation in degrees) as the model matrix.
     */
    public void transform2D(float translateX, float translateY,
                            float scaleX, float scaleY,
                            float rotateAngle) {
        // GDXMatrix turns these five values into a 4x4 matrix and applies it through
        // setModelMatrix().
        if (!check()) return;

        mMatrix.transform2D(translateX, translateY, scaleX, scaleY, rotateAngle);
    }

    public void setModelMatrix(float[] matrix) {
        if (!check()) return;

        mMatrix.setModelMatrix(matrix);
    }

    public GDXLayer resetModel() {
        if (!check()) return this;

        mMatrix.resetModel();

        return this;
    }

    public GDXLayer resetTransform() {
        if (!check()) return this;

        mMatrix.resetTransform();

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                              custom mixer
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Blend type definition; the values are passed to native code.
     */
    public enum XMixerType {
        /**
         * The values are not contiguous (there is no 4, and then 100 and 200), so code must send
         * getValue() to native code and never ordinal(); for example, COLOR_BURN has ordinal 4 but
         * value 5.
         */
        NORMAL(0),
        MULTIPLY(1),
        ADD(2),
        SCREEN(3),
        COLOR_BURN(5),
        COLOR_DODGE(6),
        DARKEN(7),
        DARKEN_COLOR(8),
        DIFFERENCE(9),
        DISSOLVE(10),
        DIVIDE(11),
        EXCLUSION(12),
        HARD_LIGHT(13),
        HARD_MIX(14),
        HUE(15),
        LIGHTEN(16),
        LIGHTER_COLOR(17),
        LINEAR_BURN(18),
        LINEAR_DODGE(19),
        LINEAR_LIGHT(20),
        LUMINOSITY(21),
        OVERLAY(22),
        PIN_LIGHT(23),
        SATURATION(24),
        SOFT_LIGHT(25),
        SUBTRACT(26),
        VIVID_LIGHT(27),
        MATTE_ALPHA(100),
        FADE(200);

        int value;

        XMixerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setMatte(GDXLayer layer, XMixerType type) {
        if (!check()) return;

        // A null layer is sent as -1; type must be non-null because getValue() is called on it.
        long layerPtr = -1;
        if (layer != null) layerPtr = layer.getNativePtr();
        nativeSetMatte(mNativePtr, layerPtr, type.getValue());
    }

    public void setMixer(XMixerType type) {
        if (!check()) return;

        nativeSetMixer(mNativePtr, type.getValue());
    }

    public void updateMixerValue(String key, float value) {
        if (!check()) return;

        nativeUpdateMixerValue(mNativePtr, key, value);
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                              effects
    ///////////////////////////////////////////////////////////////////////////

    public void addEffect(GDXEffect effect) {
        // A null effect returns before check(), so nothing is logged for it.
        if (effect == null) return;
        if (!check()) return;

        nativeAddEffect(mNativePtr, effect.getNativePtr());
    }

    public void removeEffect(GDXEffect effect) {
        if (effect == null) return;
        if (!check()) return;

        nativeRemoveEffect(mNativePtr, effect.getNativePtr());
    }

    public void updateEffectIntensity(float intensity) {
        if (!check()) return;

        nativeUpdateEffectIntensity(mNativePtr, intensity);
    }

    public void clearEffects() {
        if (!check()) return;

        nativeClearEffects(mNativePtr);
    }

    public void setEffects(List<GDXEffect> effects) {
        if (!check()) return;

        // Clearing first means the list replaces the current effects instead of adding to them; an
        // empty list leaves the layer with none, and null entries are skipped by addEffect().
        clearEffects();

        for (GDXEffect effect : effects) {
            addEffect(effect);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                              masks
    ///////////////////////////////////////////////////////////////////////////

    public void addMask(GDXLayer mask) {
        if (!check()) return;

        // mask must not be null; if it was deleted, getNativePtr() logs and hands back -1 or 0,
        // which is passed on as is.
        nativeAddMask(mNativePtr, mask.getNativePtr());
    }

    public void removeMask(GDXLayer mask) {
        if (!check()) return;

        nativeRemoveMask(mNativePtr, mask.getNativePtr());
    }

    public void clearMasks() {
        if (!check()) return;

        nativeClearMasks(mNativePtr);
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                              rendered area
    ///////////////////////////////////////////////////////////////////////////

    public GDXArea getRenderedArea() {
        if (!check()) return null;

        // The native side returns eight floats as four x,y pairs, read in this order: left-top,
        // left-bottom, right-bottom, right-top.
        float[] area = nativeGetRenderedArea(mNativePtr);
        if (area != null) {
            GDXArea result = new GDXArea();
            // The int cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            result.leftTop = new Point((int) area[0], (int) area[1]);
            result.leftBottom = new Point((int) area[2], (int) area[3]);
            result.rightBottom = new Point((int) area[4], (int) area[5]);
            result.rightTop = new Point((int) area[6], (int) area[7]);

            return result;
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                             clean up
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void delete() {
        if (!check()) return;

        clearEffects();
        nativeDeleteLayer(mNativePtr);
        mNativePtr = -1;
    }

    /**
     * Runs delete() when the object is collected; if delete() was already called, this only logs.
     * super.finalize() sits in finally so it runs even if delete() throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.delete();
        }
        finally {
            super.finalize();
        }
    }

    /**
     * Logs the current stack trace, which shows which caller used a deleted layer.
     */
    protected synchronized boolean check() {
        if (mNativePtr == 0 || mNativePtr == -1) {
            XXXLog.e("[GDXMatrix|check] deleted. " + mErrorMsg
                    + " stack:" + Log.getStackTraceString(new Throwable()));
            return false;
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                               JNI
    ///////////////////////////////////////////////////////////////////////////

    private native long nativeCreateLayer(int id);

    private native void nativeDeleteLayer(long ptr);

    private native void nativeSetSource(long ptr, long sourcePtr);

    private native void nativeSetTimeRange(long ptr, long startTime, long endTime);

    private native void nativeSetViewPort(long ptr, int x, int y, int width, int height);

    private native void nativeSetVisibility(long ptr, boolean visible);

    private native boolean nativeIsVisible(long ptr);

    private native void nativeSetOpacity(long ptr, float opacity);

    private native void nativeSetAnchorLeftTop(long ptr, boolean anchorLeftTop);

    private native void nativeSetFlip(long ptr, boolean verticalFlip, boolean horizontalFlip);

    private native void nativeSetZOrder(long ptr, int zOrder);

    private native int nativeGetZOrder(long ptr);

    private native void nativeSetFillTypeType(long ptr, int type);

    private native void nativeSetMatte(long ptr, long layerPtr, int type);

    private native void nativeSetMixer(long ptr, int type);

    private native void nativeUpdateMixerValue(long ptr, String key, float value);

    private native void nativeAddEffect(long ptr, long effectPtr);

    private native void nativeRemoveEffect(long ptr, long effectPtr);

    private native void nativeUpdateEffectIntensity(long ptr, float intensity);

    private native void nativeClearEffects(long ptr);

    private native void nativeAddMask(long ptr, long layerPtr);

    private native void nativeRemoveMask(long ptr, long layerPtr);

    private native void nativeClearMasks(long ptr);

    /**
     * Returns the eight corner coordinates read by getRenderedArea(), or null, which that method
     * passes through.
     */
    private native float[] nativeGetRenderedArea(long ptr);

    private native void nativeSetBackgroundColor(long ptr, float red, float green, float blue, float alpha);

    private native void nativeSetBackgroundLayer(long ptr, long layerPtr, long effectPtr);


}
