/*
 * Scales a text element or a TextStickGroupElementModel so its chosen side is half the canvas's
 * shorter side, centers it on the canvas and stores the fitted size as its original size.
 * layoutAndCenter picks the path by model type, and any other element type is left unchanged.
 * Groups are laid out first, so the scale is computed from their current size.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;

public class ElementCenterUtils {
    public static void centerAndFitElement(PainterInfo painterInfo,BaseElement element){
        // Example: on a 1080x1920 canvas size is 1080; an element 400 wide and 200 tall takes the
        // width branch, so scale = 540/400 = 1.35.
        float size=Math.min(painterInfo.getWidth(),painterInfo.getHeight());
        float scale;
        if(element.getWidth()>element.getHeight()){
            scale=(size/2)/element.getWidth();
        }else{
            scale=(size/2)/element.getHeight();
        }
        element.onParentScale(scale,scale);
        // Left and top are computed from the size after onParentScale, so centering must come
        // after scaling.
        element.setLeft((painterInfo.getWidth()-element.getWidth())/2f);
        element.setTop((painterInfo.getHeight()-element.getHeight())/2f);
        element.setOriginalWidth(element.getWidth());
        element.setOriginalHeight(element.getHeight());
    }

    public static void centerAndFitGroup(PainterInfo painterInfo,GroupElementModel model,boolean isHorizontal){
        float scale=computeFitScale(painterInfo,model,isHorizontal);
        model.onParentScale(scale,scale);
        model.setLeft((painterInfo.getWidth()-model.getWidth())/2f);
        model.setTop((painterInfo.getHeight()-model.getHeight())/2f);
        model.setOriginalWidth(model.getWidth());
        model.setOriginalHeight(model.getHeight());
    }

    public static void layoutAndCenter(PainterEditor painterEditor,BaseElement model){
        if(painterEditor==null){
            return;
        }

        if(model instanceof TextElementModel){
            TextElementModel textModel=(TextElementModel)model;
            centerAndFitElement(painterEditor.getPainterInfo(),textModel);

        }else if(model instanceof TextStickGroupElementModel){
            TextStickGroupElementModel groupElementModel=(TextStickGroupElementModel)model;
            // Layout runs before measuring so that computeFitScale reads the group's current width
            // and height.
            groupElementModel.layout();
            // With false, the scale follows the longer side, the same rule as centerAndFitElement.
            boolean isHorizontal=false;
            centerAndFitGroup(painterEditor.getPainterInfo(),groupElementModel,isHorizontal);
        }
    }
    private static float computeFitScale(PainterInfo painterInfo,GroupElementModel model,boolean isHorizontal){
        float size=Math.min(painterInfo.getWidth(),painterInfo.getHeight());
        float scale=0;
        // isHorizontal forces the width branch even for a tall group; when width equals height the
        // height branch is used, which gives the same scale.
        if(model.getWidth()>model.getHeight()||isHorizontal){
            scale=(size/2)/model.getWidth();
        }else{
            scale=(size/2)/model.getHeight();
        }
        return scale;
    }
}
