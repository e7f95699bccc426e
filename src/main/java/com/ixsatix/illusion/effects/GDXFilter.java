/*
 * Wraps one native filter, either created here from an XFilterType or adopted from a pointer the
 * native side already made, and each setter forwards a named value to it. Every setter first runs
 * check(), so once the pointer is 0 or -1 calls only log an error. Deletion goes through the base
 * delete(), which calls nativeDelete() here; that frees the native filter and sets the pointer to
 * -1, so later deletes and the finalizer only log.
 */
package com.ixsatix.illusion.effects;

public class GDXFilter extends GDXEffect {

    /**
     * Adopts an existing native pointer without creating one; mType stays null here, so the error
     * message reads "type:null" for filters built this way, such as those returned by
     * GDXFilterParser.
     */
    public GDXFilter(long filterPtr) {
        this.mEffectPtr = filterPtr;
    }

    /**
     * Asks native code for a new filter using the enum's numeric value; a returned 0 or -1 leaves
     * the object dead, and every later call only logs.
     */
    public GDXFilter(XFilterType type) {
        mType = type;
        mEffectPtr = nativeCreateFilter(type.getValue());
    }

    @Override
    protected String getErrorMessage() {
        return "[GDXFilter|check] deleted. type:" + mType;
    }

    @Override
    protected void nativeDelete() {
        // Checked again though the base delete() already checked, so a direct call on a dead
        // filter stays a logged no-op; resetting to -1 is what makes repeated delete() calls and
        // the finalizer harmless.
        if (check()) {
            nativeDeleteFilter(mEffectPtr);
            mEffectPtr = -1;
        }
    }

    public void updateValue1f(String key, float value) {
        if (check()) {
            nativeUpdateFilterValue1f(mEffectPtr, key, value);
        }
    }

    /**
     * length travels separately from the array and is not compared with value.length here.
     */
    public void updateValue1fv(String key, float[] value, int length) {
        if (check()) {
            nativeUpdateFilterValue1fv(mEffectPtr, key, value, length);
        }
    }

    public void updateValue1i(String key, int value) {
        if (check()) {
            nativeUpdateFilterValue1i(mEffectPtr, key, value);
        }
    }

    public void updateValue1iv(String key, int[] value, int length) {
        if (check()) {
            nativeUpdateFilterValue1iv(mEffectPtr, key, value, length);
        }
    }

    public void updateValue2f(String key, float x, float y) {
        if (check()) {
            nativeUpdateFilterValue2f(mEffectPtr, key, x, y);
        }
    }

    public void updateValue2i(String key, int x, int y) {
        if (check()) {
            nativeUpdateFilterValue2i(mEffectPtr, key, x, y);
        }
    }

    public void updateValue3f(String key, float x, float y, float z) {
        if (check()) {
            nativeUpdateFilterValue3f(mEffectPtr, key, x, y, z);
        }
    }

    public void updateValue3i(String key, int x, int y, int z) {
        if (check()) {
            nativeUpdateFilterValue3i(mEffectPtr, key, x, y, z);
        }
    }

    public void updateValue4f(String key, float x, float y, float z, float w) {
        if (check()) {
            nativeUpdateFilterValue4f(mEffectPtr, key, x, y, z, w);
        }
    }

    public void updateValue4i(String key, int x, int y, int z, int w) {
        if (check()) {
            nativeUpdateFilterValue4i(mEffectPtr, key, x, y, z, w);
        }
    }

    public void updateValueBool(String key, boolean value) {
        if (check()) {
            nativeUpdateFilterValueBool(mEffectPtr, key, value);
        }
    }

    private native long nativeCreateFilter(int type);

    private native void nativeDeleteFilter(long ptr);

    private native void nativeUpdateFilterValue1f(long ptr, String key, float value);

    private native void nativeUpdateFilterValue1fv(long ptr, String key, float[] value, int length);

    private native void nativeUpdateFilterValue1i(long ptr, String key, int value);

    private native void nativeUpdateFilterValue1iv(long ptr, String key, int[] value, int length);

    private native void nativeUpdateFilterValue2f(long ptr, String key, float x, float y);

    private native void nativeUpdateFilterValue2i(long ptr, String key, int x, int y);

    private native void nativeUpdateFilterValue3f(long ptr, String key, float x, float y, float z);

    private native void nativeUpdateFilterValue3i(long ptr, String key, int x, int y, int z);

    private native void nativeUpdateFilterValue4f(long ptr, String key, float x, float y, float z, float w);

    private native void nativeUpdateFilterValue4i(long ptr, String key, int x, int y, int z, int w);

    private native void nativeUpdateFilterValueBool(long ptr, String key, boolean value);

    private XFilterType mType;

    /**
     * Numeric codes handed to nativeCreateFilter; they are not consecutive, so use getValue()
     * rather than ordinal().
     */
    public enum XFilterType {
        DEFAULT(0),
        SATURATION(1),
        CONTRAST(2),
        EXPOSURE(3),
        WHITE_BALANCE(4),
        TINT(5),
        GAUSSIAN(6),
        COLOR_CURVE(1000);

        XFilterType(int value) {
            this.value = value;
        }

        public int getValue () {
            return value;
        }

        int value;
    }

}
