/*
 * Maps each template resource to a view type by returning its displayType, which selects the
 * registered row layout.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean

internal class DisplayTypeResolver : MultiTypeDelegate<ImageMarkResourceBean>() {

    override fun getItemType(entity: ImageMarkResourceBean): Int {
        return entity.displayType
    }
}
