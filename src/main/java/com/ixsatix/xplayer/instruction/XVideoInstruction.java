/*
 * Wraps a native video instruction that sets how video content and elements are laid out and
 * blended. After construction the caller configures it through forwarding setters. These cover the
 * viewport, separate rotate, anchor, scale and translate values for the content and for the
 * element, z-order, visibility, flip, blend mode, mask elements, and a background colour or
 * element. Each setter passes its values straight to native only while check sees a live handle
 * and otherwise silently does nothing. The Java object keeps no copy of these settings, and the
 * inherited finalize frees the native object.
 */
package com.ixsatix.xplayer.instruction;

import com.ixsatix.xplayer.element.XElement;

public class XVideoInstruction extends XInstruction {


    /**
     * Blend and matte modes are sent to native by their stored value. The numbering has gaps:
     * there is no 4, and the matte modes start at 100. ordinal() would therefore give different
     * numbers and cannot replace getValue.
     */
    public enum MixerType {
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

        MATTE_ALPHA(100),  // 表示used元素会以ALPHA值的方式做遮罩
        MATTE_LUMINOSITY(101),  // 表示used元素会以LUMINOSITY的方式做遮罩
        MATTE_ALPHA_INVERSE(102), //alpha反转遮罩
        MATTE_LUMINOSITY_INVERSE(103), //LUMINOSITY反转遮罩
        MATTE_ALPHA_OUT(104), //alpha out遮罩
        MATTE_ALPHA_INVERSE_OUT(105); //alpha inverse out遮罩


        int value;

        MixerType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }

    public XVideoInstruction(int ID) {
        mID = ID;
        // mID must be set first, because createInstruction passes it to native.
        mNativePtr = createInstruction();

    }

    private native long nativeCreateVideoInstruction(int ID);

    private native void nativeSetVideoInstructionViewPort(long nativePtr, int x, int y, int w, int h);

    private native void nativeVideoInstructionContentRotate(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionContentAnchor(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionContentScale(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionContentTranslate(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionElementRotate(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionElementAnchor(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionElementTranslate(long nativePtr, float x, float y, float z);

    private native void nativeVideoInstructionElementScale(long nativePtr, float x, float y, float z);

    private native void nativeSetVideoInstructionElementZOrder(long nativePtr, int z_order);

    private native void nativeSetVideoInstructionElementVisibility(long nativePtr, boolean visibility);

    private native void nativeSetVideoInstructionElementMixerType(long nativePtr, int type);

    private native void nativeVideoInstructionAddElementAsMask(long nativePtr, long element);

    private native void  nativeVideoInstructionRemoveMask(long nativePtr, long element);

    private native void nativeVideoInstructionClearMasks(long nativePtr);

    private native void nativeSetVideoInstructionFlip(long nativePtr, boolean h_flip, boolean v_flip);

    private native void nativeSetVideoInstructionBackgroundColor(long nativePtr, float r, float g, float b, float a);

    /**
     * elementPrt carries either the element's handle or -1 from setBackgroundElement; opacity is
     * passed through unchanged.
     */
    private native void nativeSetVideoInstructionBackgroundElement(long nativePtr, long elementPrt, float opacity);

    private native void nativeDeleteVideoInstruction(long nativePtr);

    @Override
    protected long createInstruction() {
        // Any result of 0 or below leaves check false, so every setter on this instance stays
        // inert.
        return nativeCreateVideoInstruction(mID);
    }

    @Override
    protected void deleteInstruction() {
        nativeDeleteVideoInstruction(mNativePtr);
    }


    /**
     * 设置视频输出的窗口属性
     *
     * @param x 窗口的数据x轴坐标
     * @param y 窗口的数据y轴坐标
     * @param w 窗口的数据的宽度
     * @param h 窗口的数据的高度
     */
    public void setViewPort(int x, int y, int w, int h) {
        if (check()) {
            // Values are forwarded as given, with no range or sign check on the Java side.
            nativeSetVideoInstructionViewPort(mNativePtr, x, y, w, h);
        }
    }

    /**
     * 旋转(绕自己的中心点)
     *
     * @param x X轴旋转
     * @param y Y轴旋转
     * @param z Z轴旋转
     */
    public void contentRotate(float x, float y, float z) {
        if (check()) {
            // Content and element transforms use separate native calls, and the Java side never
            // combines them.
            nativeVideoInstructionContentRotate(mNativePtr, x, y, z);
        }
    }

    /**
     * 旋转中心点(相对于自己的中心位置)
     *
     * @param x X轴坐标
     * @param y Y轴坐标
     * @param z Z轴坐标
     */
    public void contentAnchor(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionContentAnchor(mNativePtr, x, y, z);
        }
    }

    /**
     * 缩放
     *
     * @param x X轴缩放
     * @param y Y轴缩放
     * @param z Z轴缩放
     */
    public void contentScale(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionContentScale(mNativePtr, x, y, z);
        }
    }

    /**
     * 移动
     *
     * @param x X轴移动
     * @param y Y轴移动
     * @param z Z轴移动
     */
    public void contentTranslate(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionContentTranslate(mNativePtr, x, y, z);
        }
    }

    /**
     * 旋转(绕元素中心点)
     *
     * @param x X轴旋转
     * @param y Y轴旋转
     * @param z Z轴旋转
     */
    public void elementRotate(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionElementRotate(mNativePtr, x, y, z);
        }
    }

    /**
     * 旋转中心点(相对于元素中心)
     *
     * @param x X轴旋转中心点
     * @param y Y轴旋转中心点
     * @param z Z轴旋转中心点
     */
    public void elementAnchor(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionElementAnchor(mNativePtr, x, y, z);
        }
    }

    /**
     * 移动
     *
     * @param x X轴移动
     * @param y Y轴移动
     * @param z Z轴移动
     */
    public void elementTranslate(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionElementTranslate(mNativePtr, x, y, z);
        }
    }

