/*
 * Holds a shared, preloaded template list that TemplatePreViewModel returns before querying the
 * repository.
 */
package com.pelvivia.pelvivia.ui.preview.viewmodel

import com.ixsatix.shadowinterface.beans.pre.IShowPreView

object GroupDataHolder {

    @JvmStatic
    var groups : List<IShowPreView>?=null

}
