/*
 * Holds one record of a creation time and a data traffic amount, both longs set together by the
 * only constructor and changeable later through setters; values are stored without checks, so zero
 * or negative amounts pass through.
 */
package com.ixsatix.module.ttxs.photo.template.model;

import java.io.Serializable;

/**
 * 移动流量使用实体
 */
public class MobileDataTrafficEntity implements Serializable {
    private long create_at;
    private long data_traffic;

    public MobileDataTrafficEntity(long createAt, long dataTraffic) {
        this.create_at = createAt;
        this.data_traffic = dataTraffic;
    }

    public long getCreateAt() {
        return create_at;
    }

    public long getDataTraffic() {
        return data_traffic;
    }

    public void setCreateAt(long create_at) {
        this.create_at = create_at;
    }

    public void setDataTraffic(long data_traffic) {
        this.data_traffic = data_traffic;
    }
}
