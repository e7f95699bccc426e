/*
 * Jigsaw resource carrying a border width, a drawable id and a common id, with equality based on
 * the common id.
 */
package com.evrinia.daydaytobusiness.modle;

public class JigsawBorderWidthResource extends JigsawResource {
    public int common_id;
    public int drawableId;
    public int borderwidth;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JigsawBorderWidthResource)) return false;

        JigsawBorderWidthResource iInformation = (JigsawBorderWidthResource) o;

        // Only common_id is compared; drawableId, borderwidth and inherited fields are ignored.
        return common_id == iInformation.common_id;
    }
}
