/*
 * Builds the picker's folder list from loaded images and videos. groupMedia merges both lists,
 * sorts them newest first by modification time, adds an all-media folder (id -1) and, when videos
 * exist, an all-video folder (id -2), then files every item into a folder keyed by its bucket id.
 * The folders are collected in a SparseArray keyed by id and come out sorted by item count,
 * largest first. The repeated-selection flag also fills each folder's image and video sub-lists.
 */
package com.ixsatix.module.imagepicker.loader.media;

import android.content.Context;
import android.util.SparseArray;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.data.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderGrouper {

    /**
     * Passes false for the repeated flag, so the folders' image and video sub-lists stay empty,
     * and no all-video folder is made.
     */
    public static List<MediaFolder> groupImages(Context context, ArrayList<MediaItem> images) {
        return groupMedia(context, images, null, false);
    }

    /**
     * Same as groupImages but for videos only, which also produces the all-video folder.
     */
    public static List<MediaFolder> groupVideos(Context context, ArrayList<MediaItem> videos) {
        return groupMedia(context, null, videos, false);
    }

    public static List<MediaFolder> groupMedia(Context context,
                                               ArrayList<MediaItem> images,
                                               ArrayList<MediaItem> videos,
                                               boolean selectModeRepeated) {
        SparseArray<MediaFolder> sparseArray = new SparseArray<>();
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        if (images != null) {
            mediaItems.addAll(images);
        }
        if (videos != null) {
            mediaItems.addAll(videos);
        }
        // Descending by dateModified: an item with 200 sorts before one with 100, so index 0 is
        // the newest and becomes the all-media cover.
        Collections.sort(mediaItems, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (o1.getDateModified() > o2.getDateModified()) {
                    return -1;
                } else if (o1.getDateModified() < o2.getDateModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        if (!mediaItems.isEmpty()) {
            MediaFolder folder = new MediaFolder(-1, context.getString(R.string.picker_all_media),
                    mediaItems.get(0).getPath(), mediaItems);
            if (selectModeRepeated) {
                // These sorts reorder the caller's lists in place before they are attached to the
                // all-media folder.
                if (videos != null && !videos.isEmpty()) {
                    Collections.sort(videos, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o1.getDateModified() > o2.getDateModified()) {
                                return -1;
                            } else if (o1.getDateModified() < o2.getDateModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    folder.setVideos(videos);
                }
                if (images != null && !images.isEmpty()) {
                    Collections.sort(images, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o1.getDateModified() > o2.getDateModified()) {
                                return -1;
                            } else if (o1.getDateModified() < o2.getDateModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    folder.setImages(images);
                }
            }
            sparseArray.put(-1, folder);
        }
        // This folder's items and videos are the same list object.
        if (videos != null && !videos.isEmpty()) {
            MediaFolder folder = new MediaFolder(-2, context.getString(R.string.picker_all_video), videos.get(0).getPath(), videos);
            folder.setVideos(videos);
            sparseArray.put(-2, folder);
        }

        if (!mediaItems.isEmpty()) {
            for (int i = 0, size = mediaItems.size(); i < size; i++) {
                MediaItem mediaItem = mediaItems.get(i);
                // Every item, including those already in the aggregate folders, also goes into its
                // own bucket's folder; the first item met for a bucket, which is its newest,
                // supplies the cover path.
                int bucketId = mediaItem.getBucketId();
                String bucketName = mediaItem.getBucketName();
                MediaFolder folder = sparseArray.get(bucketId);
                if (folder == null) {
                    folder = new MediaFolder(bucketId, bucketName, mediaItem.getPath(), new ArrayList<MediaItem>());
                }
                ArrayList<MediaItem> items = folder.getItems();
                items.add(mediaItem);
                if (selectModeRepeated) {
                    // Selected marks videos: VideoLoader sets it on every video, so here videos go
                    // to the video sub-list and images to the image sub-list.
                    if (mediaItem.isSelected()) {
                        folder.getVideos().add(mediaItem);
                    } else {
                        folder.getImages().add(mediaItem);
                    }
                }
                folder.setItems(items);
                sparseArray.put(bucketId, folder);
            }
        }

        List<MediaFolder> folders = new ArrayList<>();
        // SparseArray iterates in ascending key order, so -2 comes before -1, which comes before
        // the bucket folders.
        for (int i = 0, size = sparseArray.size(); i < size; i++) {
            folders.add(sparseArray.valueAt(i));
        }
        // The sort is stable, so folders with equal counts keep that key order; with videos only,
        // -1 and -2 hold the same number of items and -2 stays first.
        Collections.sort(folders, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder o1, MediaFolder o2) {
                if (o1.getItems().size() > o2.getItems().size()) {
                    return -1;
                } else if (o1.getItems().size() < o2.getItems().size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return folders;
    }
}
