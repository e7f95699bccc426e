/*
 * PainterEditor for one painter info, with the element-count limit raised to Integer.MAX_VALUE.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;

public class PhotoTemplateInfoEditor extends PainterEditor {
    PhotoTemplateInfoEditor(PainterInfo painterInfo) {
        super(painterInfo);
        setMaxElementCount(Integer.MAX_VALUE);
    }
}
