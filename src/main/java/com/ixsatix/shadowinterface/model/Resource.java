/*
 * Models a resource identified by mark_id, with its update time, credit, grade, mark type and an
 * optional extra relation mark. Equality and hashing use mark_id alone, so in sets or as map keys
 * two resources with the same id count as one.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;

/**
 * 资源，即模板、图片等
 */
public class Resource extends EntityBase implements Serializable {
    public int mark_id;
    public  long modified_at;//资源更新时间
    public int credit;
    public int grade;

    public String markType;

    public static class Extra implements Serializable {
        //关联的标记ID
        public int relation_mark;
    }
    public Extra extra;

    /**
     * Carries over only mark_id, credit and modified_at; grade, markType, extra and any inherited
     * fields keep their defaults in the copy.
     */
    public Resource copy() {
        Resource res = new Resource();
        res.mark_id = mark_id;
        res.credit = credit;
        res.modified_at = modified_at;
        return res;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For mark_id 5 this gives 31 * 1 + 5 = 36, which agrees with equals because equals also
        // compares only mark_id.
        result = prime * result + mark_id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Resource))
            return false;
        Resource other = (Resource) obj;
        return mark_id == other.mark_id;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public long getModified_at() {
        return modified_at;
    }
}
