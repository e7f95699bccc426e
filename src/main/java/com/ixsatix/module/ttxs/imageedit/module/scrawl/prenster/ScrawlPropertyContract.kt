/*
 * Declares an empty view contract for the scrawl property panel.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

class ScrawlPropertyContract {
    interface View : PhotoEditView 
}
