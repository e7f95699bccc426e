/*
 * Creates one shared AdManager on the first read of adManager and returns that same instance on
 * every later read.
 */
package com.pelvivia.pelvivia.ads

object AdManagerHolder {
    private val managerLazy = lazy { AdManager() }
    @JvmStatic
    val adManager: AdManager get() = managerLazy.value
}
