/*
 * Carries the data for one video upload: local video and edited cover paths, user id, material id
 * and, when known, an id and linked work id. It can be written with Java serialization, and its
 * fields are plain getter and setter pairs with no checks on the values.
 */
package com.ixsatix.module.tools.base.video.entity;

import java.io.Serializable;

public class VideoUploadEntity implements Serializable {

    /**
     * id
     */
    private String id;
    /**
     * 视频地址
     */
    private String videoPath;
    /**
     * 修改后的封面地址
     */
    private String coverPath;
    /**
     * 用户id
     */
    private long userId;
    /**
     * 视频素材id
     */
    private int materialId;
    /**
     *关联的作品箱id
     */
    private long workId;

    /**
     * Leaves id null and workId 0; use the six-argument constructor or the setters when those are
     * known.
     */
    public VideoUploadEntity(String videoPath, String coverPath, long userId, int materialId) {
        this.videoPath = videoPath;
        this.userId = userId;
        this.materialId = materialId;
        this.coverPath = coverPath;
    }

    /**
     * Sets all six fields; callers must pass the arguments in declared order, since the two long
     * and the two String parameters are easy to swap.
     */
    public VideoUploadEntity(String id, String videoPath, String coverPath, long userId, int materialId, long workId) {
        this.id = id;
        this.videoPath = videoPath;
        this.userId = userId;
        this.workId = workId;
        this.coverPath = coverPath;
        this.materialId = materialId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getId() {
        return id;
    }

    public int getMaterialId() {
        return materialId;
    }

    public long getUserId() {
        return userId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getWorkId() {
        return workId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }
}
