/*
 * Wraps a stroke instruction that is produced natively. createFromNative adopts an existing
 * handle, while the public constructor leaves the handle at zero, so every inherited call on such
 * an object is a no-op.
 */
package com.ixsatix.xplayer.instruction;

public class XStrokeInstruction extends XInstruction {

    public XStrokeInstruction(int ID) {
    }

    public static XStrokeInstruction createFromNative(long native_ptr) {
        XStrokeInstruction instruction = new XStrokeInstruction(0);
        instruction.mNativePtr = native_ptr;
        return instruction;
    }

    @Override
    protected long createInstruction() {
        return -1;
    }

    @Override
    protected void deleteInstruction() {
        nativeDeleteStrokeInstruction(mNativePtr);
    }

    private native void nativeDeleteStrokeInstruction(long nativePtr);



}
