/*
 * Links a client cache code string to a material code, a user id, a work id and an upload status,
 * all plain values with no validation.
 */
package com.ixsatix.module.ttxs.photo.template.model;

import java.io.Serializable;

/**
 * 本地缓存与数据库id关联实体
 */
public class RelationEntity implements Serializable {

    private String clientCacheCode;
    private int materialCode;
    private int userId;
    private int workId;

    /**
     * Starts at 0 for objects from either constructor; only setUploadStatus changes it.
     */
    private int uploadStatus = 0;
    /**
     * Leaves clientCacheCode null and every int at 0 until the setters run.
     */
    public RelationEntity() {}

    public RelationEntity(String clientCacheCode, int materialCode, int userId) {
        this.clientCacheCode = clientCacheCode;
        this.materialCode = materialCode;
        this.userId = userId;
        // workId begins at 0 here, the same as with the no-arg constructor.
        workId = 0;
    }

    public String getClientCacheCode() {
        return clientCacheCode;
    }

    public int getMaterialCode() {
        return materialCode;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setClientCacheCode(String clientCacheCode) {
        this.clientCacheCode = clientCacheCode;
    }

    public void setMaterialCode(int materialCode) {
        this.materialCode = materialCode;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
}
