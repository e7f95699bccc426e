/*
 * Shows a fixed list of drawing shapes, each a label with an icon on top, and keeps one selected
 * index. Tapping a different shape selects it at once and calls ShapeSelectListener. The tapped
 * index is also kept as a pending value that commitSelection can reapply later. selectByType sets
 * the selection from a PathShapeType string and notifies only on request. Icons and labels come
 * from two parallel companion arrays.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.element.path.constant.PathShapeType

class ScrawlDrawShapeAdapter(private val listener: ShapeSelectListener?) :
    RecyclerView.Adapter<ScrawlDrawShapeAdapter.ScrawlShapeItemViewHolder>() {
    /**
     * Starts at 0, so the first shape is highlighted before any selection is made.
     */
    private var selectedIndex = 0
    /**
     * The last tapped index. It is null until the first tap and is never cleared afterward.
     */
    private var selectedValue: Int? = null

    override fun onBindViewHolder(holder: ScrawlShapeItemViewHolder, position: Int) {
        val itemView = holder.itemView
        val screenWidth = DensityUtils.getScreenWidth(itemView.context)
        // The horizontal padding is a fixed fraction of the screen width left after subtracting
        // 72dp and 64dp. For example, a 1080px width at density 3 gives 1080 - 216 - 192 = 672,
        // and times the factor that is about 50.8, so each side gets 50px.
        val margin = 0.075630255f * (screenWidth - DensityUtils.dpToPx(itemView.context, 72f) - DensityUtils.dpToPx(itemView.context, 64f))
        itemView.setPadding(margin.toInt(), 0, margin.toInt(), 0)
        val index = holder.adapterPosition
        val selected = selectedIndex == index
        holder.label.isSelected = selected
        // Both companion arrays are indexed by adapter position, so they must keep the same length
        // and order.
        val drawable = ContextCompat.getDrawable(itemView.context, shapeIcons[index])
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        // setCompoundDrawables draws the icon only with bounds already set, which is why setBounds
        // is called above.
        holder.label.setCompoundDrawables(null, drawable, null, null)
        holder.label.text = shapeLabels[index]
        holder.label.setTextColor(ContextCompat.getColor(itemView.context, if (selected) R.color.blue_2254F4 else R.color.color_33383E))
        holder.label.setOnClickListener {
            // Recorded even when the tap hits the current selection, so commitSelection always
            // sees the latest tap.
            selectedValue = index
            if (selectedIndex != index) {
                //                选中样式改变时才回调
                updateSelectedIndex(index)
                listener?.onShapeSelected(selectedIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return shapeIcons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScrawlShapeItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_scrawl_menu_shape, parent, false)
        return ScrawlShapeItemViewHolder(itemView)
    }

    /**
     * Reapplies the pending tapped index only if it differs from the current selection: it updates
     * the selection, notifies the listener and returns the index, and otherwise returns null.
     * Example: tap index 3, then selectByType moves the selection to 0; commit restores 3, calls
     * onShapeSelected(3) and returns 3. A tap alone leaves nothing to commit, because it already
     * set selectedIndex.
     */
    fun commitSelection(): Int? {
        val selectEd = selectedValue
        val current = selectedIndex
        if (selectEd == null || current == selectEd) {
            //            当前选中值为null或相等时不回调
            return null
        } else {
            if (selectEd != null) {
                //                选中样式改变时才回调
                updateSelectedIndex(selectEd)
                listener?.onShapeSelected(selectEd)
            }
        }
        return selectEd
    }

    /**
     * Every selection change redraws the whole list, so both the old and the new item refresh
     * their highlight and text color.
     */
    private fun updateSelectedIndex(value: Int) {
        selectedIndex = value
        notifyDataSetChanged()
    }

    /**
     * The index comes from PathShapeType.getIndex. It is applied and redrawn even if unchanged,
     * and the listener fires only when isTriggerListener is true.
     */
    fun selectByType(type: String?, isTriggerListener: Boolean) {
        updateSelectedIndex(PathShapeType.getIndex(type))
        if (isTriggerListener) {
            listener?.onShapeSelected(selectedIndex)
        }
    }

    interface ShapeSelectListener {
        fun onShapeSelected(value: Int)
    }

    class ScrawlShapeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.iv_scrawl_menu_shape_item)
    }

    companion object {
        private val shapeIcons = arrayOf<Int>(
            R.drawable.photo_edit_scrawl_ic_smear_selector,
            R.drawable.photo_edit_scrawl_ic_arrow_brush_selector,
            R.drawable.photo_edit_scrawl_ic_square_selector,
            R.drawable.photo_edit_scrawl_ic_circle_selector,
            R.drawable.photo_edit_scrawl_ic_rectangle_mask_selector,
            R.drawable.photo_edit_scrawl_ic_circular_mask_selector,
            R.drawable.photo_edit_scrawl_ic_arrow_selector,
            R.drawable.photo_edit_scrawl_ic_line_selector
        )
        /**
         * Strings are resolved once from the application context when the companion object is
         * first used.
         */
        private val shapeLabels = arrayOf<String>(
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_brush),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_arrow_brush),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_square),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_circle),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_focused_square),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_focused_circle),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_arrow),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_bottom_line)
        )
    }
}
