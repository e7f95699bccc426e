/*
 * Spaces grid items evenly across columns and adds a fixed top gap whose size depends on the
 * screen's aspect ratio.
 */
package com.ixsatix.video.clip.edit.view.panel.contour

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen

class EditContourItemDecoration(private val context: Context, private val spanCount: Int, private val spacing: Int) :
		RecyclerView.ItemDecoration() {
	private val topSpacing: Int by lazy {
		val ratio = (Screen.width.toFloat() / Screen.height).toFloat()
		DensityUtils.dp(if (ratio <= 9 / 16f) 14 else 25)
	}

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		val position = parent.getChildAdapterPosition(view)
		val column = position % spanCount

		// Left and right insets always add up to spacing minus spacing/spanCount, so every cell is
		// equally narrowed and the outer edges get none. For spanCount 4 and spacing 12, columns
		// get (0,9), (3,6), (6,3) and (9,0).
		outRect.left = column * spacing / spanCount
		outRect.right = spacing - (column + 1) * spacing / spanCount
		outRect.top = topSpacing
	}
}
