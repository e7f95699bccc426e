/*
 * Defines a tag resource stored in a database table through @Table, with every image and color
 * field preset to a default, so an unconfigured tag still has images and white colors. The
 * constructors forward an id or a title, with the constant 8, to LocalMarkResource.
 */
package com.evrinia.daydaytobusiness.modle;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "TagResource")
public class TagResource extends LocalMarkResource implements Serializable {

    public String effect = "http://cdn.example/tags/basic_001_effect.png";
    public String thumb;
    public String image_size = "54,37";
    public String image_left = "http://cdn.example/tags/basic_001_left.png";
    public String image_left_highlighted = "http://cdn.example/tags/basic_001_left_highlighted.png";
    public String image_right = "http://cdn.example/tags/basic_001_right.png";
    public String image_right_highlighted = "http://cdn.example/tags/basic_001_right_highlighted.png";
    public String color = "#FFFFFF";
    public String color_highlighted = "#FFFFFF";
    public String playPoint = "";
    public String textInset = "";
    public String stretchInset = "";
    public String placeholder = "";
    public int direction;
    public int highlighted = 0;// 默认不高亮

    /**
     * Leaves direction at 0 and every other field at its preset default.
     */
    public TagResource() {

    }

    public TagResource(int id, int direction) {
        super(id, 8);
        this.direction = direction;
    }

    public TagResource(String title, int markId) {
        super(title, 8);
    }

    @Override
    public String getEffect() {
        return effect;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Returns five URLs in a fixed order: effect, then left and left highlighted, then right and
     * right highlighted. thumb is not included, and a null field would be added as null.
     */
    @Override
    public List<String> imageUrls() {
        List<String> list = new ArrayList<String>();
        list.add(effect);
        list.add(image_left);
        list.add(image_left_highlighted);
        list.add(image_right);
        list.add(image_right_highlighted);
        return list;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
