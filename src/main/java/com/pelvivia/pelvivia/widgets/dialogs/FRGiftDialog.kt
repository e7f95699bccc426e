/*
 * Shows a first-purchase offer dialog for a single Goods item and can start a Google Play purchase
 * for it. The caller sets position, data and goods before the dialog is shown. onViewCreated wires
 * the click handler, styles the views and fills the price, discount and duration text from goods,
 * then reports a show for position. The get button reports a click, builds a GoodsBean from the
 * first payment of goods and passes it to BillingManager, while the close icon only dismisses.
 */
package com.pelvivia.pelvivia.widgets.dialogs

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.DialogVipFirstRushBinding
import com.pelvivia.pelvivia.ui.balance.bean.FRGIftModule
import com.pelvivia.pelvivia.ui.balance.bean.Goods
import com.ixsatix.focoplatform.widgets.text.FontLoader
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.googleplaybilling.bliling.BillingManager
import com.ixsatix.googleplaybilling.model.GoodsBean

class FRGiftDialog : DialogFragment(), View.OnClickListener {

    private var _binding: DialogVipFirstRushBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window and the !! throws.
     */
    val binding get() = _binding!!

    /**
     * Passed unchanged to the show and click reports, and stays empty unless the caller assigns
     * it.
     */
    var position: String = ""

    var data: FRGIftModule? = null

    var goods: Goods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style = R.style.dialogStyle
        // setStyle must run here in onCreate, before the dialog is built, for the title-less style
        // to take effect.
        setStyle(STYLE_NO_TITLE, style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogVipFirstRushBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener(this)
        binding.btnGetIt.setOnClickListener(this)
        initViews()
        updateData()
        PainterSizeCache.reportShow(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initViews() {
        val paint = binding.tvLinePrice.paint
        // Assigning flags replaces every existing paint flag with strike-through alone rather than
        // adding it to the others.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        binding.tvDiscount.typeface = FontLoader.load("fonts/hanson.ttf", requireContext())
        // The background image loads only when data carries a material URL; otherwise the layout's
        // own background stays.
        data?.material?.bgImgUrl?.also {
            Glide.with(this).load(it).into(binding.ivFRGifgBg)
        }
        binding.btnGetIt.typeface = FontLoader.load("fonts/AirbnbCereal-Black.ttf",
            requireContext())
        binding.tvPrice.typeface = IxsatixTextView.getTypeface(requireContext(), "bold")
    }

    private fun setDiscount() {
        val paint = binding.tvDiscount.paint
        var textSc = goods?.desc ?: ""
        binding.tvDiscount.text = textSc
        //设置字体渐变色
        val textWidth = paint.textSize * binding.tvDiscount.text.length
        val textShader: Shader = LinearGradient(0f,
            0f,
            textWidth,
            0f,
            Color.parseColor("#D1FFDB"),
            Color.parseColor("#FFEFDF"),
            Shader.TileMode.CLAMP)
        paint.shader = textShader
        binding.tvDiscount.invalidate()
    }

    private fun getDurationDesc(): String {
        var desc = ""
        // Without a duration label the result stays an empty string.
        goods?.props?.duration?.label?.also {
            // The leading digits of the label give the count. The unit check below picks the
            // singular resource for a count of 1 or less and the plural one above that.
            val number = getNumber(it)
            if (it.contains("年")) {
                desc = if (number > 1) {
                    desc = resources.getString(R.string.Years)
                    desc
                } else {
                    desc = resources.getString(R.string.Year)
                    desc
                }
            } else if (it.contains("月")) {
                desc = if (number > 1) {
                    desc = this.resources.getString(R.string.Months)
                    desc
                } else {
                    desc = this.resources.getString(R.string.Month)
                    desc
                }
            } else if (it.contains("日") || it.contains("天")) {
                desc = if (number > 1) {
                    desc = this.resources.getString(R.string.Days)
                    desc
                } else {
                    desc = this.resources.getString(R.string.Day)
                    desc
                }
            } else if (it.contains("永久")) {
                desc = this.resources.getString(R.string.Permanent)
            }
            // Permanent labels are returned without a count. Other recognised units get the count
            // in front, so a label starting with 12 and marked as months becomes "12 " followed by
            // the Months string. Unrecognised labels stay empty.
            desc = if (it.contains("永久")) {
                desc
            } else if (desc.isNotBlank()) {
                "$number $desc"
            } else {
                desc
            }
        }
        return desc
    }

    /**
     * Reads only the leading ASCII digits and stops at the first other character, so "12x" gives
     * 12 and a label with no leading digit gives 0.
     */
    private fun getNumber(duration: String): Int {
        var num = 0
        duration.forEach {
            val ascll = it.code
            if (ascll in 48..57) {
                num = num * 10 + (ascll - 48)
            } else {
                return num
            }
        }
        return num
    }

    /**
     * 更新下划线价格
     */
    private fun setLinePrice(originPrice: Float?) {
        // The struck-through price is shown only when an original price exists and differs from
        // the current price.
        if (originPrice != null && originPrice != goods?.price) {
            binding.tvLinePrice.text = "$" + originPrice.toString()
            binding.tvLinePrice.visibility = View.VISIBLE
        } else {
            binding.tvLinePrice.visibility = View.GONE
        }
    }

    private fun updateData() {
        // Without goods, the price and discount views keep their layout contents.
        goods?.also {
            setDiscount()
            setLinePrice(it.originPrice)
            // When getDurationDesc returns empty, the text ends with a bare slash.
            binding.tvPrice.text = "ONLY $" + it.price.toString() + "/" + getDurationDesc()
        }
    }

    override fun onClick(v: View?) {
        if (v == binding.ivClose) {
            dismiss()
        } else if (v == binding.btnGetIt) {
            PainterSizeCache.reportClick(position)
            // The referenceId of the first payment is required. Without it a toast is shown and
            // the dialog stays open.
            val editId: String? = goods?.payments?.firstOrNull()?.referenceId
            if (editId == null) {
                ToastHelper.show(R.string.data_empty)
                return
            }
            val goodsBean = GoodsBean()
            // A missing goods id becomes 0.
            goodsBean.goodsId = goods?.id ?: 0L
            goodsBean.referenceId = editId
            goodsBean.payType = "vip"
            // The purchase starts only while the dialog is attached to an activity, but the dialog
            // is dismissed in either case.
            activity?.let { BillingManager.purchase(it, goodsBean) }
            dismiss()
        }
    }
}
