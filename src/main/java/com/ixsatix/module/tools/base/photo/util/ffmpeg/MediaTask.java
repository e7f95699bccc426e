/*
 * Deprecated placeholder whose cancel does nothing; OutputSizeHolder calls it.
 */
package com.ixsatix.module.tools.base.photo.util.ffmpeg;

@Deprecated
public class MediaTask {
    public void cancel() {
    }
}
