/*
 * A top-level category from the categories call, holding a name and its child items; the children
 * list starts empty rather than null.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.material;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private String name;
    private List<CategoryItem> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<CategoryItem> getChildren() {
        return children;
    }
}
