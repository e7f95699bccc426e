/*
 * Static reporters that each build one analytics event through GdDataWrapper. Each one sets an
 * event name and numeric id, fills key/value fields, then calls result() and track(). Events 1101
 * to 1108 carry only their own fields. All the others fill editor_type with the same fixed label,
 * and several share one id and event name, told apart by fields such as fun_tab or action_type.
 * Methods with optional fields keep the StackStates.Flow in a local and fill extra keys only when
 * a condition holds. No state is kept between calls.
 */
package com.ixsatix.video.clip.old.utils.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates;

import java.util.List;
import java.util.Set;

public class VideoClipAnalytics {

    /**
     * 底部tab点击
     */
    public static void videoBottomTabClick(String functionName) {
        // The caller's functionName is sent as function_name with no checks. This event has no
        // editor_type.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_bottom_click")
                .eventId(1101)
                .fill("function_name", functionName)
                .result()
                .track();
    }


    /**
     * 一级tab点击埋点
     */
    public static void videoClipTabClick(String functionName) {
        // Same shape as videoBottomTabClick, differing only in event name and id 1102.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_master_material_click")
                .eventId(1102)
                .fill("function_name", functionName)
                .result()
                .track();
    }

    /**
     * 左右拖动事件
     */
    public static void trackMasterMaterialDrag(String dragDirection) {
        // The direction string is passed through as given. No allowed values are checked here.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_master_material_drag")
                .eventId(1103)
                .fill("drag_direction", dragDirection)
                .result()
                .track();
    }

    /**
     * 转场面板曝光
     */
    public static void trackTranPanelExpose() {
        // An exposure event with no fields beyond its name and id.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_tran_panel_expose")
                .eventId(1104)
                .result()
                .track();
    }

    /**
     * 转场面板全部按钮点击
     */
    public static void trackTranAllClick(String operateType) {
        GdDataWrapper.newWrapper()
                .eventName("video_clip_tran_all_click")
                .eventId(1105)
                .fill("operate_type", operateType)
                .result()
                .track();
    }

    /**
     * 面板点击完成
     */
    public static void trackTranPanelFinishClick(String tranEffect, int isAppAll) {
        // isAppAll is turned into text by concatenation, so 1 is sent as the string "1", not as a
        // number.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_tran_panel_finish_click")
                .eventId(1106)
                .fill("tran_effect", tranEffect)
                .fill("is_app_all", isAppAll + "")
                .result()
                .track();
    }

    /**
     * 智能剪辑点击智能成片
     *
     * @param videoCount  选择的视频数量
     * @param videoTime   导入的视频总时长
     * @param isDupAutoIn 是否含有重复导入素材
     */
    public static void trackAutoRecClick(int videoCount, long videoTime, int isDupAutoIn) {
        // All three values are stringified the same way. For example, videoCount 3 and videoTime
        // 15000 go out as "3" and "15000".
        GdDataWrapper.newWrapper()
                .eventName("video_clip_auto_rec_click")
                .eventId(1107)
                .fill("auto_rec_video_cnt", videoCount + "")
                .fill("auto_rec_video_time", videoTime + "")
                .fill("is_dup_auto_rec", isDupAutoIn + "")
                .result()
                .track();
    }

    /**
     * 智能成片成功
     *
     * @param videoCount  选择的视频数量
     * @param videoTime   导入的视频总时长
     * @param isDupAutoIn 是否含有重复导入素材
     */
    public static void trackAutoRecSuccess(int videoCount, long videoTime, int isDupAutoIn) {
        // Fills exactly the same three fields as trackAutoRecClick. Only the event name and id
        // 1108 differ.
        GdDataWrapper.newWrapper()
                .eventName("video_clip_auto_rec_success")
                .eventId(1108)
                .fill("auto_rec_video_cnt", videoCount + "")
                .fill("auto_rec_video_time", videoTime + "")
                .fill("is_dup_auto_rec", isDupAutoIn + "")
                .result()
                .track();
    }

