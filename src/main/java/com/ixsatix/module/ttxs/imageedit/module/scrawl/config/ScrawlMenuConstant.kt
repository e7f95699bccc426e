/*
 * Source-retained integer constants, grouped under an annotation, naming four scrawl style menu
 * categories numbered zero to three.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.config

object ScrawlMenuConstant {
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScrawlStyleType {
        companion object {
            const val STYLE = 0
            const val STROKE = 1
            const val ROUND_RADIUS = 2
            const val BACKGROUND = 3
        }
    }
}
