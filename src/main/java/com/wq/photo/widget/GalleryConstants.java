package com.wq.photo.widget;

import com.wq.photo.callback.PathCallback;

/**
 * Settings the gallery screens share: the selection modes and the listener that gets the picks.
 */
public class GalleryConstants {
    public static final int MODE_MULTIPLE = 1;

    public static PathCallback listener;
}