    /**
     * 视频剪辑编辑器初始化
     */
    public static void trackEditorInit(String editorSessionId, String entrance) {
        // entrance goes under the key from. The same editor_session_id key is also filled by
        // trackCoverSaveStart, trackEditorCoverSaveCompleted, trackEditorAlert and
        // trackEditorExit.
        GdDataWrapper.newWrapper().eventName("editor_init")
                .eventId(21001)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("editor_session_id", editorSessionId)
                .fill("from", entrance)
                .result()
                .track();
    }

    /**
     * 编辑器模板加载完成
     */
    public static void trackEditorTemplateLoaded(int loadTimeSpend) {
        // loadTimeSpend is filled as an int directly, not converted to a string as in the 110x
        // events.
        GdDataWrapper.newWrapper().eventName("editor_template_loaded")
                .eventId(21002)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("export_elapsed_time", loadTimeSpend)
                .result()
                .track();
    }

    /**
     * 编辑器导出完成
     */
    public static void trackEditorExportCompleted(int exportTimeSpend, int videoLength, int editorCover, String musicAdd, String pictureAdd, String stickerAdd, String backgroundAdd, String recordingAdd, String watermarkAdd, String textAdd, String partMaxLength, String partMinLength, Set<Integer> materialIds, Set<String> functionsUsedList) {
        // Maps the cover code to a label. Codes 1 and 2 each get their own label. Code 0 and any
        // unknown code, such as -1 or 5, share the default-cover label.
        String editorCoverType;
        switch (editorCover) {
            case 0:
                editorCoverType = "默认封面";
                break;
            case 1:
                editorCoverType = "截选封面";
                break;
            case 2:
                editorCoverType = "自定义封面";
                break;
            default:
                editorCoverType = "默认封面";
        }

        // exportTimeSpend and videoLength are filled as ints. The two sets are handed to fill
        // whole, as collections. The remaining flags are strings, sent as supplied.
        GdDataWrapper.newWrapper().eventName("editor_export_completed")
                .eventId(21006)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("export_elapsed_time", exportTimeSpend)
                .fill("is_client_export", 1) //是否客户端导出，视频剪辑是客户端导出，都为1
                .fill("editor_cover_type", editorCoverType)
                .fill("is_music_add", musicAdd)
                .fill("is_pip_add", pictureAdd)
                .fill("is_sticker_add", stickerAdd)
                .fill("is_background_add", backgroundAdd)
                .fill("part_max_length", partMaxLength)
                .fill("part_min_length", partMinLength)
                .fill("is_recording_add", recordingAdd)
                .fill("video_length", videoLength)
                .fill("is_watermark_add", watermarkAdd)
                .fill("is_text_add", textAdd)
                .fill("material_ids", materialIds)
                .fill("functions_used", functionsUsedList)
                .result()
                .track();
    }

    /**
     * 开始保存封面
     */
    public static void trackCoverSaveStart(String editorSessionId) {
        // Ids 54 and 55 are the cover-save start and completion events. Both carry the session id.
        GdDataWrapper.newWrapper().eventName("editor_cover_save_start")
                .eventId(54)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("editor_session_id", editorSessionId)
                .result()
                .track();
    }

    /**
     * 封面保存完成
     */
    public static void trackEditorCoverSaveCompleted(int saveTimeSpend, int materialTotalTime, String editorCover, String wordAdd, String watermarkAdd, String musicAdd, String recordingAdd, String maxLength, String minLength, String editorSessionId) {
        // The int timings are filled as numbers. Every other argument is a string passed through
        // unchanged.
        GdDataWrapper.newWrapper()
                .eventName("editor_cover_save_completed")
                .eventId(55)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("save_elapsed_time", saveTimeSpend)
                .fill("video_length", materialTotalTime)
                .fill("editor_cover", editorCover)
                .fill("word_add", wordAdd)
                .fill("watermark_add", watermarkAdd)
                .fill("music_add", musicAdd)
                .fill("recording_add", recordingAdd)
                .fill("part_max_length", maxLength)
                .fill("part_min_length", minLength)
                .fill("editor_session_id", editorSessionId)
                .result()
                .track();
    }

