package com.ixsatix.module.ttxs.photo.template.shadows;

import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

import java.util.List;

/**
 * Ordinary templates are keyed by an int resourceId, but team templates are looked up by a String
 * id through getTeamTemplateDetail. The two keys are not interchangeable. Buy and use checks
 * (isTemBuy, isTemCanUse, isTemLogoBuy) exist only for the int form.
 */
public interface ShadowPhotoTemplateClientBridge {
    /**
     * 设置 template 详细信息
     *
     * @param resourceId 模版ID
     * @param resource   详细信息
     */
    void addTemplateDetail(int resourceId, TemplateDetailsResource resource);

    void fromShareTemEndEdit(String id, int integralPf, String autoCopy, int path);

    boolean fromShareTemIsTryEdit();

    /**
     * 数据阈值
     */
    int getDataThreshold();

    /**
     * 获取拼接图片列表
     */
    List<String> getImagesFromJigsawSplice();

    /**
     * 团队模版详细信息
     */
    TemplateDetailsResource getTeamTemplateDetail(String resourceId);

    /**
     * 获取 template 更多图片URL信息
     */
    String getTempMoreUrl(int resourceId);

    /**
     * 获取 template 详细信息
     */
    TemplateDetailsResource getTemplateDetail(int resourceId);

    /**
     * 判断是否有此模版详情
     */
    boolean isHasTemplateDetail(int resourceId);

    /**
     * 是否是图片中心处理上传
     *
     * @return true：图片中心处理上传
     */
    boolean isImageHandleUpload();

    boolean isShowActionRemoveActivity();

    /**
     * 模版是否购买
     *
     * @param resourceId 模版ID
     * @return true 已购买
     */
    boolean isTemBuy(int resourceId);

    /**
     * 模版是否可以使用
     *
     * @param resourceId 模版ID
     * @return true, 可以使用
     */
    boolean isTemCanUse(int resourceId);

    /**
     * 购买了LOGO
     */
    boolean isTemLogoBuy(int resourceId);

    /**
     * 设置 template 更多图片URL信息
     */
    void putTempMoreToUrlMap(int resourceId, String url);

    /**
     * 保存购买信息
     */
    void saveBuyRecord();

    /**
     * 设置拼接图片列表
     */
    void setJigsawSpliceImageList(List<String> list);

    /**
     * 清除 VipCoinBridge 中回调
     */
    void setVipCoinPayCallbackNull();
}
