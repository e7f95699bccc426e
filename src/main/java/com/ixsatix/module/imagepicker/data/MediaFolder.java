/*
 * Holds one folder of media items plus separate image and video sub-lists; FolderGrouper builds
 * these, using id -1 and -2 for its aggregate folders and MediaStore bucket ids otherwise.
 */
package com.ixsatix.module.imagepicker.data;

import java.util.ArrayList;

public class MediaFolder {

    private int id;
    private String name;
    private String coverPath;
    private ArrayList<MediaItem> items;
    /**
     * The sub-lists start empty rather than null, so FolderGrouper can append to them through the
     * getters without a null check.
     */
    private ArrayList<MediaItem> videos = new ArrayList<>();
    private ArrayList<MediaItem> images = new ArrayList<>();

    public MediaFolder(int id, String name, String coverPath, ArrayList<MediaItem> mediaItems) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
        this.items = mediaItems;
    }

    public int getId() {
        return id;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setImages(ArrayList<MediaItem> images) {
        this.images = images;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setVideos(ArrayList<MediaItem> videos) {
        this.videos = videos;
    }

    /**
     * The getters return the stored list itself, so adding to it changes the folder.
     */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public ArrayList<MediaItem> getImages() {
        return images;
    }

    public ArrayList<MediaItem> getVideos() {
        return videos;
    }
}
