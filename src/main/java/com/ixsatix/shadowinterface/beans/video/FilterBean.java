/*
 * Serializable data holder for one filter entry; entries nest through the children list into a
 * tree, and each entry may carry its own FilterConfigBean.
 */
package com.ixsatix.shadowinterface.beans.video;

import java.io.Serializable;
import java.util.List;

public class FilterBean implements Serializable {
    public String type;
    public String value;

    public String name;
    public int status;
    public String type_name;

    public int parent_id;
    public int priority;
    public int id;
    public int attribute_id;

    public Object created_at;
    public Object updated_at;
    public List<FilterBean> children;
    public FilterConfigBean config;

}
