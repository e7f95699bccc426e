/*
 * A child category with an id and a name; it has its own children list, initialised empty, but no
 * getter exposes that list.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.material;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {

    private int id;
    private String name;
    private List<CategoryItem> children = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
