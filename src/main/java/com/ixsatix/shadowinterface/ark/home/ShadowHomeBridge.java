/*
 * Declares navigation and state operations that an implementer provides: opening template,
 * preview, feedback, tool, sign-in and solution screens, recording popup actions, reading the
 * user's extra info, and checking or scrolling the home tab. Every member is abstract, so unlike
 * Container and Platform an implementer must supply all of them. Popup request results return
 * through a callback, while openFragmentByUrl hands back a Fragment directly.
 */
package com.ixsatix.shadowinterface.ark.home;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ixsatix.shadowinterface.listener.GDMPopupRequestCallback;

import java.util.List;
import java.util.Map;

public interface ShadowHomeBridge {
    void openTemplateModuleAssignTab(Activity activity, boolean assignSticker);
    void postPopupsIdRecords(int id, int operationType, boolean isShowCancel);
    void openPhotoAlbumTemplateActivity(Activity activity);
    void openFeedbackActivity(Activity activity);
    void openPhotoToolsModule(Activity activity);
    boolean isUserHasExtra();
    String userSelectedExtraInfo();
    void openSignIn();
    /**
     * Overloaded: this form takes a template block id, while the other form takes the whole
     * template list and a position within it.
     */
    void openTemplatePhotoPreviewActivity(Activity activity, String templateBlockId);
    void openTemplateVideoPreviewActivity(Activity context, String ruleId, int width, int height);
    /**
     * openSolutionCardByUrl reaches the same kind of screen from a url instead of an id with
     * flags.
     */
    void openSolutionCard(Activity context, boolean isHide, int solutionId, String iconPosition);
    void openSolutionCardByUrl(Activity context, String url);

    /**
     *  @param context 预览动作的activity
     *  @param templateList 全部模板数据
     *  @param currPosition 预览模板的位置
     */
    void openTemplatePhotoPreviewActivity(Activity context, List<ResourcesBean> templateList, int currPosition);

    //当前tab是否是home
    boolean isCurrentTabHome(Activity context);

    //跳转更多专题
    void openMoreTemplateTopicPage(Activity context, String widgetId, String title, String name);

    /**
     * 设置Home首页滚动到顶部
     *
     * @param isAutoScrollToTop 是否允许自动滚动到顶部 true为允许，false为不允许
     */
    void setHomeScrollToTop(Activity context, boolean isAutoScrollToTop);

    /**
     * 开启跳转工具类
     *  @param activity 触发的Activity对象
     * @param scene 触发的场景
     * @param url 所需要跳转的目标地址
     */
    void startJumpUtil(Activity activity, String scene, String url);

    /**
     * 开启模板搜索结果页
     */
    void openTemplateSearchResultPage(Activity activity, String scene, String url);

    /**
     * 打开指定id的弹框
     *
     * @param dialogId 弹框的ID
     */
    void requestAppointDialogInfo(Activity context, String dialogId, GDMPopupRequestCallback callback);

    /**
     * 刷新首页本地工具映射表
     */
    void refreshLocalToolMapInfo(String scene);

    /**
     * 根据url打开fragment
     */
    Fragment openFragmentByUrl(String url, Map data);
}
