/*
 * Receives the outcome of loading an element: success with no data, or failure with a
 * DataException.
 */
package com.ixsatix.painter.core.paint.render;

import com.ixsatix.painter.core.exception.DataException;

public interface ElementLoadListener {
    /**
     * 加载完毕
     */
    void onLoadSuccess();

    /**
     * 加载失败
     */
    void onLoadFail(DataException e);
}
