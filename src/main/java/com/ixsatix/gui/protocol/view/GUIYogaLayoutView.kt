/*
 * Translates a GUILayout's key/value dsl into properties of Yoga flexbox nodes so an Android
 * YogaLayout can position child views. createView supplies the YogaLayout. update applies the
 * element's own layout to that layout's root node. Then, for each child that has both a view and a
 * layout, update refreshes the child, adds its view and applies the child's layout to the node
 * YogaLayout made for it. setYogaNodeValue does the translation in two passes, numbers first and
 * strings second, with small lookup functions turning keyword strings into Yoga enums;
 * unrecognized keys and keywords leave the node's existing values in place.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.view.ViewGroup
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaOverflow
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaWrap
import com.facebook.yoga.android.YogaLayout
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUILayout
import com.ixsatix.gui.protocol.core.GUIView
import com.ixsatix.gui.protocol.core.GUIViewGroup
import com.ixsatix.gui.protocol.ext.dp

/**
 *Yoga全功能节点，GUILayout的live dsl跟yoga节点对应。
 */
class GUIYogaLayoutView(context: Context,
                        element: GUIElement,
                        container: GUIElementContainer)
    : GUIViewGroup(context, element, container) {

    /**
     * NONE(显示:false,父亲会移除其显示),
     * FLEX(显示:true,可以设计布局间的排列),
     */
    private fun display(str: String): YogaDisplay? = when (str) {
        "none" -> YogaDisplay.NONE
        "flex" -> YogaDisplay.FLEX
        else -> null
    }


    /**
     * ROW(左 -> 右),
     * ROW_REVERSE(右 -> 左),
     * COLUMN(顶 -> 底),
     * COLUMN_REVERSE(底->顶),
     */
    private fun flexDirection(str: String): YogaFlexDirection? = when (str) {
        "row" -> YogaFlexDirection.ROW
        "row_reverse" -> YogaFlexDirection.ROW_REVERSE
        "column" -> YogaFlexDirection.COLUMN
        "column_reverse" -> YogaFlexDirection.COLUMN_REVERSE
        else -> null
    }


    /**
     * Maps the flex_wrap keyword to YogaWrap. Any other text yields null, so the caller leaves the
     * node's wrap setting unchanged.
     */
    private fun flexWrap(str: String): YogaWrap? = when (str) {
        "no_wrap" -> YogaWrap.NO_WRAP
        "wrap" -> YogaWrap.WRAP
        "wrap_reverse" -> YogaWrap.WRAP_REVERSE
        else -> null
    }

    /**
     * FLEX_START(flex-start),
     * FLEX_END(尾端对齐)
     */
    private fun getYogaAlign(str: String?): YogaAlign? = when (str) {
        "auto" -> YogaAlign.AUTO
        "flex_start" -> YogaAlign.FLEX_START
        "center" -> YogaAlign.CENTER
        "flex_end" -> YogaAlign.FLEX_END
        "stretch" -> YogaAlign.STRETCH
        "baseline" -> YogaAlign.BASELINE
        "space_between" -> YogaAlign.SPACE_BETWEEN
        "space_around" -> YogaAlign.SPACE_AROUND
        else -> null
    }

    /**
     * FLEX_START(flex-start),
     * FLEX_END(尾端对齐)
     */
    private fun justifyContent(str: String): YogaJustify? = when (str) {
        "flex_start" -> YogaJustify.FLEX_START
        "center" -> YogaJustify.CENTER
        "flex_end" -> YogaJustify.FLEX_END
        "space_between" -> YogaJustify.SPACE_BETWEEN
        "space_around" -> YogaJustify.SPACE_AROUND
        "space_evenly" -> YogaJustify.SPACE_EVENLY
        else -> null
    }


    /**
     * Keywords for the overflow key. Unknown text returns null and the setter is skipped.
     */
    private fun overflow(str: String): YogaOverflow? = when (str) {
        "visible" -> YogaOverflow.VISIBLE
        "hidden" -> YogaOverflow.HIDDEN
        "scroll" -> YogaOverflow.SCROLL
        else -> null
    }

    /**
     * relative keeps the node in normal flow and treats top/left/right/bottom as offsets. absolute
     * takes it out of flow and places it from the parent's edges using the same keys.
     */
    private fun positionType(str: String): YogaPositionType? = when (str) {
        "relative" -> YogaPositionType.RELATIVE
        "absolute" -> YogaPositionType.ABSOLUTE
        else -> null
    }


    /**
     * Applies one layout's dsl to one Yoga node. Each entry is read as text and sorted by whether
     * it parses as a float, so a key such as width can arrive as a plain number, a percentage or
     * auto and be routed by its form rather than by key alone. Because entries are gathered into
     * HashMaps, the setters run in hash order, not in dsl order.
     */
    private fun setYogaNodeValue(layout: GUILayout, yogaNode: YogaNode) {
        // maps holds the numeric entries and strmaps the rest; a key ends up in exactly one of
        // them.
        val maps = HashMap<String, Float>()
        val strmaps = HashMap<String, String>()

        //数值拆分
        layout.dsl.keys().forEach {
            var value = layout.dsl.optString(it)
            // Empty text is skipped, so such an entry reaches neither map and sets nothing.
            if (value.isNotEmpty()) {
                try {
                    // Text that toFloat rejects, e.g. "50%", "auto" or "row", falls into the
                    // string map, while "16" becomes 16f in the numeric map.
                    val f = value.toFloat()
                    maps[it] = f
                } catch (e: Exception) {
                    strmaps[it] = value
                }
            }
        }

        //数值解析:
        maps.forEach {
            val key = it.key
            val value = it.value
            // Lengths are scaled through dp before reaching Yoga: margins, paddings, position
            // offsets, sizes and their min/max bounds. The unitless flex, flex_grow, flex_shrink
            // and aspect_ratio go in unchanged. A key not listed here does nothing, including a
            // keyword key whose value happens to be numeric.
            when (key) {
                "margin_right" -> {
                    yogaNode.setMargin(YogaEdge.RIGHT, dp(value))
                }
                "margin_left" -> {
                    yogaNode.setMargin(YogaEdge.LEFT, dp(value))
                }
                "margin_top" -> {
                    yogaNode.setMargin(YogaEdge.TOP, dp(value))
                }
                "margin_bottom" -> {
                    yogaNode.setMargin(YogaEdge.BOTTOM, dp(value))
                }
                "padding_right" -> {
                    yogaNode.setPadding(YogaEdge.RIGHT, dp(value))
                }
                "padding_left" -> {
                    yogaNode.setPadding(YogaEdge.LEFT, dp(value))
                }
                "padding_top" -> {
                    yogaNode.setPadding(YogaEdge.TOP, dp(value))
                }
                "padding_bottom" -> {
                    yogaNode.setPadding(YogaEdge.BOTTOM, dp(value))
                }

                "flex" -> {
                    yogaNode.flex = value
                }
                "flex_grow" -> {
                    yogaNode.setFlexGrow(value)
                }
                "flex_shrink" -> {
                    yogaNode.setFlexShrink(value)
                }
                "aspect_ratio" -> {
                    yogaNode.setAspectRatio(value)
                }
                "top" -> {
                    yogaNode.setPosition(YogaEdge.TOP, dp(value))
                }
                "left" -> {
                    yogaNode.setPosition(YogaEdge.LEFT, dp(value))
                }
                "right" -> {
                    yogaNode.setPosition(YogaEdge.RIGHT, dp(value))
                }
                "bottom" -> {
                    yogaNode.setPosition(YogaEdge.BOTTOM, dp(value))
                }
                "flex_basis" -> {
                    yogaNode.setFlexBasis(dp(value))
                }
                "width" -> {
                    yogaNode.setWidth(dp(value))
                }
                "height" -> {
                    yogaNode.setHeight(dp(value))
                }
                "min_width" -> {
                    yogaNode.setMinWidth(dp(value))
                }
                "min_height" -> {
                    yogaNode.setMinHeight(dp(value))
                }
                "max_width" -> {
                    yogaNode.setMaxWidth(dp(value))
                }
                "max_height" -> {
                    yogaNode.setMaxHeight(dp(value))
                }
            }
        }

        //字符串值解析:
        strmaps.forEach {
            val key = it.key
            val value = it.value
            // Each enum key goes through its lookup. A null result from an unrecognized keyword
            // skips the setter via the safe call, so flex_direction "diagonal" leaves the node's
            // direction as it was.
            when (key) {
                "flex_wrap" -> {
                    flexWrap(value)?.run { yogaNode.setWrap(this) }
                }
                "align_content" -> {
                    getYogaAlign(value)?.run { yogaNode.setAlignContent(this) }
                }
                "align_items" -> {
                    getYogaAlign(value)?.run { yogaNode.setAlignItems(this) }
                }
                "align_self" -> {
                    getYogaAlign(value)?.run { yogaNode.setAlignSelf(this) }
                }
                "display" -> {
                    display(value)?.run { yogaNode.setDisplay(this) }
                }
                "flex_direction" -> {
                    flexDirection(value)?.run { yogaNode.setFlexDirection(this) }
                }
                "justify_content" -> {
                    justifyContent(value)?.run { yogaNode.setJustifyContent(this) }
                }
                "overflow" -> {
                    overflow(value)?.run { yogaNode.setOverflow(this) }
                }
                "position_type" -> {
                    positionType(value)?.run { yogaNode.setPositionType(this) }
                }
            }

            // Only the four margin keys accept auto; auto under width or any other key matches
            // nothing here and is ignored. The three blocks are not exclusive, so every string
            // entry is tested by each of them.
            if (value == "auto") {
                when (key) {
                    "margin_right" -> {
                        yogaNode.setMarginAuto(YogaEdge.RIGHT)
                    }
                    "margin_left" -> {
                        yogaNode.setMarginAuto(YogaEdge.LEFT)
                    }
                    "margin_top" -> {
                        yogaNode.setMarginAuto(YogaEdge.TOP)
                    }
                    "margin_bottom" -> {
                        yogaNode.setMarginAuto(YogaEdge.BOTTOM)
                    }
                }
            }

            // Percentages drop the last character and parse the rest, so "50%" gives 50f and width
            // becomes setWidthPercent(50f), half of the parent's width. The text before the final
            // character must parse as a float, so the % has to be the trailing character.
            if (value.contains("%")) {
                val f = value.substring(0, value.length - 1).toFloat()
                when (key) {
                    "flex_basis" -> {
                        yogaNode.setFlexBasisPercent(f)
                    }
                    "width" -> {
                        yogaNode.setWidthPercent(f)
                    }
                    "height" -> {
                        yogaNode.setHeightPercent(f)
                    }
                    "min_width" -> {
                        yogaNode.setMinWidthPercent(f)
                    }
                    "min_height" -> {
                        yogaNode.setMinHeightPercent(f)
                    }
                    "max_width" -> {
                        yogaNode.setMaxWidthPercent(f)
                    }
                    "max_height" -> {
                        yogaNode.setMaxHeightPercent(f)
                    }
                    "margin_right" -> {
                        yogaNode.setMarginPercent(YogaEdge.RIGHT, f)
                    }
                    "margin_left" -> {
                        yogaNode.setMarginPercent(YogaEdge.LEFT, f)
                    }
                    "margin_top" -> {
                        yogaNode.setMarginPercent(YogaEdge.TOP, f)
                    }
                    "margin_bottom" -> {
                        yogaNode.setMarginPercent(YogaEdge.BOTTOM, f)
                    }
                    "padding_right" -> {
                        yogaNode.setPaddingPercent(YogaEdge.RIGHT, f)
                    }
                    "padding_left" -> {
                        yogaNode.setPaddingPercent(YogaEdge.LEFT, f)
                    }
                    "padding_top" -> {
                        yogaNode.setPaddingPercent(YogaEdge.TOP, f)
                    }
                    "padding_bottom" -> {
                        yogaNode.setPaddingPercent(YogaEdge.BOTTOM, f)
                    }
                    "top" -> {
                        yogaNode.setPositionPercent(YogaEdge.TOP, f)
                    }
                    "left" -> {
                        yogaNode.setPositionPercent(YogaEdge.LEFT, f)
                    }
                    "right" -> {
                        yogaNode.setPositionPercent(YogaEdge.RIGHT, f)
                    }
                    "bottom" -> {
                        yogaNode.setPositionPercent(YogaEdge.BOTTOM, f)
                    }
                }

            }
        }
    }

    /**
     * The cast to YogaLayout succeeds for the view made by createView. If this element has no
     * layout, update stops before any child is touched.
     */
    override fun update() {
        super.update()
        val yogaLayout = this.view as? YogaLayout ?: return
        val yogaNode = yogaLayout.yogaNode
        setYogaNodeValue(element.layout ?: return, yogaNode)
        //讲数据渲染出来给到安卓View层
        val target =
                childs.map { it as GUIView }.filter { element.layout != null }

        // For each child: update it first so its own view is configured, and its children too if
        // it is itself a yoga container. Then add its view with -2, WRAP_CONTENT, as width and
        // height. Children without a view or a layout are skipped rather than added.
        target.forEach {
            val v = it.view ?: return@forEach
            val layout = it.element.layout ?: return@forEach
            it.update()
            yogaLayout.addView(v, -2, -2)
            // The node lookup must follow addView, since YogaLayout creates the child's node when
            // the view is added. The child's dsl is then applied to that node, so a width of 40
            // sets it to dp(40).
            val node = yogaLayout.getYogaNodeForView(v)
            setYogaNodeValue(layout, node)
        }

    }

    /**
     * Returning YogaLayout here is what lets update cast view and reach its root yogaNode.
     */
    override fun createView(context: Context): ViewGroup {
        return YogaLayout(context)
    }
}
