/*
 * Walks every layout of every PainterInfo to build two JSON arrays for a work: the distinct
 * material ids it references and the distinct feature tags for what it contains. Both methods
 * collect into a HashSet to drop duplicates before copying into the JSONArray, so the output order
 * follows hash iteration rather than layout order. A null or empty list gives an empty array.
 * Material ids come from layout and element meta info, a text color effect id and text fonts.
 * Feature tags come from template and matting markers on layouts, plus each element's type and its
 * own matting and inpaint data.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic;

import android.util.Log;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;

public class MaterialBuildUtils {

  /**
   * Returns the parsed id only when the meta value is a String. An Integer value, a missing key or
   * unparsable text such as "abc" all give -1, and the parse failure is logged as a warning. For
   * example, "42" gives 42.
   */
  private static int getTextColorEffectId(BaseElement element) {
    Object val = element.getMetaInfo().get("text_color_effect_id");
    if (val instanceof String) {
      try {
        return Integer.parseInt((String) val);
      } catch (Exception ex) {
        Log.w("MaterialBuildUtils", ex);
      }
    }
    return -1;
  }

  /**
   * Ids from layouts and elements go into one set, so an id used on several pages appears once.
   */
  public static JSONArray getMaterialIds(@Nullable List<PainterInfo> painterInfos) {
    JSONArray array = new JSONArray();
    if (painterInfos != null && !painterInfos.isEmpty()) {
      Set<Integer> materialIdSet = new HashSet<>();
      for (PainterInfo painterInfo : painterInfos) {
        for (PainterInfo.Layout layout : painterInfo.getLayouts()) {
          Set<Integer> metaIds = layout.getAllMetaInfoMaterialsIds();
          if (!metaIds.isEmpty()) {
            materialIdSet.addAll(metaIds);
          }
          // Passes true here, while getFeatureTags passes false, so the two methods may walk
          // different element sets.
          List<BaseElement> elements = layout.getAllElements(true);
          if (!elements.isEmpty()) {
            for (BaseElement element : elements) {
              materialIdSet.addAll(element.getAllMetaInfoMaterialsIds());
              int textColorEffectId = getTextColorEffectId(element);
              // Only positive ids are kept, which drops the -1 that getTextColorEffectId uses for
              // absent values and also drops 0.
              if (textColorEffectId > 0) {
                materialIdSet.add(textColorEffectId);
              }
              if (element instanceof TextElementModel) {
                // Font resource ids are added only for TextElementModel elements.
                materialIdSet.addAll(WatermarkHelper.getFontResourceIds(element));
              }
            }
          }
        }
      }
      for (Integer materialId : materialIdSet) {
        // Ids are written as strings, so 42 becomes "42".
        array.put(String.valueOf(materialId));
      }
    }
    return array;
  }

  /**
   * A single element can add several tags, for example 背景 plus 裁剪 for a cropped background. Tags
   * repeat across elements and pages only once in the result.
   */
  public static JSONArray getFeatureTags(List<PainterInfo> painterInfos) {
    JSONArray array = new JSONArray();
    if (painterInfos != null && !painterInfos.isEmpty()) {
      Set<String> featureTagSet = new HashSet<>();
      for (PainterInfo painterInfo : painterInfos) {
        for (PainterInfo.Layout layout : painterInfo.getLayouts()) {
          if (layout.isMetaInfoHasTemplate()) {
            featureTagSet.add("标记模板");
          }
          if (ThirdPartyDataParser.getMattingWorkId(layout.getMetaInfo()) > 0) {
            featureTagSet.add("抠图");
          }
          // The else-if chain gives each element at most one type tag, and the first matching
          // class wins.
          List<BaseElement> elements = layout.getAllElements(false);
          if (!elements.isEmpty()) {
            for (BaseElement element : elements) {
              if (element instanceof WatermarkElementModel2) {
                featureTagSet.add("水印");
                if (((WatermarkElementModel2) element).isFullscreenWaterType()) {
                  featureTagSet.add("平铺水印");
                }
              } else if (element instanceof TextElementModel || element instanceof TextStickGroupElementModel) {
                featureTagSet.add("文字");
              } else if (element instanceof PictureElementModel) {
                featureTagSet.add("加图");
              } else if (element instanceof StickElementModel) {
                featureTagSet.add("贴纸");
              } else if (element instanceof BackgroundElementModel) {
                featureTagSet.add("背景");
                if (((BackgroundElementModel) element).isCropped()) {
                  featureTagSet.add("裁剪");
                }
              } else if (element instanceof MosaicElementModel) {
                featureTagSet.add("马赛克");
                if (((MosaicElementModel) element).hasAiMosaicPaths()) {
                  featureTagSet.add("智能打码");
                }
              } else if (element instanceof ScrawlElementModel || element instanceof LineFrameElementModel) {
                featureTagSet.add("圈点");
              } else if (element instanceof InnerBorderElementModel) {
                featureTagSet.add("边框");
              } else if (element instanceof QRCodeGroupElementModel) {
                featureTagSet.add("二维码");
              } else if (element instanceof ArrowElementModel) {
                featureTagSet.add("箭头");
              } else if (element instanceof TagElementModel) {
                featureTagSet.add("标签");
              }
              // The matting and inpaint checks run for every element whatever its type. The set
              // absorbs the duplicate 抠图 when both a layout and an element carry a matting work
              // id.
              if (ThirdPartyDataParser.getMattingWorkId(element.getMetaInfo()) > 0) {
                featureTagSet.add("抠图");
              }
              if (StringUtils.isNotEmpty(ThirdPartyDataParser.getInpaintUrl(element.getMetaInfo()))) {
                featureTagSet.add("消除笔");
              }
            }
          }
        }
      }
      for (String tag : featureTagSet) {
        array.put(tag);
      }
    }
    return array;
  }

}
