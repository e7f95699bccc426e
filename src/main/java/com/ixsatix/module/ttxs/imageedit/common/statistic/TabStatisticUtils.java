/*
 * Maps editor element and tab keys to display labels and sends tab-click analytics through the
 * EditorTabClickAnalyticEntity builder. Both label methods compare ignoring case and return an
 * empty string for null or unlisted keys. getTabLabel takes "word" for text while getElementLabel
 * takes "text". openMarkMaterialStoreClick records a store tab click and then launches the
 * material store.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils.ElementKind;
import com.ixsatix.module.ttxs.imageedit.util.MaterialStoreLauncher;

public class TabStatisticUtils {
  /**
   * Matching ignores case, so "WORD" also gives 文字; null or unlisted keys give an empty string,
   * because equalsIgnoreCase returns false for null.
   */
  public static String getTabLabel(String firstTab) {
    if (ElementKind.TEMPLATE.equalsIgnoreCase(firstTab)) {
      return "模板";
    } else if ("word".equalsIgnoreCase(firstTab)) {
      return "文字";
    } else if (ElementKind.STICKER.equalsIgnoreCase(firstTab)) {
      return "贴纸";
    } else if (ElementKind.WATERMARK.equalsIgnoreCase(firstTab)) {
      return "水印";
    } else if (ElementKind.BORDER.equalsIgnoreCase(firstTab)) {
      return "边框";
    } else if (ElementKind.QR_CODE.equalsIgnoreCase(firstTab)) {
      return "二维码";
    } else if ("image_template".equalsIgnoreCase(firstTab)) {
      return "换模板";
    }
    return "";
  }

  /**
   * isImageMark picks which editor label is used; the first and second tabs are fixed, and the
   * third comes from the caller.
   */
  public static void trackStyleTabClick(boolean isImageMark, String thirdTab) {
    EditorTabClickAnalyticEntity.create()
    .setEditorType(isImageMark ? "图片标记编辑器"
        : "图片模板编辑器")
    .setFirstFunTab("加图")
    .setSecondFunTab("样式")
    .setThirdFunTab(thirdTab)
    .setTabLocationProperty()
    .build();
  }

  /**
   * Covers every ElementKind except WIRES and GRAFFITI, which, like null, return an empty string.
   */
  public static String getElementLabel(@ElementKind String elementStart) {
    if (ElementKind.TEMPLATE.equalsIgnoreCase(elementStart)) {
      return "模板";
    } else if (ElementKind.CROP.equalsIgnoreCase(elementStart)) {
      return "裁剪";
    } else if (ElementKind.BACKGROUND.equalsIgnoreCase(elementStart)) {
      return "背景";
    } else if (ElementKind.PICTURE.equalsIgnoreCase(elementStart)) {
      return "加图";
    } else if (ElementKind.TEXT.equalsIgnoreCase(elementStart)) {
      return "文字";
    } else if (ElementKind.MOSAIC.equalsIgnoreCase(elementStart)) {
      return "马赛克";
    } else if (ElementKind.SCRAWL.equalsIgnoreCase(elementStart)) {
      return "圈点";
    } else if (ElementKind.STICKER.equalsIgnoreCase(elementStart)) {
      return "贴纸";
    } else if (ElementKind.WATERMARK.equalsIgnoreCase(elementStart)) {
      return "水印";
    } else if (ElementKind.ERASER.equalsIgnoreCase(elementStart)) {
      return "消除笔";
    } else if (ElementKind.ARROW.equalsIgnoreCase(elementStart)) {
      return "箭头";
    } else if (ElementKind.BORDER.equalsIgnoreCase(elementStart)) {
      return "边框";
    } else if (ElementKind.QR_CODE.equalsIgnoreCase(elementStart)) {
      return "二维码";
    } else if (ElementKind.TAG.equalsIgnoreCase(elementStart)) {
      return "标签";
    } else if (ElementKind.MATTING.equalsIgnoreCase(elementStart)) {
      return "抠图";
    }
    return "";
  }

  public static void openMarkMaterialStoreClick(Activity context, int templateId, String editorType,
      @ElementKind String elementKind, int requestCode) {
    // The label comes from getTabLabel, so "sticker" gives 贴纸 and a kind it does not list gives an
    // empty first tab.
    String bottomTab = getTabLabel(elementKind);
    // The click is recorded only for a non-empty kind, but the store opens in every case,
    // including for a null kind.
    if (!TextUtils.isEmpty(elementKind)) {
      EditorTabClickAnalyticEntity.create()
      .setEditorType(editorType)
      .setFirstFunTab(bottomTab)
      .setTemplateId(templateId)
      .setTabLocationProperty()
      .setSecondFunTab("商店")
      .build();
    }
    MaterialStoreLauncher.openMaterialStore(context, elementKind, requestCode);
  }
}