    /**
     * 导出功能相关
     * 编辑器导出失败
     */
    public static void trackEditorAlert(int exportTimeSpend, String editorSessionId) {
        // Only the elapsed time and the session id describe the failed export. No error reason is
        // filled.
        GdDataWrapper.newWrapper().eventName("editor_alert")
                .eventId(21007)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("export_elapsed_time", exportTimeSpend)
                .fill("is_client_export", 1)// 视频剪辑算客户端导出
                .fill("editor_session_id", editorSessionId)
                .result()
                .track();
    }

    /**
     * 编辑器退出
     */
    public static void trackEditorExit(long elapsedTime, String editorSessionId) {
        // elapsedTime is a long and is filled under editor_elapsed_time without conversion.
        GdDataWrapper.newWrapper().eventName("editor_exit")
                .eventId(21008)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("editor_elapsed_time", elapsedTime)
                .fill("editor_session_id", editorSessionId)
                .result()
                .track();
    }

    /**
     * 导出开始
     */
    public static void trackExportStart(Set<Integer> materialIds) {
        // material_ids comes from the same Set<Integer> type that trackEditorExportCompleted
        // takes.
        GdDataWrapper.newWrapper().eventName("editor_export_start")
                .eventId(21005)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("is_client_export", 1)
                .fill("material_ids", materialIds)
                .result()
                .track();
    }

    /**
     * 封面入口点击
     */
    public static void trackCoverInitClick() {
        // Takes no arguments. Every field is a fixed literal.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_cover_init")
                .eventId(21022)
                .fill("action_type", "封面入口点击")
                .fill("editor_type", "视频剪辑编辑器")
                .result()
                .track();
    }

    /**
     * 封面点击上传
     */
    public static void trackCoverUploadClick() {
        // Shares event name and id 21010 with videoMusicImportClick and trackUploadAction. The
        // fixed fun_tab value is what tells the three apart.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_upload_action")
                .eventId(21010)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", "单张上传")
                .fill("fun_tab", "封面")
                .result()
                .track();
    }

    /**
     * 封面面板退出
     */
    public static void trackCoverActionExit(String coverExitOption) {
        // action_type is fixed for the exit. Only the caller's exit option varies.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_cover_action")
                .eventId(21023)
                .fill("action_type", "封面退出")
                .fill("editor_type", "视频剪辑编辑器")
                .fill("cover_exit_option", coverExitOption)
                .result()
                .track();
    }

    /**
     * 导入相关
     * 音乐导入点击
     */
    public static void videoMusicImportClick(String musicImportTab) {
        // Unlike the other 21010 reporters, this one fills upload_type and leaves out action_type.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_upload_action")
                .eventId(21010)
                .fill("fun_tab", "音乐")
                .fill("editor_type", "视频剪辑编辑器")
                .fill("upload_type", musicImportTab)
                .result()
                .track();
    }

    /**
     * 上传/导入
     * 1、uploadFormat：素材格式
     * 2、uploadNum：上传数量，为1时记为单张上传，否则记为批量上传
     */
    public static void trackUploadAction(List<String> uploadFormat, int uploadNum) {
        // uploadNum picks the action_type label: exactly 1 gives the single-upload label, and any
        // other value, including 0 or 5, gives the batch label. The format list is passed whole.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_upload_action")
                .eventId(21010)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", uploadNum == 1 ? "单张上传" : "批量上传")
                .fill("upload_format", uploadFormat)
                .fill("upload_num", uploadNum)
                .fill("fun_tab", "加图")
                .result()
                .track();
    }

    /**
     * 变音动作
     */
    public static void trackVoiceChangerAction(String actionType, String actionChoose) {
        // Both strings are passed through unchanged, as action_type and voice_changer_choose.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_voice_changer_action")
                .eventId(21032)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", actionType)
                .fill("voice_changer_choose", actionChoose)
                .result()
                .track();
    }

    /**
     * 进入画布
     */
    public static void trackLayoutEnter() {
        // Same event and id as trackLayoutAction but carries only the fixed entry action. Both
        // methods fix tile_type to the same value.
        GdDataWrapper.newWrapper().eventName("editor_video_clip_fun_tab_layout_action")
                .eventId(21027)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", "进入画布")
                .fill("tile_type", "适应")
                .result()
                .track();
    }

