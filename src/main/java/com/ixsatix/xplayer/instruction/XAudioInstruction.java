/*
 * Wraps a native audio instruction. The constructor stores the ID and creates the native object
 * through createInstruction, and the volume and voice-change setters forward to it only while the
 * base class check reports a live pointer. The inherited finalize later frees the native object
 * through deleteInstruction.
 */
package com.ixsatix.xplayer.instruction;

/**
 * <pre>
 * desc   : 音频指令对象
 * </pre>
 */
public class XAudioInstruction extends XInstruction {

    public XAudioInstruction(int ID) {
        mID = ID;
        // This must come after the mID assignment, because createInstruction passes mID to the
        // native create call.
        mNativePtr = createInstruction();
    }

    private native long nativeCreateAudioInstruction(int ID);

    private native void nativeSetAudioInstructionVolume(long nativePtr, float volume);

    private native void nativeSetAudioInstructionVoxType(long nativePtr, int vox_type);

    private native void nativeDeleteAudioInstruction(long nativePtr);

    @Override
    protected long createInstruction() {
        return nativeCreateAudioInstruction(mID);
    }

    @Override
    protected void deleteInstruction() {
        nativeDeleteAudioInstruction(mNativePtr);
    }


    /**
     * 音量设置
     *
     * @param volume
     */
    public void setVolume(float volume) {
        if (check()) {
            nativeSetAudioInstructionVolume(mNativePtr, volume);
        }
    }

    /**
     * 变声效果设置
     *
     * @param type
     */
    public void setVoxType(XVoxType type) {
        if (check()) {
            // The enum's stored value is sent, not its ordinal. While the instruction is valid, a
            // null type throws NullPointerException here.
            nativeSetAudioInstructionVoxType(mNativePtr, type.getValue());
        }
    }


    public enum XVoxType {
        DEFAULT(0),
        MAN(1),          // 大叔
        ROBOT(2),        // 机器人
        CANYON_ECHO(3),  // 峡谷回声
        FAT_NERD(4),     // 死宅
        MINIONS(5),      // 小黄人
        GUANYIN(6),      // 观音
        GIANT_MAN(7);    //巨人

        int value;

        XVoxType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }
}
