/*
 * Fills a rectangle with a linear or radial gradient built from gradient properties. setInfo runs
 * from the constructor and on each update: it caches the content inset and then rebuilds the
 * paint's shader. draw only paints the rectangle with that shader, so gradient changes take effect
 * through setInfo alone. Linear gradients take their end points from the angle bucket chosen in
 * setGradientPoint, while radial ones are centred on the rectangle.
 */
package com.ixsatix.painter.editor.renderer.primary.gradient;

import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasApi;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.GradientLocation;
import com.ixsatix.painter.core.render.properties.gradient.GradientProperties;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.List;

public class GradientRenderer extends BasePrimaryRender {

    private GradientProperties mInfo;
    private RectF mContentInset;

    public GradientRenderer(boolean isGenerateMode, GradientProperties properties) {
        super(isGenerateMode);
        setInfo(properties);
    }

    private float getInfoHeight() {
        return mInfo.getHeightByMode(isGenerate());
    }

    private float getInfoWidth() {
        return mInfo.getWidthByMode(isGenerate());
    }



    /**
     * Maps the angle to one of eight 45-degree buckets and places start and end on corners or edge
     * points of the rectangle at the inset origin. A negative angle gets 360 added, so -30 becomes
     * 330 and falls in the last bucket, running top-left to bottom-right. Angles of 360 or more,
     * or still negative after the shift such as -400, match no bucket, so the points keep the
     * values the caller passed in.
     */
    private void setGradientPoint(PointF startP, PointF endP, float oritation1) {
        // Without an inset the points are left untouched.
        if (mContentInset == null){
            return;
        }
        /******************************** 计算渐变的起点和终点  begin **********************************/
        float radian = oritation1 < 0 ? oritation1 + 360 : oritation1;
        if (radian >= 0 && radian < 45) {
            startP.x = mContentInset.left;
            startP.y = mContentInset.top;
            endP.x = mContentInset.left + getInfoWidth();
            endP.y = mContentInset.top;
        } else if (radian >= 45 && radian < 90) {
            startP.x = mContentInset.left;
            startP.y = mContentInset.top + getInfoHeight();
            endP.x = mContentInset.left + getInfoWidth();
            endP.y = mContentInset.top;
        } else if (radian >= 90 && radian < 135) {
            startP.x = mContentInset.left;
            startP.y = mContentInset.top + getInfoHeight();
            endP.x = mContentInset.left;
            endP.y = mContentInset.top;
        } else if (radian >= 135 && radian < 180) {
            startP.x = mContentInset.left + getInfoWidth();
            startP.y = mContentInset.top + getInfoHeight();
            endP.x = mContentInset.left;
            endP.y = mContentInset.top;
        } else if (radian >= 180 && radian < 225) {
            startP.x = mContentInset.left + getInfoWidth();
            startP.y = mContentInset.top;
            endP.x = mContentInset.left;
            endP.y = mContentInset.top;
        } else if (radian >= 225 && radian < 270) {
            startP.x = mContentInset.left + getInfoWidth();
            startP.y = mContentInset.top;
            endP.x = mContentInset.left;
            endP.y = mContentInset.top + getInfoHeight();
        } else if (radian >= 270 && radian < 315) {
            startP.x = mContentInset.left;
            startP.y = mContentInset.top;
            endP.x = mContentInset.left;
            endP.y = mContentInset.top + getInfoHeight();
        } else if (radian >= 315 && radian < 360) {
            startP.x = mContentInset.left;
            startP.y = mContentInset.top;
            endP.x = mContentInset.left + getInfoWidth();
            endP.y = mContentInset.top + getInfoHeight();
        }
        /***************************  end  *********************************/
    }

    /**
     * Leaves the paint's current shader unchanged when the properties carry no gradient or no stop
     * list.
     */
    private void setPaintShader(GDPaint p, GradientProperties info) {
        GradientInfo gradient0 = info.getGradient();
        if (gradient0 == null) {
            return;
        }
        List<GradientLocation> layerGradientLocs = gradient0.getStops();
        if (layerGradientLocs == null) {
            return;
        }

        if (gradient0.isRadialType()) {
            // The radial case reads only the first two stops, so it needs at least two. The radius
            // is the larger side: a 200x100 rectangle gives centre (left+100, top+50) and radius
            // 200.
            float centerX = mContentInset.left + getInfoWidth() / 2;
            float centerY = mContentInset.top + getInfoHeight() / 2;
            float radius = Math.max(getInfoWidth(), getInfoHeight());
            int[] ColorsRainbow = new int[]{
                    ColorUtils.parseColor(layerGradientLocs.get(0).getColor()),
                    ColorUtils.parseColor(layerGradientLocs.get(1).getColor())};
            RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, ColorsRainbow[0], ColorsRainbow[1], Shader.TileMode.CLAMP);
            p.setShader(radialGradient);
        } else {
            // These defaults span the top edge from x 0 to the width; setGradientPoint overwrites
            // them except in its unmatched cases.
            final PointF startP = new PointF(0, 0);
            PointF endP = new PointF(getInfoWidth(), 0);
            setGradientPoint(startP, endP, gradient0.getAngle());

            final int size = layerGradientLocs.size();
            final int[] ColorsRainbow = new int[size];
            for (int j = 0; j < size; j++) {
                ColorsRainbow[j] = ColorUtils.parseColor(layerGradientLocs.get(j).getColor());
            }
            // Null positions make Android space the stop colours evenly between start and end;
            // with three stops, the middle one sits halfway.
            p.setShader(new LinearGradient(startP.x, startP.y, endP.x, endP.y, ColorsRainbow, null, Shader.TileMode.CLAMP));
        }
    }


    @Override
    public void draw(CanvasWrapper canvasWrapper) {


        final float left = mContentInset.left;
        final float top = mContentInset.top;
        final float right = mContentInset.left + getInfoWidth();
        final float bottom = mContentInset.top + getInfoHeight();

        // A NaN edge, from a NaN inset or size, is reported to the crash bridge as a caught
        // exception and the frame is skipped instead of drawn.
        if (Float.isNaN(left) || Float.isNaN(top) || Float.isNaN(right) || Float.isNaN(bottom)) {
            RuntimeException runtimeException = new RuntimeException("NaN GradientRenderer draw() rect NaN");
            ShadowManager.getCrashReportBridge().postCatchedException(runtimeException);
            return;
        }

        //绘制渐变矩形
        CanvasApi canvas = canvasWrapper.getDelegate();
        canvas.drawRectCoords(left, top, right, bottom, mPaint);


    }


    public void setInfo(GradientProperties info) {
        mInfo = info;
        // The inset must be refreshed before the shader is rebuilt, since setPaintShader and
        // setGradientPoint read mContentInset for the gradient geometry.
        mContentInset = mInfo.getContentInset(isGenerate());
        setPaintShader(mPaint,mInfo);
    }
}
