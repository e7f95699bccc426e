/*
 * Carries a tool mode, -1 by default, and an optional category id, null by default.
 */
package com.ixsatix.shadowinterface.image.edit

class ImageMarkOpenMenuBean(val toolMode: Int = -1, val categoryId: String? = null) {
    constructor(toolMode: Int = -1) : this(toolMode, null)
}