    /**
     * 画布切换
     */
    public static void trackLayoutAction(String actionType, String ratio, String background, String backgroundParam, int hasContentChanged, int isBg) {
        // The background type and choice go under backgroup_type and backgroup_choose, and isBg
        // goes under has_backup_click. hasContentChanged and isBg are filled as ints.
        GdDataWrapper.newWrapper().eventName("editor_video_clip_fun_tab_layout_action")
                .eventId(21027)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", actionType)
                .fill("tile_type", "适应")
                .fill("layout_ratio", ratio)
                .fill("backgroup_type", background)
                .fill("backgroup_choose", backgroundParam)
                .fill("has_layout_change", hasContentChanged)
                .fill("has_backup_click", isBg)
                .result()
                .track();
    }

    /**
     * 通用功能面板统计
     * 滤镜相关
     */
    public static void trackCommonFilterAction(String actionType, String filterName, String filterEffect, float filterIntensityChoose, int editKey, boolean isPlayAll) {
        // filter_type joins name and effect with a hyphen, so "Warm" and "Soft" give "Warm-Soft".
        // Intensity is multiplied by 100 and truncated, so 0.759f becomes 75. editKey is sent as
        // material_id.
        GdDataWrapper.newWrapper().eventName("editor_common_fun_tab_filter_action")
                .eventId(21031)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", actionType)
                .fill("filter_type", String.format("%s-%s", filterName, filterEffect))
                .fill("filter_strength_choose", (int) (filterIntensityChoose * 100))
                .fill("is_play_all", isPlayAll)
                .fill("material_id", editKey)
                .result()
                .track();
    }

    /**
     * 配置保存统计
     */
    public static void trackConfigurationSaving(String actionType, String firstFunTab, String type, boolean isSuccess, long costTime) {
        // actionType fills first_fun_tab and firstFunTab fills second_fun_tab.
        StackStates.Flow flow = GdDataWrapper.newWrapper().eventName("editor_configuration_saving")
                .eventId(21037)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("first_fun_tab", actionType)
                .fill("second_fun_tab", firstFunTab);

        // A null type is replaced by a fixed placeholder, and isSuccess and costTime are then
        // dropped. Only a non-null type adds status and cost_time.
        if (type == null) {
            flow.fill("type", "无");
        } else {
            flow.fill("type", type);
            flow.fill("status", isSuccess ? "成功" : "失败");
            flow.fill("cost_time", costTime);
        }

        flow.result().track();
    }

    /**
     * Same event 21037, but type is a whole list, and no status or cost is added.
     */
    public static void trackConfigurationSavingList(String actionType, String firstFunTab, List<String> typeList) {
        GdDataWrapper.newWrapper().eventName("editor_configuration_saving")
                .eventId(21037)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("first_fun_tab", actionType)
                .fill("second_fun_tab", firstFunTab)
                .fill("type", typeList)
                .result()
                .track();
    }

    /**
     * Fills no second_fun_tab, and type is filled directly with no null check, unlike
     * trackConfigurationSaving.
     */
    public static void trackConfigurationSavingType(String actionType, String type) {
        GdDataWrapper.newWrapper().eventName("editor_configuration_saving")
                .eventId(21037)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("first_fun_tab", actionType)
                .fill("type", type)
                .result()
                .track();
    }

    /**
     * @param materialId 素材id
     * @param isReely    是否替换
     */
    public static void trackEffectMaterialAdded(int materialId, int editKey, String editValue, boolean isReely) {
        // editKey and editValue go to filter_id and filter_title. second_fun_tab is added only
        // when isReely is true.
        StackStates.Flow flow = GdDataWrapper.newWrapper()
                .eventName("editor_add_edited_material")
                .eventId(21034)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("material_id", materialId)
                .fill("first_fun_tab", "特效")
                .fill("material_type", "特效")
                .fill("filter_id", editKey)
                .fill("filter_title", editValue);

        if (isReely) {
            flow.fill("second_fun_tab", "替换特效");
        }
        flow.result()
                .track();
    }

