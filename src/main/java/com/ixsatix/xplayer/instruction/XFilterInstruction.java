/*
 * Wraps a native filter instruction. The filter is chosen either from a built-in XFilterType plus
 * an intensity, or from a JSON config string whose relative resource paths use the given prefix.
 * Each setter is a no-op unless check sees a live native pointer. The native object is deleted
 * through deleteInstruction when the base class finalizes.
 */
package com.ixsatix.xplayer.instruction;

public class XFilterInstruction extends XInstruction {

    public XFilterInstruction(int ID) {
        mID = ID;
        mNativePtr = createInstruction();
    }

    private native long nativeCreateFilterInstruction(int ID);

    private native void nativeFilterInstructionFromType(long nativePtr, int type);

    private native void nativeFilterSetIntensity(long nativePtr, float intensity);

    private native void nativeFilterInstructionFromConfig(long nativePtr, String jsonStr, String resourcePrefix);

    private native void nativeDeleteFilterInstruction(long nativePtr);

    @Override
    protected long createInstruction() {
        return nativeCreateFilterInstruction(mID);
    }

    @Override
    protected void deleteInstruction() {
        nativeDeleteFilterInstruction(mNativePtr);
    }

    /**
     * XFilterType 滤镜类型
     *
     * @param type 滤镜类型
     */
    public void fromType(XFilterType type) {
        if (check()) {
            nativeFilterInstructionFromType(mNativePtr, type.getValue());
        }
    }

    /**
     * 设置滤镜强度
     *
     * @param intensity 强度值
     */
    public void setIntensity(float intensity) {
        if (check()) {
            nativeFilterSetIntensity(mNativePtr, intensity);
        }
    }

    /**
     * 滤镜指令Config
     *
     * @param config 配置
     * @param prefix 资源路径前缀（适用于配置中相对路径的资源）
     */
    public void fromConfig(String config, String prefix) {
        if (check()) {
            // Both strings go to native unchanged; no null or empty check is made on this side.
            nativeFilterInstructionFromConfig(mNativePtr, config, prefix);
        }
    }

    public enum XFilterType {
        DEFAULT(0),
        SATURATION(1),
        CONTRAST(2),
        EXPOSURE(3),
        WHITE_BALANCE(4),
        TINT(5),
        GAUSSIAN(6),
        /**
         * This is sent as 1000, not as its ordinal 7, because getValue returns the constructor
         * value.
         */
        COLOR_CURVE(1000);

        int value;

        XFilterType(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }
}
