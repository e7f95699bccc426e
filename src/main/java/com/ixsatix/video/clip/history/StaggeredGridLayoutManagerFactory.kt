/*
 * Builds a new two-column vertical StaggeredGridLayoutManager on every invocation, so its declared
 * nullable result is never null here.
 */
package com.ixsatix.video.clip.history

import androidx.recyclerview.widget.StaggeredGridLayoutManager

internal object StaggeredGridLayoutManagerFactory : () -> StaggeredGridLayoutManager? {
    override fun invoke(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
    }

}
