/*
 * One matting draw step: its type, its brush width and the points of a single stroke. Two steps
 * differ when the other step is null or when its type or width is not the same.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.step;

import android.graphics.Path;

import java.util.List;

public class MattingStep {
    public int type; // 抠图类型
    public String label;
    public float strokeWidth; // 记录画笔宽度
    public MattingStroke stroke = new MattingStroke();
    public List<Path> paths; // 记录绘制路径

    public void addPoint(float x, float y) {
        stroke.addPoint(x, y);
    }

    public boolean isEmpty() {
        return stroke.isEmpty();
    }

    public boolean differsFrom(MattingStep step) {
        return step == null || step.type != this.type || step.strokeWidth != this.strokeWidth;
    }
}
