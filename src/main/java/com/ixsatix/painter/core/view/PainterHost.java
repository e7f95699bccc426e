/*
 * Gives access to an element data source and the painter's info.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.PainterInfo;

public interface PainterHost {
    ElementDataSource getViewHost();

    PainterInfo getPainterInfo();
}
