/*
 * Base class holding the native handle that every instruction kind shares. Subclasses set mID and
 * then mNativePtr in their constructors. Each public method here first calls check, so a handle
 * that is zero, negative or already freed turns calls into no-ops that return 0, false or -1.
 * Elements are bound, queried and erased by their own native pointers. No Java copy of the in/out
 * timing is kept, so the getters read it back from native. finalize frees the native object once
 * through deleteInstruction and marks the handle -1.
 */
package com.ixsatix.xplayer.instruction;

import com.ixsatix.xplayer.element.XElement;

/**
 * <pre>
 * desc   : 指令对象
 * </pre>
 */
public abstract class XInstruction {

    /**
     * The ID given to the subclass constructor and passed to native creation. getID reads the ID
     * back from native rather than returning this field.
     */
    protected int mID;

    /**
     * 当前指令对应的C++指令对象地址
     */
    protected long mNativePtr;

    /**
     * 创建对应的C++指令对象
     *
     * @return {@link #mNativePtr}
     */
    protected abstract long createInstruction();

    /**
     * 删除对应的C++指令对象
     */
    protected abstract void deleteInstruction();

    /**
     * 检测状态
     *
     * @return true:有效 false:无效
     */
    protected synchronized boolean check() {
        // Zero is the field's default before creation and -1 marks a freed handle, so both count
        // as invalid.
        return mNativePtr > 0;
    }

    //移除绑定的元素
    private native void nativeInstructionEraseElement(long nativePtr, long elementPtr);

    //生效时间段
    private native long nativeGetInstructionInDuration(long nativePtr);

    private native long nativeGetInstructionInOffset(long nativePtr);

    private native long nativeGetInstructionOutDuration(long nativePtr);

    private native long nativeGetInstructionOutOffset(long nativePtr);

    private native int nativeGetInstructionID(long nativePtr);

    private native void nativeSetInstructionInDuration(long nativePtr, long time);


    private native void nativeSetInstructionInOffset(long nativePtr, long time);

    private native void nativeSetInstructionOutDuration(long nativePtr, long time);

    private native void nativeSetInstructionOutOffset(long nativePtr, long time);

    //元素绑定操作
    private native void nativeInstructionBindElement(long nativePtr, long elementPtr);

    private native boolean nativeHasInstructionBindElement(long nativePtr, long elementPtr);

    /**
     * 删除元素在指令中生效区间
     *
     * @param element 元素
     */
    public void eraseElement(XElement element) {
        if (element == null) {
            return;
        }

        if (check()) {
            // Only this instruction's handle is checked; the element's handle is passed on
            // whatever its value.
            nativeInstructionEraseElement(mNativePtr, element.getNativePtr());
        }
    }

    /**
     * 绑定元素
     *
     * @param element
     */
    public void bindElement(XElement element) {
        if (element == null) {
            return;
        }

        if (check()) {
            nativeInstructionBindElement(mNativePtr, element.getNativePtr());
        }
    }

    /**
     * 判断指定元素在指令中是否生效
     *
     * @param element 元素
     * @return true:生效 false:不生效
     */
    public boolean hasElement(XElement element) {
        if (element == null) {
            return false;
        }

        if (check()) {
            return nativeHasInstructionBindElement(mNativePtr, element.getNativePtr());
        }
        // An invalid instruction reports false, the same as an unbound element, so the two cases
        // cannot be told apart from the result.
        return false;
    }


    /**
     * 获取in动作时间
     *
     * @return in动作时间时长
     */
    public long getInDuration() {
        if (check()) {
            return nativeGetInstructionInDuration(mNativePtr);
        }
        // Returns 0 when the native object is gone, which is also a possible real duration.
        return 0;
    }

    /**
     * 获取in动作起始时间
     *
     * @return 相对指令开始时间的偏移
     */
    public long getInOffset() {
        if (check()) {
            return nativeGetInstructionInOffset(mNativePtr);
        }
        return 0;
    }

    /**
     * 获取out动作时间
     *
     * @return out动作时间时长
     */
    public long getOutDuration() {
        if (check()) {
            return nativeGetInstructionOutDuration(mNativePtr);
        }
        return 0;
    }

    /**
     * 获取out动作起始时间
     *
     * @return 相对指令开始时间的偏移
     */
    public long getOutOffset() {
        if (check()) {
            return nativeGetInstructionOutOffset(mNativePtr);
        }
        return 0;
    }

    /**
     * 设置 in 动画时长
     *
     * @param time 时间
     */
    public void setInDuration(long time) {
        if (check()) {
            nativeSetInstructionInDuration(mNativePtr, time);
        }
    }

    /**
     * 设置 in 动画起始时间
     *
     * @param time 时间
     */
    public void setInOffset(long time) {
        if (check()) {
            nativeSetInstructionInOffset(mNativePtr, time);
        }
    }

    /**
     * 设置 out 动画时长
     *
     * @param time 时间
     */
    public void setOutDuration(long time) {
        if (check()) {
            nativeSetInstructionOutDuration(mNativePtr, time);
        }
    }

    /**
     * 设置 out 动画起始时间
     *
     * @param time 时间
     */
    public void setOutOffset(long time) {
        if (check()) {
            nativeSetInstructionOutOffset(mNativePtr, time);
        }
    }

    /**
     * 获取ID
     *
     * @return ID
     */
    public int getID() {
        if (check()) {
            return nativeGetInstructionID(mNativePtr);
        }

        // -1 signals that there is no live native object; for a valid instruction the ID comes
        // from native.
        return -1;
    }


    @Override
    protected void finalize() throws Throwable {
        try {
            if (check()) {
                // The native object is freed only when check passes. Setting -1 afterwards makes
                // any repeated finalize skip the delete.
                deleteInstruction();
                mNativePtr = -1;
            }
        } finally {
            // Runs even if deleteInstruction throws.
            super.finalize();
        }
    }

    public long getNativePtr() {
        // Returned without a check, so the value may be 0 or -1.
        return this.mNativePtr;
    }


}
