/*
 * Painter runtime exception for file problems, with codes 2300 to 2303 for not found, save, load
 * and fetch failures.
 */
package com.ixsatix.painter.core.exception;

public class FileException extends PainterException {
    // 文件不存在
    public static final int CODE_FILE_NOT_FOUND = 2300;
    // 存储文件失败
    public static final int CODE_FILE_SAVE_FAIL = 2301;
    // 加载文件失败
    public static final int CODE_FILE_LOAD_FAIL = 2302;
    // 获取文件失败
    public static final int CODE_FILE_FETCH_FAIL = 2303;

    /**
     * The code is not checked against the constants defined above.
     */
    public FileException(int code, String message) {
        super(code, message);
    }

    public FileException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
