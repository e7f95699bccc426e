/*
 * Builds the balance page as one JSON string for a GUI DSL renderer, from the save type, the VIP
 * flag, the pending materials and the goods list. build appends children in display order: title,
 * description, an optional single-purchase option, one option per goods item, then the pay button.
 * It wraps them in a column flex box under a top-level "page" key. label, option and click build
 * the repeated shapes: option reuses label for its two texts and click for its tap event.
 */
package com.pelvivia.pelvivia.ui.balance.dsl

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.balance.bean.Goods
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes the balance page as a GUI DSL page (com.ixsatix.gui.protocol): a title and description
 * by save type, the single-purchase option for the first pending material, one option per
 * membership goods item and the pay button. Options and button carry click actions of the types
 * SinglePurchaseActivity registers (single_purchase_selected, goods_item_selected with the goods
 * id, get_it_now); the selected option gets the dark outline.
 */
object GuiDslJsonBuilder {

    fun build(
        saveType: Int,
        isVip: Boolean,
        productMaterials: List<RiskMaterialBean.ProductMaterial>,
        goodsList: List<Goods>,
        singleSelected: Boolean
    ): String {
        val context = IxsatixApplication.getContext()
        val childs = JSONArray()
        // Save type 0 picks the remove-watermark title and any other value the export title. The
        // title is size 18 and dark; the description is size 13 and grey.
        childs.put(label(context.getString(if (saveType == 0) R.string.balance_title_remove_watermark else R.string.balance_title_export), 18, "#121212"))
        childs.put(label(context.getString(if (isVip) R.string.balance_desc_vip else R.string.balance_desc), 13, "#666666"))

        // Only the first pending material gets an option, and an empty list adds none. With no
        // product or no skus, the price text is empty rather than "$null". A price of 4.99 prints
        // as "$4.99", since the first $ is a literal character.
        productMaterials.firstOrNull()?.let { material ->
            val price = material.product?.skus?.firstOrNull()?.price
            childs.put(option(
                context.getString(R.string.balance_single, material.title.orEmpty()),
                if (price == null) "" else "$$price",
                singleSelected,
                JSONObject().put("type", "single_purchase_selected")
            ))
        }
        // The option name falls back in order: the duration title, then desc, each skipped when
        // null or empty, then the generic member string. An empty title with desc "Monthly" yields
        // "Monthly". Selection comes from each item's isSelected, so nothing here stops two
        // options from both showing the dark outline.
        goodsList.forEach { goods ->
            val name = goods.props?.duration?.title?.takeIf { it.isNotEmpty() }
                ?: goods.desc?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.balance_member)
            // The goods id is sent as a string under options.id, so the click handler has to parse
            // it back.
            childs.put(option(
                name,
                "$${goods.price}",
                goods.isSelected,
                JSONObject().put("type", "goods_item_selected").put("options", JSONObject().put("id", goods.id.toString()))
            ))
        }

        childs.put(JSONObject()
            .put("type", "button")
            .put("layout", JSONObject().put("height", "48").put("margin_top", "12"))
            .put("style", JSONObject()
                .put("text", context.getString(R.string.balance_get_it_now))
                .put("text_align", "center")
                .put("font_size", 16)
                .put("text_color", "#FFFFFF")
                .put("background_color", "#121212")
                .put("corner_radius", 24))
            .put("events", click(JSONObject().put("type", "get_it_now"))))

        val page = JSONObject()
            .put("type", "flex_box")
            .put("layout", JSONObject()
                .put("flex_direction", "column")
                .put("padding_left", "20").put("padding_right", "20")
                .put("padding_top", "24").put("padding_bottom", "24"))
            .put("childs", childs)
        return JSONObject().put("page", page).toString()
    }

    /**
     * margin_bottom 12 spaces the title and the description. option replaces this layout object
     * wholesale, because JSONObject.put overwrites an existing key.
     */
    private fun label(text: String, fontSize: Int, color: String): JSONObject = JSONObject()
        .put("type", "label")
        .put("layout", JSONObject().put("margin_bottom", "12"))
        .put("style", JSONObject().put("text", text).put("font_size", fontSize).put("text_color", color).put("text_line", 0))

    private fun option(name: String, price: String, selected: Boolean, action: JSONObject): JSONObject {
        // The name label may shrink, so a long name gives way before the price does. The price
        // keeps a margin of 8 on its left.
        val childs = JSONArray()
            .put(label(name, 15, "#121212").put("layout", JSONObject().put("flex_shrink", "1")))
            .put(label(price, 15, "#121212").put("layout", JSONObject().put("margin_left", "8")))
        // A selected option gets a 2-wide dark border, any other a 1-wide grey one. The whole row,
        // not just its labels, carries the click event.
        return JSONObject()
            .put("type", "flex_box")
            .put("layout", JSONObject()
                .put("flex_direction", "row")
                .put("justify_content", "space_between")
                .put("align_items", "center")
                .put("padding_left", "16").put("padding_right", "16")
                .put("padding_top", "14").put("padding_bottom", "14")
                .put("margin_bottom", "10"))
            .put("style", JSONObject()
                .put("background_color", "#FFFFFF")
                .put("border_color", if (selected) "#121212" else "#B8B8B8")
                .put("border_width", if (selected) 2 else 1)
                .put("corner_radius", 12))
            .put("childs", childs)
            .put("events", click(action))
    }

    /**
     * Wraps the action in a single click event, the only event type used on this page.
     */
    private fun click(action: JSONObject): JSONArray =
        JSONArray().put(JSONObject().put("type", "click").put("action", action))
}
