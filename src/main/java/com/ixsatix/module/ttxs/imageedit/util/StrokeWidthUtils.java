/*
 * Converts between 0–100 slider progress and pixel values. Stroke width maps linearly from 2 dp to
 * 24 dp and is then divided by a scale. Radius maps linearly from 0 to half the canvas's shorter
 * side. The reverse methods round and clamp to 0–100.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.model.PainterInfo;

public class StrokeWidthUtils {
    /**
     * Both bounds are computed once, at class load, from the application context.
     */
    private static final int minStrokeWidth=DensityUtils.dpToPx(IxsatixApplication.getContext(),2f);
    private static final int maxStrokeWidth=DensityUtils.dpToPx(IxsatixApplication.getContext(),24f);

    public static float toStrokeWidthPx(int progress,float scale){
        // Progress is not clamped here, so values outside 0–100 extrapolate past the bounds.
        return  (minStrokeWidth + progress / 100.0f * (maxStrokeWidth - minStrokeWidth))/scale;
    }

    public static float progressToRadius(PainterInfo painterInfo, int progress){
        int size=Math.min(painterInfo.getWidth(),painterInfo.getHeight())/2;
        if(progress<0){
            progress=0;
        }else if(progress>100){
            progress=100;
        }
        // Example: a 1000x800 canvas gives size 400, so progress 25 gives radius 100. The integer
        // division above turns a shorter side of 801 into 400.
        float radius=progress*size/100f;
        return radius;
    }

    public static int widthToProgress(float width, float scale) {
        int progress=Math.round((width*scale - minStrokeWidth)/(maxStrokeWidth-minStrokeWidth)*100f);
        if(progress<0){
            progress=0;
        }else if(progress>100){
            progress=100;
        }
        return progress;
    }

    public static int radiusToProgress(PainterInfo painterInfo, float radius) {
        int size=Math.min(painterInfo.getWidth(),painterInfo.getHeight())/2;
        // Example: radius 100 with size 400 gives 25.
        float p = Math.round(radius/size * 100f);
        p=p < 0 ? 0 : p > 100 ? 100 : p;

        return (int) p;
    }

}