    /**
     * 缩放
     *
     * @param x X轴缩放
     * @param y Y轴缩放
     * @param z Z轴缩放
     */
    public void elementScale(float x, float y, float z) {
        if (check()) {
            nativeVideoInstructionElementScale(mNativePtr, x, y, z);
        }
    }

    /**
     * 设置元素显示顺序
     *
     * @param z_order z
     */
    public void setZOrder(int z_order) {
        if (check()) {
            nativeSetVideoInstructionElementZOrder(mNativePtr, z_order);
        }
    }
    /**
     * 设置元素显示可见性
     *
     * @param visibility  显示可见性
     */
    public void setVisibility(boolean visibility) {
        if (check()) {
            nativeSetVideoInstructionElementVisibility(mNativePtr, visibility);
        }
    }


    /**
     * 设置混合模式
     *
     * @param type
     */
    public void setMixerType(MixerType type) {
        if (check()) {
            // Sends the stored code, for example MATTE_ALPHA as 100. While the instruction is
            // valid, a null type throws NullPointerException here.
            nativeSetVideoInstructionElementMixerType(mNativePtr, type.getValue());
        }
    }

   /**
     * 添加图层作为遮罩层
     *
     * @param element
     */
    public void addElementAsMask(XElement element) {
        // Unlike bindElement in the base class, this also requires the element's own handle to be
        // live, so a released element is ignored rather than passed to native.
        if (check() && element != null && element.check()) {
            nativeVideoInstructionAddElementAsMask(mNativePtr, element.getNativePtr());
        }
    }

    /**
     *  删除遮罩层
     *
     * @param element
     */
    public void removeMask(XElement element) {
        if (check() && element != null && element.check()) {
            // The Java side keeps no list of masks, so it cannot tell whether this element was
            // ever added; that decision is left to native.
            nativeVideoInstructionRemoveMask(mNativePtr, element.getNativePtr());
        }
    }

    /**
     * 清空所有遮罩层
     *
     */
    public void clearMasks() {
        if (check()) {
            // Clears every mask in one native call, without needing the element objects.
            nativeVideoInstructionClearMasks(mNativePtr);
        }
    }


    /**
     * 对元素进行翻转
     *
     * @param h_flip 是否左右翻转
     * @param v_flip 是否上下翻转
     */
    public void setFlip(boolean h_flip, boolean v_flip) {
        if (check()) {
            // Both axes are set in a single call; there is no per-axis setter.
            nativeSetVideoInstructionFlip(mNativePtr, h_flip, v_flip);
        }
    }

    /**
     * 设置视频画布的背景色
     *
     * @param r red
     * @param g green
     * @param b blue
     * @param alpha alpha
     */
    public void setBackgroundColor(float r, float g, float b, float alpha) {
        if (check()) {
            // The channels are forwarded as floats without any clamping on this side.
            nativeSetVideoInstructionBackgroundColor(mNativePtr, r, g, b, alpha);
        }
    }
    /**
     * 设置视频画布的背景
     *
     * @param element 背景元素，为null时传-1
     */
    public void setBackgroundElement(XElement element, float opacity) {
        if (check()) {
            // -1 stands for no background element, the same value that check treats as invalid. A
            // non-null element is not checked, so a released element sends its own 0 or -1 handle.
            long elementPtr = -1;
            if (element != null) {
                elementPtr = element.getNativePtr();
            }
            nativeSetVideoInstructionBackgroundElement(mNativePtr, elementPtr, opacity);
        }
    }



}
