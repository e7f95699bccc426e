/*
 * Shared constants; X_CODE_OK is the success code that native calls return.
 */
package com.ixsatix.xplayer;

public class XConstants {

    /**
     * 表示正确的结果或错误码
     */
    public static final int X_CODE_OK = 0;

}
