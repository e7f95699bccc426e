/*
 * Gson model of one purchasable goods item: its ids, current and optional original price, payment
 * references, an optional duration property and a description.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Keep
class Goods {
    @Keep
    @SerializedName("id")
    var id: Long = 0

    @Keep
    @SerializedName("goods_id")
    var goodsId: Long = 0

    @Keep
    @SerializedName("price")
    var price: Float = 0.0f

    /**
     * Null when the JSON omits it, which keeps an absent original price distinct from a price of
     * 0.
     */
    @Keep
    @SerializedName("original_price")
    var originPrice: Float? = null

    @Keep
    @SerializedName("payments")
    var payments: ArrayList<Payment> = ArrayList()

    @Keep
    @SerializedName("props")
    var props: Prop? = null

    @Keep
    @SerializedName("desc")
    var desc: String? = ""

    var isSelected: Boolean = false

    @Keep
    class Prop {
        @Keep
        @SerializedName("duration")
        var duration: Duration? = null

        /**
         * Three free-form strings that each default to empty when missing.
         */
        @Keep
        class Duration {
            @Keep
            @SerializedName("label")
            var label: String = ""

            @Keep
            @SerializedName("value")
            var value: String = ""

            @Keep
            @SerializedName("title")
            var title: String = ""
        }
    }

    @Keep
    class Payment {

        @Keep
        @SerializedName("id")
        var id: Long = 0

        @Keep
        @SerializedName("reference_id")
        var referenceId: String = ""
    }
}
