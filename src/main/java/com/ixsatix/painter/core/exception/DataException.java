/*
 * Painter runtime exception for data problems, carrying codes 2200 to 2205 that cover null data,
 * no elements, out-of-bounds indexes, load failure, invalid parameters and parse errors.
 */
package com.ixsatix.painter.core.exception;

public class DataException extends PainterException {
    // 数据为空
    public static final int CODE_DATA_NULL = 2200;
    // 没有元素
    public static final int CODE_DATA_NO_ELEMENT = 2201;
    // 越界
    public static final int CODE_DATA_INDEX_OUT_OF_BOUNDS = 2202;
    // 数据加载失败
    public static final int CODE_DATA_LOAD_FAIL = 2203;
    // 当前参数不合法
    public static final int CODE_DATA_INVALID_PARAMETER = 2204;
    // 解析数据失败
    public static final int CODE_DATA_PARSE_ERROR = 2205;

    /**
     * The code is passed through unchanged, so any int is accepted, not only the constants above.
     */
    public DataException(int code, String message) {
        super(code, message);
    }

    public DataException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
