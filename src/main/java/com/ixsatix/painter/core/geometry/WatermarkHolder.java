/*
 * Holds one shared watermark bitmap, filled by rendering an SVG resource on a background task at a
 * size derived from the screen. loadWatermark returns before rendering ends, so getWatermarkBitmap
 * can still give null or the previous bitmap until the task finishes.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caverock.androidsvg.SVGParseException;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.svg.SvgRenderOptions;
import com.ixsatix.painter.core.svg.SvgRenderer2;
import com.ixsatix.shadowinterface.manager.ShadowManager;

/**
 * 水印容器，管理水印的生成
 */
public class WatermarkHolder {
  /**
   * Volatile, so a bitmap written by the background task is visible to threads that read it.
   */
  private static volatile Bitmap watermarkBitmap;

  public static Bitmap getWatermarkBitmap() {
    return watermarkBitmap;
  }

  public static void setWatermarkBitmap(Bitmap bitmap) {
    watermarkBitmap = bitmap;
  }

  public static boolean loadWatermark() {
    String resPath = ShadowManager.getContainerBridge().getMaterialsWatermarkRes();
    if (TextUtils.isEmpty(resPath)) {
      // Without a resource path nothing is scheduled and false is returned.
      return false;
    }
    // 按照屏幕尺寸计算 SVG 的渲染宽高
    int screenWidth = DensityUtils.getScreenWidth(IxsatixApplication.getContext());
    int screenHeight = DensityUtils.getScreenHeight(IxsatixApplication.getContext());
    float svgWidth;
    float svgHeight;
    // Fits a fixed 1.2096775 width-to-height box to the screen's shorter side. A 1080x2340
    // portrait screen gives about 1080x893.
    if (screenWidth >= screenHeight) {
      svgHeight = screenHeight;
      // 当自适应屏高时，用固定宽高比算SVG的宽
      svgWidth = 1.2096775F * svgHeight;
    } else {
      svgWidth = screenWidth;
      // 当自适应屏宽时，用固定宽高比算SVG的高
      svgHeight = svgWidth / 1.2096775F;
    }
    final SvgRenderOptions options = new SvgRenderOptions();
    options.setWidth(svgWidth);
    options.setHeight(svgHeight);

    Runnable task = new Runnable() {
      @Override
      public void run() {
        try {
          watermarkBitmap = SvgRenderer2.renderToBitmap(resPath, options);
        } catch (SVGParseException e) {
          e.printStackTrace();
        }
      }
    };

    TaskExecutor.getInstance().execute(task);
    // True means the render was scheduled, not that it succeeded; an SVGParseException leaves the
    // previous bitmap in place.
    return true;
  }
}
