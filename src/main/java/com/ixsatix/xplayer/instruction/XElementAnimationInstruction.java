/*
 * Wraps a native element-animation instruction. The constructor creates the native object from the
 * ID. fromType, setFitElementTransform and setParam then push the animation kind, the transform
 * choice and the loop settings to it. Each of them acts only while check sees a live pointer, so
 * calls on a dead instruction are silently ignored. XElementAnimationParam is a plain holder whose
 * four fields are copied into one native call. The native object is freed by the inherited
 * finalize.
 */
package com.ixsatix.xplayer.instruction;

/**
 * desc:元素动画指令
 */

public class XElementAnimationInstruction extends XInstruction {

    public XElementAnimationInstruction(int ID) {
        mID = ID;
        mNativePtr = createInstruction();
    }

    @Override
    protected long createInstruction() {
        return nativeCreateElementAnimationInstruction(mID);
    }


    /**
     * @param type 元素动画类型
     */
    public void fromType(XElementAnimationType type) {
        if (check()) {
            nativeElementAnimationInstructionFromType(mNativePtr, type.getValue());
        }
    }

    /**
     * @param fitElementTransform 是否使用元素自己的transform
     */
    public void setFitElementTransform(boolean fitElementTransform) {
        if (check()) {
            nativeElementAnimationInstructionFitElementTransform(mNativePtr, fitElementTransform);
        }
    }

    /**
     * @param param 循环参数
     */
    public void setParam(XElementAnimationParam param) {
        // A null param makes no native call. XElementAnimationParam is a non-static inner class,
        // so callers create it as instruction.new XElementAnimationParam(). Its defaults are a
        // loop count of 1, a spacing of 0, one animation per spacing and no reverse.
        if (check() && (param != null)) {
            // The fields are passed as primitive values, so changing the same param object
            // afterwards has no effect until setParam is called again.
            nativeSetElementAnimationInstructionParam(
                mNativePtr, param.loopCount, param.loopSpacing, param.animationTimesBetweenSpacing, param.autoReverse);
        }
    }


    @Override
    protected void deleteInstruction() {
        nativeDeleteElementAnimationInstruction(mNativePtr);
    }

    private native long nativeCreateElementAnimationInstruction(int ID);

    private native void nativeElementAnimationInstructionFromType(long nativePtr, int type);

    private native void nativeElementAnimationInstructionFitElementTransform(long nativePtr, boolean fitElementTransform);

    private native void nativeSetElementAnimationInstructionParam(long nativePtr, int loop_count, float loop_spacing, int animation_times_between_spacing, boolean auto_reverse);

    private native void nativeDeleteElementAnimationInstruction(long nativePtr);

    /**
     * 元素动画参数
     */
    public class XElementAnimationParam {
        /**
         * 循环的次数
         */
        public int loopCount = 1;
        /**
         * 循环的间隔
         */
        public float loopSpacing = 0;
        /**
         * 循环的元素动画次数
         */
        public int animationTimesBetweenSpacing = 1;
        /**
         * 是否reverse
         */
        public boolean autoReverse = false;
    }

    /**
     * 元素动画类型
     * 100以内是进入动画
     * 300开头是强调动画
     * 600开头是退场动画
     */
    public enum XElementAnimationType {
        /**
         * Native receives this stored number, not the ordinal, so per the ranges above FadeOut
         * sends 601 and PopEmphasis sends 301.
         */
        NONE(0),//无动画
        SlideIn_Left(1),
        SlideIn_Right(2),
        SlideIn_Up(3),
        SlideIn_Down(4),
        FadeScaleDownIn(5),
        FadeScaleUpIn(6),
        FadeIn(7),
        PopEmphasis(301),
        SwingEmphasis(302),
        JumpEmphasis(303),
        FlickerEmphasis(304),
        MovingEmphasis(305),
        FadeOut(601),
        ScaleDownFadeOut(602),
        ScaleUpFadeOut(603),
        SlideOut_Left(604),
        SlideOut_Right(605),
        SlideOut_Up(606),
        SlideOut_Down(607);


        /**
         * Set once by the constructor; getValue hands it to
         * nativeElementAnimationInstructionFromType.
         */
        int value;

        XElementAnimationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