    /**
     * materialType is filled as given. For these audio events, editKey and editValue also fill
     * filter_id and filter_title.
     */
    public static void trackAudioMaterialAdded(int materialId, int editKey, String editValue, boolean isCut, String materialType) {
        StackStates.Flow flow = GdDataWrapper.newWrapper()
                .eventName("editor_add_edited_material")
                .eventId(21034)
                .fill("first_fun_tab", "音频")
                .fill("editor_type", "视频剪辑编辑器")
                .fill("material_id", materialId)
                .fill("material_type", materialType)
                .fill("filter_id", editKey)
                .fill("filter_title", editValue);

        // edit_type is added only when materialType equals the music literal, and isCut then picks
        // the cut label or the none label. Other material types carry no edit_type.
        if ("音乐".equals(materialType)) {
            flow.fill("edit_type", isCut ? "截取" : "无");
        }
        flow.result().track();
    }

    /**
     * 添加素材统计
     */
    public static void trackEditedMaterialAdded(String materialType, String fiunTab, int materialId, String editType, int editKey, String editValue) {
        // materialType fills first_fun_tab, fiunTab fills second_fun_tab, and editType fills
        // material_type.
        StackStates.Flow flow = GdDataWrapper.newWrapper()
                .eventName("editor_add_edited_material")
                .eventId(21034)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("first_fun_tab", materialType)
                .fill("second_fun_tab", fiunTab)
                .fill("material_type", editType)
                .fill("material_id", materialId)
                .fill("filter_id", editKey)
                .fill("filter_title", editValue);
        flow.result().track();
    }

    /**
     * 添加变音素材统计
     */
    public static void trackVoiceChangerMaterialAdded(String firstFunTab) {
        // Every field except first_fun_tab is fixed, and no material id is filled.
        GdDataWrapper.newWrapper()
                .eventName("editor_add_edited_material")
                .eventId(21034)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("first_fun_tab", firstFunTab)
                .fill("second_fun_tab", "特效")
                .fill("material_type", "变音")
                .result()
                .track();
    }

    /**
     * 录音
     */
    public static void trackRecording(String actionType, long... recordingTime) {
        // Varargs lets callers leave out the time. Only the first value is used, so
        // trackRecording(a, 3000, 4000) sends 3000.
        StackStates.Flow flow = GdDataWrapper.newWrapper().eventName("editor_recording")
                .eventId(21035)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("action_type", actionType);

        // A null array or an empty call leaves recording_time out entirely.
        if (recordingTime != null && recordingTime.length > 0) {

            flow.fill("recording_time", recordingTime[0]);
        }

        flow.result().track();
    }

    /**
     * 功能tab点击，依次为一级、二级、三级tab
     */
    public static void videoFunTabClick(String... funTabs) {
        // With a null array or no tabs, nothing is tracked at all.
        if (funTabs != null && funTabs.length != 0) {
            StackStates.Flow flow = GdDataWrapper.newWrapper().eventName("editor_fun_tab_action")
                    .eventId(21036)
                    .fill("editor_type", "视频剪辑编辑器")
                    .fill("first_fun_tab", funTabs[0]);
            // Tabs beyond the third are ignored. For example, ("A", "B") fills only the first and
            // second tab.
            if (funTabs.length > 1) {
                flow.fill("second_fun_tab", funTabs[1]);
            }
            if (funTabs.length > 2) {
                flow.fill("third_fun_tab", funTabs[2]);
            }
            flow.result().track();
        }
    }

    /**
     * 素材点击
     */
    public static void videoMaterialClick(int materialId, String materialTitle, String materialUrl, String exposeSourceFunTab, String exposeSourceLabel) {
        // editor_type and material_source are fixed. The id, title, url and both expose-source
        // values go out as given.
        GdDataWrapper.newWrapper().eventName("material_click")
                .eventId(23002)
                .fill("editor_type", "视频剪辑编辑器")
                .fill("material_source", "编辑器")
                .fill("material_id", materialId)
                .fill("material_title", materialTitle)
                .fill("material_url", materialUrl)
                .fill("expose_source_fun_tab", exposeSourceFunTab)
                .fill("expose_source_label", exposeSourceLabel)
                .result()
                .track();
    }
}
