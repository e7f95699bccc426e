package com.ixsatix.module.imagepicker.data;

import java.util.ArrayList;

/** An album of the template picker: its name and its files, newest first. */
public class RecognizeResult {
    private final String name;
    private final ArrayList<MediaFile> mediaFiles;

    public RecognizeResult(String name, ArrayList<MediaFile> mediaFiles) {
        this.name = name;
        this.mediaFiles = mediaFiles;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
