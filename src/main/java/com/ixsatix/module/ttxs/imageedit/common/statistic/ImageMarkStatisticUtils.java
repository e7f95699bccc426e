/*
 * Static helpers that report image-editor analytics in two styles. Events are built with
 * GdDataWrapper as an event name, a fixed numeric id and filled fields, then sent with
 * result().track(). Logs are built with GdLogDataWrapper with a level, log type, module, message,
 * a method tag and this class's name, then sent with onTrackLog(). Nested source-retention
 * annotations hold the constants callers pass as action kinds, element kinds, batch modes and
 * shapes. getElementKind and normalizeElementKind turn element objects or raw names into those
 * kind strings. No fields are written, and each tracking call builds and sends one record.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic;

import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.QRCodeElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class ImageMarkStatisticUtils {
  /**
   * Every member is static, so the private constructor keeps the class from being instantiated
   * elsewhere.
   */
  private ImageMarkStatisticUtils() {
  }

  /**
   * Source retention keeps these annotations out of the compiled class, so they only mark
   * parameters for compile-time checks. The interface fields are implicitly public static final
   * strings that are sent as the action_kind field.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionKind {
    String ACTION_MOVE = "move";
    String ACTION_ROTATE = "rotate";
    String ACTION_ZOOM = "zoom";
    String ACTION_MIRROR = "mirror";
    String ACTION_DELETE = "delete";
    String ACTION_EDIT = "edit";
    String ACTION_HIGHLIGHT = "highlight";
    String ACTION_CLICK = "click";
    String ACTION_CROP = "crop";
    String ACTION_MATTING = "matting";
    String ACTION_TRANSPARENT = "transparent";
    String ACTION_COPY = "copy";
  }

  /**
   * Element kind strings sent as action_element or element and matched by
   * TabStatisticUtils.getElementLabel. ERASER and MATTING hold the same text that getElementLabel
   * returns for them, so those two map to themselves.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ElementKind {
    String BACKGROUND = "background";
    String CROP = "crop";
    String PICTURE = "picture";
    String TEXT = "text";
    String WATERMARK = "watermark";
    String STICKER = "sticker";
    String MOSAIC = "mosaic";
    String SCRAWL = "scrawl";
    String ERASER = "消除笔";
    String TEMPLATE = "template";
    String ARROW = "arrow";
    String BORDER = "border";
    String MATTING = "抠图";
    String QR_CODE = "qrcode";
    String WIRES = "wires";
    String GRAFFITI = "graffiti";
    String TAG = "tag";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface TextPropertyAction {
    String STYLE = "choose_text_style";
    String COLOR = "choose_text_color";
    String TEMPLATE = "choose_text_template";
    String CONTENT = "choose_text_content";
    String TYPE_SETTING = "choose_text_typesetting";
  }

  /**
   * Int values written unchanged into the batch field: SINGLE_MODE is 0, BATCH_MODE is 1 and
   * CUSTOM_CANVAS is -1.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BatchMode {
    int SINGLE_MODE = 0;
    int BATCH_MODE = 1;
    int CUSTOM_CANVAS = -1;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ResourceKind {
    String COMMON = "common";
    String CUSTOM = "custom";
    String HISTORY = "history";
    String ADD_TEXT = "text";
    String ALBUM = "album";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface MosaicShape {
    String PENCIL = "pencil";
    String OVAL = "oval";
    String RECT = "rect";
  }

  /**
   * Keep this order equal to SCRAWL_SHAPES, which trackScrawlStyleSwitch indexes by position.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ScrawlShape {
    String PENCIL = "pencil";
    String RECT = "rect";
    String OVAL = "oval";
    String BLACK_RECT = "black_rect";
    String BLACK_OVAL = "black_oval";
    String LINE = "line";
  }

  private static final String[] MOSAIC_SHAPES = new String[] { "pencil", "oval", "rect" };
  /**
   * Position-to-name table for scrawl shapes: index 0 is pencil and index 5 is line, so reordering
   * the entries changes the name reported for every shape index.
   */
  private static final String[] SCRAWL_SHAPES = new String[] { "pencil", "rect", "oval", "black_rect", "black_oval",
    "line" };

  /**
   * The first matching instanceof branch wins, so a class that passes more than one check is
   * reported as the earlier kind. TextElementModel and TextStickGroupElementModel both count as
   * text. A null element fails every instanceof test and returns null, as does any unlisted type.
   */
  @ImageMarkStatisticUtils.ElementKind
  public static String getElementKind(BaseElement element) {
    if (element instanceof PictureElementModel) {
      return ElementKind.PICTURE;
    } else if (element instanceof WatermarkElementModel2) {
      return ElementKind.WATERMARK;
    } else if (element instanceof TagElementModel) {
      return ElementKind.TAG;
    } else if (element instanceof ArrowElementModel) {
      return ElementKind.ARROW;
    } else if (element instanceof TextElementModel || element instanceof TextStickGroupElementModel) {
      return ElementKind.TEXT;
    } else if (element instanceof StickElementModel) {
      return ElementKind.STICKER;
    } else if (element instanceof InnerBorderElementModel) {
      return ElementKind.BORDER;
    } else if (element instanceof QRCodeElementModel) {
      return ElementKind.QR_CODE;
    } else if (element instanceof BackgroundElementModel) {
      return ElementKind.BACKGROUND;
    } else if (element instanceof MosaicElementModel) {
      return ElementKind.MOSAIC;
    }
    return null;
  }

  /**
   * Some cases take raw names rather than ElementKind values: "word" becomes text and "board"
   * becomes background. Names that are not listed, such as "text", "background" or "picture",
   * return null.
   */
  @ElementKind
  public static String normalizeElementKind(String elementKind) {
    // 将元素类型名归一化为统计用的元素类型
    if (elementKind == null) {
      // The early return is needed because a switch on a null String throws NullPointerException.
      return null;
    }
    switch (elementKind) {
      case ElementKind.WATERMARK:
        return ElementKind.WATERMARK;
      case ElementKind.TAG:
        return ElementKind.TAG;
      case ElementKind.ARROW:
        return ElementKind.ARROW;
      case "word":
        return ElementKind.TEXT;
      case "sticker":
        return ElementKind.STICKER;
      case "border":
        return ElementKind.BORDER;
      case "qrcode":
        return ElementKind.QR_CODE;
      case "board":
        return ElementKind.BACKGROUND;
      case "mosaic":
        return ElementKind.MOSAIC;
      default:
    }
    return null;
  }

  /**
   * Records a property-area tab click for the fixed watermark download tab, under the same editor
   * label EditorTypeUtils returns for the mark type.
   */
  public static void trackWatermarkDownloadTab() {
    EditorTabClickAnalyticEntity.create().setEditorType("图片标记编辑器")
    .setFirstFunTab("下载水印").setTabLocationProperty().build();
  }

  /**
   * Sends editor_border_remove with the batch mode as its only field.
   */
  public static void trackBorderRemove(@BatchMode int batchMode) {
    GdDataWrapper.newWrapper()
    .eventName("editor_border_remove")
    .eventId(131)
    .fill("batch", batchMode)
    .result()
    .track();
  }

  /**
   * Sends editor_material_add with the resource kind, batch mode, material id and element kind as
   * given; none of them is checked before it is filled.
   */
  public static void trackMaterialAdd(String resourceKind, @BatchMode int batchMode, int materialId, String elementKind) {
    GdDataWrapper.newWrapper()
    .eventName("editor_material_add")
    .eventId(129)
    .fill("kind", resourceKind)
    .fill("batch", batchMode)
    .fill("material_id", materialId)
    .fill("element", elementKind)
    .result()
    .track();
  }

  public static void trackRecordUploadTime(String module, long start, long thumbStart, long recordCreateStart,
      long thumbEnd, long recordCreateEnd) {
    // The upload counts as a success only when all five timestamps are positive, so a zero for any
    // step marks a failure. The durations below are still computed from whatever values were
    // passed.
    boolean isSuccess = start > 0 && thumbStart > 0 && recordCreateStart > 0 && thumbEnd > 0 && recordCreateEnd > 0;
    // Each phase is the gap between consecutive millisecond timestamps divided by 1000f to give
    // seconds. With start 1000, thumbStart 3500 and recordCreateStart 4000, allMaterial is 2.5 and
    // recordCreate is 0.5. The timestamps run in the order start, thumbStart, recordCreateStart,
    // thumbEnd, recordCreateEnd, and total spans start to recordCreateEnd.
    float allMaterial = (thumbStart - start) / 1000f;
    float recordCreate = (recordCreateStart - thumbStart) / 1000f;
    float thumb = (thumbEnd - recordCreateStart) / 1000f;
    float recordUpdate = (recordCreateEnd - thumbEnd) / 1000f;
    float total = (recordCreateEnd - start) / 1000f;
    // The success flag picks both the log type and the result word in the message. The message
    // lists the four phase durations and the total, each followed by s.
    String logType = isSuccess ? "work_record_upload_time_success" : "work_record_upload_time_fail";
    String successStr = isSuccess ? "成功" : "失败";
    StringBuilder builder = new StringBuilder();
    // 日志message
    builder.append("作图记录上传").append(successStr)
    .append(":所有内容素材耗时阿里云").append(allMaterial).append("s")
    .append(",创建作图记录耗时API").append(recordCreate).append("s")
    .append(",上传预览图耗时阿里云").append(thumb).append("s")
    .append(",作图记录预览图信息更新耗时API").append(recordUpdate).append("s")
    .append(", 总耗时").append(total).append("s");
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("duration", total + "");
    // Attributes are stored as strings. The flag is "1" only when total is strictly greater than 5
    // seconds, so a total of exactly 5.0 gives "0".
    attributes.put("duration_more_than_5s", (total > 5 ? 1 : 0) + "");
    // Both outcomes are logged at ERROR level with the caller's module; only the log type and the
    // message text differ between them.
    GdLogDataWrapper.newWrapper()
    .level("ERROR")
    .logType(logType)
    .message(builder.toString())
    .module(module)
    .method("[tag#trackRecordTime()]")
    .filename(ImageMarkStatisticUtils.class.getName())
    .attributes(attributes)
    .onTrackLog();
  }

  /*
   * 马赛克样式切换埋点
   */
  public static void trackMosaicStyleSwitch(String actionName, String actionValue) {
    // Unlike trackScrawlStyleSwitch, this sends the action value as given with no index-to-name
    // conversion, and the element is always mosaic.
    GdDataWrapper.newWrapper()
    .eventName("editor_mosaic_style_switch")
    .eventId(1912)
    .fill("action_kind", "switch")
    .fill("action_name", actionName)
    .fill("action_value", actionValue)
    .fill("action_element", ElementKind.MOSAIC)
    .result()
    .track();
  }

  /*
   * 用户动作埋点
   */
  public static void trackUserAction(@ActionKind String actionKind, @ElementKind String actionElement,
      @BatchMode int batchMode) {
    // General action event. trackArrowAction and trackDrawAction send the same event name and id
    // but without the batch field.
    GdDataWrapper.newWrapper()
            .eventName("editor_user_action")
            .eventId(132)
            .fill("action_kind", actionKind)
            .fill("action_element", actionElement)
            .fill("batch", batchMode)
            .result()
            .track();
  }

  public static void logProductionError(String module, String kind, int code, String message) {
    StringBuilder builder = new StringBuilder();
    // Builds "type:<kind>,code:<code>" and appends ",message:<message>" only for a non-empty
    // message. For example, kind "upload", code 3 and a null or empty message give
    // "type:upload,code:3".
    builder.append("type:").append(kind).append(",code:").append(code);
    if (!TextUtils.isEmpty(message)) {
      builder.append(",message:").append(message);
    }
    GdLogDataWrapper.newWrapper()
    .level("ERROR")
    .logType("production_process_error")
    .module(module)
    .message(builder.toString())
    .method("[tag#onProductionError()]")
    .filename(ImageMarkStatisticUtils.class.getName())
    .onTrackLog();
  }

  /**
   * Joins the storage failure, the record failure and the request body into one message; string
   * concatenation writes a null argument as the text null.
   */
  public static void logRecordAddFail(String ossFail, String recordFail, String recordBody, String module) {
    GdLogDataWrapper.newWrapper()
    .level("ERROR")
    .logType("record_add_fail")
    .module(module)
    .message("oss_fail_msg:" + ossFail + ",record_fail_msg:" + recordFail
        + ",record_body:" + recordBody)
    .method("[tag#onRecordAddFail()]")
    .filename(ImageMarkStatisticUtils.class.getName())
    .onTrackLog();
  }

  /**
   * 作图记录上传结果（DAMFSWorksUploaderTask）
   */
  public static void trackWorksUpload(String editorType, String workType, boolean isNewWork, boolean isSuccess,
      long imageUrlsMillis, long uploadMillis, boolean isManualSave, boolean highPriority, String info, long workId,
      long sourceId, int contentLength) {
    // Every attribute except the two type names is turned into a string with + "", so false
    // becomes "false" and a workId of 12 becomes "12". The success flag is not an attribute; it
    // selects the level and the log type.
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("editor_type", editorType);
    attributes.put("work_type", workType);
    attributes.put("is_new_work", isNewWork + "");
    attributes.put("image_urls_duration", imageUrlsMillis + "");
    attributes.put("upload_duration", uploadMillis + "");
    attributes.put("is_manual_save", isManualSave + "");
    attributes.put("high_priority", highPriority + "");
    attributes.put("work_id", workId + "");
    attributes.put("source_id", sourceId + "");
    attributes.put("content_length", contentLength + "");
    // A success logs at INFO as works_upload_success and a failure logs at ERROR as
    // works_upload_fail. The editor type also serves as the module, and info becomes the message.
    GdLogDataWrapper.newWrapper()
    .level(isSuccess ? "INFO" : "ERROR")
    .logType(isSuccess ? "works_upload_success" : "works_upload_fail")
    .message(info)
    .module(editorType)
    .method("[tag#trackWorksUpload()]")
    .filename(ImageMarkStatisticUtils.class.getName())
    .attributes(attributes)
    .onTrackLog();
  }

  /**
   * 作图记录保存到本地失败（WorksCacheHelper）
   */
  public static void reportSaveError(String editorType, String workType, boolean isNewWork, boolean isManualSave,
      String message, long workId, long sourceId) {
    // Unlike trackWorksUpload, the save context is written into the message text rather than into
    // attributes, and the level is always ERROR.
    GdLogDataWrapper.newWrapper()
    .level("ERROR")
    .logType("works_save_fail")
    .module(editorType)
    .message("work_type:" + workType + ",is_new_work:" + isNewWork + ",is_manual_save:" + isManualSave
        + ",work_id:" + workId + ",source_id:" + sourceId + ",msg:" + message)
    .method("[tag#reportSaveError()]")
    .filename(ImageMarkStatisticUtils.class.getName())
    .onTrackLog();
  }

  /**
   * The first tab is getElementLabel(name), so "mosaic" reports 马赛克 and an unlisted name reports
   * an empty string. The location is set to the bottom bar, under the editor label EditorTypeUtils
   * gives the mark type.
   */
  public static void trackBottomTabClick(String name, boolean isImageMark, @BatchMode int batchMode) {
    EditorTabClickAnalyticEntity.create()
    .setEditorType("图片标记编辑器")
    .setFirstFunTab(TabStatisticUtils.getElementLabel(name))
    .setTabLocationBottom()
    .build();
  }

  /**
   * Reports move when isMove is true and delete otherwise, always with arrow as the element.
   */
  public static void trackArrowAction(boolean isMove) {
    GdDataWrapper.newWrapper()
    .eventName("editor_user_action")
    .eventId(132)
    .fill("action_kind", isMove ? ActionKind.ACTION_MOVE : ActionKind.ACTION_DELETE)
    .fill("action_element", ElementKind.ARROW)
    .result()
    .track();
  }

  /**
   * isDraw picks draw (a kind not among ActionKind) or delete, and isScrawl picks scrawl or mosaic
   * as the element.
   */
  public static void trackDrawAction(boolean isDraw, boolean isScrawl) {
    GdDataWrapper.newWrapper()
    .eventName("editor_user_action")
    .eventId(132)
    .fill("action_kind", isDraw ? "draw" : ActionKind.ACTION_DELETE)
    .fill("action_element", isScrawl ? ElementKind.SCRAWL : ElementKind.MOSAIC)
    .result()
    .track();
  }

  /**
   * kind is custom_select when isAutoSelect is true and picture_select otherwise; version is 1 for
   * the front page and 0 otherwise.
   */
  public static void trackCanvasAdd(boolean isAutoSelect, boolean isFrontPage, @BatchMode int batchMode) {
    GdDataWrapper.newWrapper()
            .eventName("editor_canvas_add")
            .eventId(127)
            .fill("kind", isAutoSelect ? "custom_select" : "picture_select")
            .fill("batch", batchMode)
            .fill("version", isFrontPage ? 1 : 0)
            .result()
            .track();
  }

  /**
   * This event carries no fields beyond its name and id.
   */
  public static void trackQrCodeDownload() {
    GdDataWrapper.newWrapper()
            .eventName("editor_qrcode_download")
            .eventId(138)
            .result()
            .track();
  }

  /**
   * action_kind is fixed to done; only the action name varies between calls.
   */
  public static void trackQrCodeAction(String actionName) {
    GdDataWrapper.newWrapper()
    .eventName("editor_qrcode_action")
    .eventId(137)
    .fill("action_kind", "done")
    .fill("action_name", actionName)
    .result()
    .track();
  }

  /*
   * 圈点样式切换埋点，形状以下标传入时转换为形状名
   */
  public static void trackScrawlStyleSwitch(String actionName, String actionValue) {
    // Only for the shape action is the value an index, which SCRAWL_SHAPES maps to a name: "3"
    // becomes black_rect. A non-numeric value throws NumberFormatException, and an index outside 0
    // to 5 throws ArrayIndexOutOfBoundsException. Neither exception is caught here, so no event is
    // sent in those cases. Any other action name passes its value through unchanged.
    if (TextUtils.equals(actionName, "choose_scrawl_shape")) {
      actionValue = SCRAWL_SHAPES[Integer.valueOf(actionValue)];
    }
    GdDataWrapper.newWrapper()
    .eventName("editor_scrawl_style_switch")
    .eventId(1913)
    .fill("action_kind", "switch")
    .fill("action_name", actionName)
    .fill("action_value", actionValue)
    .result()
    .track();
  }

  public static void logProductionErrorCode(String module, String kind, int code) {
    // Passing an empty message makes logProductionError leave out the message part.
    logProductionError(module, kind, code, "");
  }

  /**
   * Reports the chosen arrow style id as the action value under a fixed action name.
   */
  public static void trackArrowStyleSwitch(String styleId) {
    GdDataWrapper.newWrapper()
            .eventName("editor_arrow_switch")
            .eventId(139)
            .fill("action_kind", "switch")
            .fill("action_name", "choose_arrow_style")
            .fill("action_value", styleId)
            .result()
            .track();
  }

  /**
   * kind is 0 when the user chooses to exit and 1 otherwise.
   */
  public static void onExitDialogClick(boolean isExit) {
    GdDataWrapper.newWrapper()
            .eventName("editor_back_button_click")
            .eventId(147)
            .fill("kind", isExit ? 0 : 1)
            .result()
            .track();
  }

  /**
   * The action name is crop when isCrop is true and matting otherwise.
   */
  public static void onPicturePropertyClick(boolean isCrop) {
    GdDataWrapper.newWrapper()
            .eventName("editor_picture_switch")
            .eventId(146)
            .fill("action_kind", "switch")
            .fill("action_name", isCrop ? "crop" : "matting")
            .result()
            .track();
  }

  /**
   * version is 1 for the front page and 0 otherwise, the same encoding trackCanvasAdd uses.
   */
  public static void onSaveClick(@BatchMode int batchMode, boolean isFrontPage) {
    GdDataWrapper.newWrapper()
            .eventName("editor_save_button_click")
            .eventId(148)
            .fill("batch", batchMode)
            .fill("version", isFrontPage ? 1 : 0)
            .result()
            .track();
  }

  /**
   * actionName is sent unchecked, together with the batch mode.
   */
  public static void onTextPropertyClick(String actionName, @BatchMode int batchMode) {
    GdDataWrapper.newWrapper()
            .eventName("editor_text_switch")
            .eventId(142)
            .fill("action_kind", "switch")
            .fill("action_name", actionName)
            .fill("batch", batchMode)
            .result()
            .track();
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface WatermarkAction {
    String WATER_ICON = "icon";
    String WATER_TEXT = "text";
    String WATER_FONT = "font";
    String WATER_COLOR = "color";
    String WATER_TRANSPARENCY = "transparency";
    String WATER_WECHAT = "wechat";
    String WATER_WEIBO = "weibo";
    String WATER_QQ = "qq";
  }
}
