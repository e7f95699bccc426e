/*
 * Jigsaw template with a base content and an optional otherSize alternative. isOtherSizeSelect
 * chooses which of the two the current-scale getters read, and generateNewTemplate builds a copy
 * with the two sizes swapped. Size types map to ratio strings through getScaleOptionStr, and
 * getScaleList orders the ratios for a picker.
 */
package com.evrinia.daydaytobusiness.modle;

import java.util.ArrayList;
import java.util.List;

public class JigsawTemplateResource extends JigsawResource {
    public boolean isLinkToTemplateWeb = false;
    public boolean isOtherSizeSelect = false;
    public Content content;

    @Override
    public boolean equals(Object o) {
        // Identity comparison only; two templates with identical fields are still unequal.
        return this == o;
    }

    public JigsawTemplateResource setContent(Content content) {
        this.content = content;
        return this;
    }

    /**
     * Finds where the base size type's ratio sits in getScaleList. Example: sizeType 0 with
     * otherSize.sizeType 1 gives the list ["1:1","4:3"], so the result is 1. When both types map
     * to "4:3", indexOf returns 0.
     */
    public int getDefaultScalePosition() {
        String scale = getScaleOptionStr(content.sizeType);
        return getScaleList().indexOf(scale);
    }

    public Content getContent() {
        return content;
    }

    public String getCurrentScaleStr() {
        // Reads otherSize when isOtherSizeSelect is set and the base content otherwise. otherSize
        // must be non-null in the first case.
        return getScaleOptionStr((isOtherSizeSelect ? content.otherSize : content).sizeType);
    }

    public String getCurrentForamtAndScale() {
        // Joins the image count and the selected size type with an underscore. Example: num 2 with
        // selected sizeType 1 gives "2_1".
        return content.num + "_" + (isOtherSizeSelect ? content.otherSize : content).sizeType;
    }

    /**
     * Lists one ratio, or two when otherSize exists, placing the larger sizeType first. Example:
     * base 0 with other 1 gives ["1:1","4:3"]. Equal types produce the same string twice.
     */
    public List<String> getScaleList() {
        List<String> scaleList = new ArrayList<>();
        if (content.otherSize != null) {
            if (content.sizeType > content.otherSize.sizeType) {
                scaleList.add(getScaleOptionStr(content.sizeType));
                scaleList.add(getScaleOptionStr(content.otherSize.sizeType));
            } else {
                scaleList.add(getScaleOptionStr(content.otherSize.sizeType));
                scaleList.add(getScaleOptionStr(content.sizeType));
            }
        } else {
            scaleList.add(getScaleOptionStr(content.sizeType));
        }
        return scaleList;
    }

    //转换scale相关代码
    public String getScaleOptionStr(int sizeType) {
        // 0 maps to "4:3" and 1 to "1:1". Every other value also falls back to "4:3".
        if (sizeType == 0) {
            return "4:3";
        } else if (sizeType == 1) {
            return "1:1";
        }
        return "4:3";
    }

    public class Content {
        /**
         * Defaults used when a Content is created with new, as generateNewTemplate does before
         * overwriting them.
         */
        public int num = 2;
        public String size = "1242,1656";
        public int borderWidthType = 2;
        public int borderColorType = 0;
        public String effectImage = "http://images.example/JigsawTemplate%2FPTBS_2_001(2)_effect.png";
        public int sizeType = 0;
        public List<Element> element;
        /**
         * The alternative size. A null value means the template has a single size.
         */
        public Content otherSize;
    }

    public class Element {
        public int elementType = 0;
        public List<ElementPoint> elementPoint;
        public String frame = "0px,0px,621px,1656px";
        public String svgContent;
    }

    public JigsawTemplateResource generateNewTemplate() {
        // With the other size unselected, or no other size present, the same instance is returned
        // rather than a copy.
        if (!isOtherSizeSelect) {
            return this;
        }
        if (content.otherSize != null) {
            // Copies only jigsaw_id and the two flags, so is_new and other inherited fields keep
            // their defaults in the new object.
            JigsawTemplateResource newContet = new JigsawTemplateResource();
            newContet.jigsaw_id = this.jigsaw_id;
            newContet.isLinkToTemplateWeb = this.isLinkToTemplateWeb;
            newContet.isOtherSizeSelect = this.isOtherSizeSelect;
            newContet.content = new Content();
            // The selected otherSize becomes the primary content, while num always comes from the
            // base. Element lists are assigned by reference, not copied.
            newContet.content.num = this.content.num;
            newContet.content.borderColorType = this.content.otherSize.borderColorType;
            newContet.content.borderWidthType = this.content.otherSize.borderWidthType;
            newContet.content.effectImage = this.content.otherSize.effectImage;
            newContet.content.size = this.content.otherSize.size;
            newContet.content.sizeType = this.content.otherSize.sizeType;
            newContet.content.element = this.content.otherSize.element;

            // The former base moves into otherSize, so the two sizes trade places.
            newContet.content.otherSize = new Content();
            newContet.content.otherSize.num = this.content.num;
            newContet.content.otherSize.borderColorType = this.content.borderColorType;
            newContet.content.otherSize.borderWidthType = this.content.borderWidthType;
            newContet.content.otherSize.effectImage = this.content.effectImage;
            newContet.content.otherSize.size = this.content.size;
            newContet.content.otherSize.sizeType = this.content.sizeType;
            newContet.content.otherSize.element = this.content.element;

            return newContet;
        } else {
            return this;
        }
    }
}
