package com.ixsatix.shadowinterface.image.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 拼图接口,功能为可以给拼图传入图片，打开拼图，计算拼图需要的资源
 */
public interface Jigsaw {
    /**
     * 打开拼图
     *
     * @param activity   上下文
     * @param jigsawMode 拼图的类型
     */
    void openJigsaw(Activity activity, JigsawMode jigsawMode);

    /**
     * 设置拼图图片list
     *
     * @param mImagePathList 拼图图片的列表
     */
    void setJigsawSpliceImageList(List<String> mImagePathList);

    /**
     * 获取拼图拼接的图片数量
     */
    int getJigsawSpliceImageCount();

    /**
     * 清理拼图拼接的图片列表
     */
    void clearJigsawSpliceImages();

    /**
     * 获取拼图最小压缩率
     *
     * @param activity 上下文
     */
    float getJigsawCompress(Context activity);

    /**
     * 获取控件高度
     */
    int getViewHeight(View view);
}
