/*
 * Wraps a native transition instruction whose only setting is its type, which fromType sends as
 * the enum's stored number. The constructor calls the native create function directly with the ID,
 * which is the same call createInstruction makes. The inherited finalize frees the native object.
 */
package com.ixsatix.xplayer.instruction;

public class XTransitionInstruction extends XInstruction {

    private XTransitionType mType;

    public XTransitionInstruction(int ID) {
        mID = ID;
        mNativePtr = nativeCreateTransitionInstruction(mID);
    }

    private native long nativeCreateTransitionInstruction(int ID);

    private native void nativeSetTransitionInstructionType(long nativePtr, int type);

    private native void nativeDeleteTransitionInstruction(long nativePtr);

    @Override
    protected long createInstruction() {
        return nativeCreateTransitionInstruction(mID);
    }

    @Override
    protected void deleteInstruction() {
        nativeDeleteTransitionInstruction(mNativePtr);
    }

    public enum XTransitionType {
        /**
         * Codes start at 6000, so fromType sends, for example, 6011 for COLOR_BLACK rather than
         * its ordinal 11.
         */
        FADE(6000), // 淡化
        DIFFUSION(6001), // 渐散
        MUSSEL_OPEN(6002), // 贝壳张开
        MUSSEL_CLOSE(6003), // 贝壳合闭
        SWEEP_UP(6004), // 上扫帚
        SWEEP_DOWN(6005), // 下扫帚
        SWEEP_LEFT(6006), // 左扫帚
        SWEEP_RIGHT(6007), // 右扫帚
        ZOOM_IN(6008), // 放大
        ZOOM_OUT(6009), // 缩小
        COLOR_WHITE(6010), // 白场
        COLOR_BLACK(6011); // 黑场


        int value;

        XTransitionType(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    public void fromType(XTransitionType type) {
        if (check()) {
            // While the instruction is valid, a null type throws NullPointerException here.
            nativeSetTransitionInstructionType(mNativePtr, type.getValue());
        }
    }
}
