package com.ixsatix.videokit.template.widget;

import com.ixsatix.videokit.template.entity.ExJigsawEntity;

/**
 * Common contract of a frame module. FrameTextView returns 1 from getModelType, reports gestures
 * off and treats setEnableGesture as a no-op.
 */
public interface IFrameItemView {

    /**
     * 获取当前模块数据
     * @return 当前模块的数据
     */
    ExJigsawEntity getData();

    /**
     * 设置当前模块数据
     * @param data 当前模块的数据
     */
    void setData(ExJigsawEntity data);

    /**
     * 设置是否开启手势事件
     * 允许用手势对模块位置进行变幻
     * @param enable true:开启模块手势事件,false:关闭模块手势事件
     */
    void setEnableGesture(boolean enable);

    /**
     * 模块类型
     * @return 模块类型
     */
    int getModelType();

    /**
     * 是否开启模块手势事件
     * @return true:模块手势事件已开启,false:模块手势事件已关闭
     */
    boolean isEnableGesture();

    /**
     * 是否可编辑
     * @return true:可编辑，false:不可编辑
     */
    boolean isEditAble();
    
    /**
     * 是否设置可编辑
     * @param editAble true:可编辑，false:不可编辑
     */
    void setEditAble(boolean editAble);
}
