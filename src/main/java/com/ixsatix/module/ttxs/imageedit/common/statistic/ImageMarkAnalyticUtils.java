/*
 * Turns editor entry parameters into an enter-from source name and sends fixed tab-exposure and
 * tab-click analytics events for the image mark editor. Every method is static and independent and
 * keeps no state. Each event method builds its entity or wrapper and tracks it at once.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity;

public class ImageMarkAnalyticUtils {
    /**
     * A private annotation used only to hold string constants, each of which is a value
     * getEnterFromName can return.
     */
    private @interface EnterFrom {
        String ALBUM = "手机系统相册";
        String CROP = "crop";
        String BACKGROUND = "background";
        String PICTURE = "picture";
        String TEXT = "text";
        String MOSAIC = "mosaic";
        String SCRAWL = "graffiti";
        String LINE_FRAME = "wires";
        String ARROW = "arrow";
        String BORDER = "border";
        String TAG = "tag";
        String STICKER = "sticker";
        String QRCODE = "qrcode";
        String WATERMARK = "watermark";
        String CANVAS_FROM_ENTRANCE = "canvas_from_entrance";
        String CANVAS_FROM_MAP = "canvas_from_map";
        String PICTURE_FROM_ENTRANCE = "picture_from_entrance";
        String ERASER = "工具_消除笔";
    }

    /**
     * Tab ids -3, -2 and 0 to 12 map to fixed sources, and tab 0 is split by canvasId: -1 gives
     * background, anything else crop. Any other tabId falls back on canvasId alone; tabId 99 with
     * canvasId -1 returns canvas_from_entrance, and with canvasId 5 it returns
     * picture_from_entrance. The result is never null.
     */
    public static String getEnterFromName(int canvasId, int tabId) {
        String enterFrom;
        switch (tabId) {
            case -3:
                enterFrom = EnterFrom.ALBUM;
                break;
            case -2:
                enterFrom = EnterFrom.CANVAS_FROM_MAP;
                break;
            case 0:
                enterFrom = canvasId == -1 ? EnterFrom.BACKGROUND : EnterFrom.CROP;
                break;
            case 1:
                enterFrom = EnterFrom.PICTURE;
                break;
            case 2:
                enterFrom = EnterFrom.TEXT;
                break;
            case 3:
                enterFrom = EnterFrom.MOSAIC;
                break;
            case 4:
                enterFrom = EnterFrom.LINE_FRAME;
                break;
            case 5:
                enterFrom = EnterFrom.STICKER;
                break;
            case 6:
                enterFrom = EnterFrom.WATERMARK;
                break;
            case 7:
                enterFrom = EnterFrom.ARROW;
                break;
            case 8:
                enterFrom = EnterFrom.QRCODE;
                break;
            case 9:
                enterFrom = EnterFrom.TAG;
                break;
            case 10:
                enterFrom = EnterFrom.SCRAWL;
                break;
            case 11:
                enterFrom = EnterFrom.BORDER;
                break;
            case 12:
                enterFrom = EnterFrom.ERASER;
                break;
            default:
                enterFrom = null;
        }

        if (enterFrom == null) {
            enterFrom = canvasId == -1 ? EnterFrom.CANVAS_FROM_ENTRANCE : EnterFrom.PICTURE_FROM_ENTRANCE;
        }

        return enterFrom;
    }

    /**
     * An exposure event with a fixed event id and fixed mosaic and smart-mosaic tab values; it is
     * tracked on every call.
     */
    public static void trackFunTabExpose() {
        GdDataWrapper.newWrapper()
                .eventName("editor_fun_tab_expose")
                .eventId(21038)
                .fill("editor_type", "图片标记编辑器")
                .fill("first_fun_tab", "马赛克")
                .fill("second_fun_tab", "智能打码")
                .result().track();
    }

    /**
     * A click event under the mosaic first tab with the given second tab, located in the bottom
     * panel, whereas onAiMosaicBtnClick reports the property panel.
     */
    public static void trackSecondFunTab(String secondTabName) {
        EditorTabClickAnalyticEntity.create()
                .setEditorType("图片标记编辑器")
                .setFirstFunTab("马赛克")
                .setSecondFunTab(secondTabName)
                .setTabLocationBottom().build();
    }

    public static void onAiMosaicBtnClick() {
        EditorTabClickAnalyticEntity.create()
                .setEditorType("图片标记编辑器")
                .setFirstFunTab("马赛克")
                .setSecondFunTab("智能打码")
                .setTabLocationProperty().build();
    }

    /**
     * The flag picks the mark editor or template editor label; no second tab is set.
     */
    public static void onEraserBtnClick(boolean isOnMarkEditor) {
        EditorTabClickAnalyticEntity.create()
                .setEditorType(isOnMarkEditor ? "图片标记编辑器" : "图片模板编辑器")
                .setFirstFunTab("消除笔")
                .setTabLocationProperty().build();
    }

    /**
     * Has the same shape as onEraserBtnClick, but uses the matting first tab.
     */
    public static void onMattingBtnClick(boolean isOnMarkEditor) {
        EditorTabClickAnalyticEntity.create()
                .setEditorType(isOnMarkEditor ? "图片标记编辑器" : "图片模板编辑器")
                .setFirstFunTab("抠图")
                .setTabLocationProperty().build();
    }

}
