/*
 * The outcome of converting one picked file for the collage editor. The key is the picked (source)
 * path, the path is the file the editor gets. Code 0 = converted, 1 = cancelled (the batch stops),
 * 2 = failed (the source file is used).
 */
package com.ixsatix.module.ttxs.collage.extension;

public class CompressResult {
    private String srcPath;
    private String dstPath;
    private int code;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return srcPath;
    }

    public String getPath() {
        return dstPath;
    }

    public boolean isFailed() {
        return code == 2;
    }

    /** The conversion was ended before it completed (cancelled), so the batch goes no further. */
    public boolean isFinished() {
        return code == 1;
    }
}
