/*
 * Drives the text editor's color and strength panel. It builds the horizontal effect list, turns
 * the current text element's colors into editable color sets, and writes picked colors back into
 * the element model. Effect taps, color taps and dialog choices all end in changes to
 * interfaceModel.textElementModel, followed by textUpdateTextRenderer. colorSetList holds every
 * raw color slot, and displayColorSets holds merged groups whose indexList points back into
 * colorSetList. colorMap maps color ids to default values, and reloadColorSets must rebuild the
 * lists before the panel callbacks index them. Strength drags rescale the element's effects
 * relative to its stored effectScale.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.ext.ColorExt
import com.ixsatix.gdcanvasview.effects.model.EffectFilling
import com.ixsatix.gdcanvasview.effects.model.EffectGradient
import com.ixsatix.gdcanvasview.effects.model.EffectImage
import com.ixsatix.gdcanvasview.effects.model.EffectShadow
import com.ixsatix.gdcanvasview.effects.model.EffectStroke
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.photo.platform.widget.CenterLayoutManager
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager
import com.ixsatix.module.ttxs.imageedit.text.edit.ColorPickerDialog
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditColorHelper
import com.ixsatix.module.ttxs.imageedit.text.edit.adapter.TextEditEffectAdapter
import com.ixsatix.module.ttxs.imageedit.text.edit.colorset.ColorSetItem
import com.ixsatix.module.ttxs.imageedit.text.edit.tip.StrengthTipPopup
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment
import com.ixsatix.foundations.sdk.core.ColorUtils
import com.ixsatix.module.ttxs.imageedit.util.StrengthUtils
import com.ixsatix.module.ttxs.imageedit.util.TextElementColorUtils
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.creater.TextEffectCreator
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentTextEditPosterBinding
import com.ixsatix.painter.core.model.GradientInfo
import com.ixsatix.painter.core.geometry.ColorConverter
import com.ixsatix.painter.editor.model.TextElementModel
import app.common.base.module.data.event.FilterDetailsEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文字特效颜色处理
 */
class TextEditorColorDelegate(private val fragment: TextEditorFragment,interfaceModel: TextEditorColorDelegate.TextEditCallback) :PhotoUIViewBindingDelegate<FragmentTextEditPosterBinding, TextEditCallback>(fragment , interfaceModel) {
    /**
     * Created in initEffectList and later given fresh data by onEventMainThread; it stays null
     * until the list is built, so the event handler does nothing before then.
     */
    private var textEditEffectAdapter:TextEditEffectAdapter?=null

    // 强度入口的提示弹窗
    private var strengthTipPopup: StrengthTipPopup?=null

    /**
     * Every color slot of the current element, in the order TextElementColorUtils.getColorSetList
     * returns them; each item carries a colorType and the renderObject that the apply methods
     * mutate.
     */
    private val colorSetList = ArrayList<ColorSetItem>()
    /**
     * Merged groups shown to the user; each group's indexList holds positions into colorSetList,
     * so both lists must be rebuilt together, as reloadColorSets does, or those positions point at
     * the wrong slots.
     */
    private val displayColorSets = ArrayList<ColorSetItem>()

    /**
     * Maps a color id to its default value, which the apply methods treat as a String color, a
     * GradientInfo, an EffectGradient or an EffectImage; it is replaced wholesale after an effect
     * is applied and by loadColorMap, and read when a default color is chosen.
     */
    var colorMap = HashMap<String, Any>()

    /**
     * Wires the two tab labels and the strength slider; strength edits reach the model only while
     * a drag is in progress, because the subject exists only between start and stop of tracking.
     */
    override fun bindListeners() {
        super.bindListeners()

        // Switching tabs only toggles the two panel containers and their selection state; it does
        // not reload colors.
        binding.tvColor.setOnClickListener {
            updateColorTabState(true)
        }

        binding.tvStrength.setOnClickListener {
            updateColorTabState(false)
        }
        /** 快速拖动seekBar的时候同一次拖动只更新最后的位置的数据*/
        binding.sbTextEffectStrength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Live only during one drag: it is null before the first touch and after release, so
            // progress set from code, such as in bindStrengthSlider, is not forwarded to
            // applyEffectStrength.
            private var subjectTextSeekBarProgress: Subject<Int>?=null

            // Called for user drags and for programmatic progress changes alike; the null-safe
            // call drops every event outside a drag.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                subjectTextSeekBarProgress?.onNext(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // A new subject for each drag, so values from a finished drag cannot reach the
                // observer of the next one.
                subjectTextSeekBarProgress = PublishSubject.create()
                // The chain ends on the main thread, where onNext touches views and the model; the
                // Disposable passed to onSubscribe is not kept, so the chain ends only when the
                // subject completes.
                subjectTextSeekBarProgress
                        ?.h0(100, TimeUnit.MILLISECONDS ,true)
                        ?.a0(AndroidSchedulers.mainThread())
                        ?.P(AndroidSchedulers.mainThread())
                        ?.a(object : Observer<Int>{
                            override fun onComplete() {}
                            override fun onSubscribe(d: Disposable) {}
                            // Each delivered value both updates the label and rescales the
                            // effects; for example, a value of 50 shows "50" and calls
                            // applyEffectStrength(50).
                            override fun onNext(values: Int) {
                                binding.tvTextEffectStrength.text = "" + values
                                applyEffectStrength(values)
                            }

                            override fun onError(e: Throwable) {}
                        })
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Completing the subject ends the chain for this drag, and clearing the field
                // makes later onProgressChanged calls no-ops.
                subjectTextSeekBarProgress?.onComplete()
                subjectTextSeekBarProgress = null
            }
        })

    }
    
    private fun showStrengthTip() {
        // Skipped when the activity is null or finishing, when a popup is already held, or when
        // the strength label is hidden; since the field is only ever assigned here and never
        // cleared, a dismissed popup is not recreated by this method.
        if (theActivity?.isFinishing == false ) {
            if(strengthTipPopup != null)return
            binding.tvStrength.let {strengthViewV->
                if(strengthViewV.visibility == View.VISIBLE){
                    // Anchored to the strength label and attached to the fragment's root view,
                    // which must be a ViewGroup for this cast to succeed.
                    strengthTipPopup = StrengthTipPopup(theActivity!!,fragment.rootView as ViewGroup,strengthViewV)
                    strengthTipPopup?.show(null)
                }
            }
        }
    }

    /**
     * tab 颜色面板和强度面板显示隐藏
     * statue int View.Visibility
     */
    fun setTabColorVisibility(statue:Int){
        // Any value other than View.VISIBLE, whether GONE or INVISIBLE, dismisses the strength
        // hint; VISIBLE tries to show it.
        binding.tabColorLayout.visibility = statue
        if(statue == View.VISIBLE){
            showStrengthTip()
        }else{
            strengthTipPopup?.dismiss()
        }
    }

    /**
     * 初始化效果列表
     */
    fun initEffectList() {
        // Does nothing if the activity is gone, so in that case the list, adapter and click
        // handling stay unset.
        if (theActivity?.isFinishing == false ) {
            val layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            binding.rvEffect.layoutManager = layoutManager

            // The list is read once here and captured by the click listener below; later refreshes
            // through onEventMainThread update the adapter but not this captured list.
            val textEffects = FilterDataManager.getInstance()
                    .getFilterDetails("text_effect")
            textEditEffectAdapter = TextEditEffectAdapter(theActivity, textEffects)
            binding.rvEffect.adapter = textEditEffectAdapter

            // Only added when no decoration exists yet, so calling initEffectList again does not
            // stack extra leading spacing.
            if (binding.rvEffect.itemDecorationCount <= 0) {
                val space = fragment.resources
                        .getDimensionPixelSize(R.dimen.image_mark_color_picker_normal_padding)
                binding.rvEffect.addItemDecoration(
                        FirstItemDecoration(space)
                )
            }

            textEditEffectAdapter?.setOnItemClickListener(object :
                    BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?,
                                         view: View?, position: Int) {
                    strengthTipPopup?.dismiss()
                    // Guards against a null list or a position beyond the captured list.
                    if (textEffects == null || position >= textEffects.size) {
                        return
                    }
                    binding.rvEffect.smoothScrollToPosition(position)
                    val detailBean = textEffects[position]
                    // Effects with a preview URL are loaded by id and updatedAt through the
                    // callback; the others are built locally from presets chosen by their position
                    // in the list.
                    if (detailBean.preview != null && StringUtils.isNotEmpty(detailBean.preview.getUrl())) {
                        interfaceModel.loadTextEffectModel(detailBean.getId(),detailBean.getUpdatedAt())
                    } else {//效果切换 直接在工程化上操作
                        interfaceModel.textElementModel?.let{textElement->
                            when (position) {
                                0 -> TextEffectCreator.applyEffect(textElement, interfaceModel.originTextElementWithId)
                                1 -> TextEffectCreator.applyEffect(textElement, TextEffectCreator.firstPreset())
                                2 -> TextEffectCreator.applyEffect(textElement, TextEffectCreator.secondPreset())
                                else -> {
                                    // Positions 3 to 5 apply a preset only when the entry has an
                                    // icon resource; any other position changes nothing before the
                                    // color reset below. For example, position 4 with iconResId 0
                                    // leaves the effects as they were.
                                    if (position < 6 && detailBean.iconResId != 0) {
                                        when (position) {
                                            3 -> {
                                                TextEffectCreator.applyEffect(textElement, TextEffectCreator.thirdPreset())
                                            }
                                            4 -> {
                                                TextEffectCreator.applyEffect(textElement, TextEffectCreator.fourthPreset())
                                            }
                                            5 -> {
                                                TextEffectCreator.applyEffect(textElement, TextEffectCreator.fifthPreset())
                                            }
                                        }
                                    }
                                }
                            }
                            //重置颜色
                            colorMap = TextElementColorUtils.getDefaultColor(textElement)
                            // Defaults are recomputed from the new effects before the color sets
                            // are rebuilt, so the panel and its default choices match the applied
                            // effect; the canvas is then redrawn.
                            reloadColorSets()
                            interfaceModel.textUpdateTextRenderer()
                        }
                    }
                }
            })
        }
    }

    /**
     * 重新加载colorSet
     */
    fun reloadColorSets() {
        // Does nothing when there is no current element, which leaves the previous lists and panel
        // in place.
        interfaceModel.textElementModel?.apply {
            colorSetList.clear()
            displayColorSets.clear()
            colorSetList.addAll(TextElementColorUtils.getColorSetList(this))
            // The merged groups are built from the just-filled colorSetList, which is why the raw
            // list must be filled first.
            displayColorSets.addAll(TextElementColorUtils.getMergedColorSetList(colorSetList))
            refreshColorPanel(this)
        }
    }

    /**
     * 加载colorMap
     */
    fun loadColorMap(textElementModel: TextElementModel) {
        // Only replaces colorMap; the panel is not rebuilt, so a caller that needs the panel
        // updated must also call reloadColorSets.
        colorMap = TextElementColorUtils.getDefaultColor(textElementModel)
    }

    /**
     * 获取color 2 hax String 字符串
     * argb hax String or gradient
     */
    private fun toColorHexString(argb:Any?):String {
        // Non-string input, such as a gradient or null, falls back to the R.color.white resource
        // written out as a hex string.
        return when (argb) {
            is String -> {
                argb
            }
            else -> {
                "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    /**
     * 动态设置默认色
     * colorIndex 默认色的位置
     * defaultColorId 默认默认色值
     */
    private fun applyDefaultColorSetItem(textElementModel: TextElementModel, colorIndex: Int,
                                         defaultColorId: String) {
        // An out-of-range group index returns early with no change.
        if (colorIndex >= displayColorSets.size) {
            return
        }

        val colorSetItem = displayColorSets[colorIndex]
        // 添加默认色选择
        colorSetItem.setSelectedColor(colorMap[defaultColorId])
        // 找出所有属于此种类的色，赋值
        val colorSetIndexList = colorSetItem.indexList
        // Each index names a raw slot in colorSetList, and each slot in the group gets the default
        // for its own colorType; the panel and canvas refresh only when the group has at least one
        // slot.
        if (colorSetIndexList != null && colorSetIndexList.size > 0) {
            for (i in colorSetIndexList) {
                val item = colorSetList[i]
                applyDefaultColorToRenderObject(
                        textElementModel,
                        item.colorType,
                        defaultColorId,
                        item.renderObject
                )
            }
            refreshColorPanelAndRender(textElementModel)
        }

    }
    /**
     * 动态设置默认色到工程化对应字段
     * colorType 0 背景 1 文字 2 边框 3 描边 4 阴影 5 填充
     */
    private fun applyDefaultColorToRenderObject(
            textElementModel: TextElementModel,
            colorType: Int,
            defaultColorId: String,
            renderObject: Any?
    ) {
        // A colorType outside 0 to 5 falls through every branch and leaves the model untouched.
        if (colorType == 0) {
            val result = colorMap[defaultColorId]
            // A default can be a plain color or a gradient; any other type leaves the background
            // as it was.
            if (result is String) {
                textElementModel.backgroundColor = result
            } else if (result is GradientInfo) {
                textElementModel.backgroundGradient = result
            }
        } else if (colorType == 1) {
            // Text slots ignore renderObject and go through applyTextColorByColorId, which also
            // rewrites the effect filling.
            applyTextColorByColorId(textElementModel, defaultColorId)
        } else if (colorType == 2) {
            val colorResult = colorMap[defaultColorId]
            // An empty or non-string default keeps the current border.
            if (colorResult is String && StringUtils.isNotEmpty(colorResult)) {
                textElementModel.border = TextEditColorHelper
                        .updateBorderColor(textElementModel.border, colorResult)
            }
        } else if (colorType == 3) {
            // Because of the safe casts, a slot whose renderObject is of another type, or that has
            // no string default, is skipped silently.
            val effectStroke = renderObject as? EffectStroke
            val colorResult = colorMap[defaultColorId] as? String
            if (effectStroke != null && !TextUtils.isEmpty(colorResult)) {
                effectStroke.color = colorResult
            }
        } else if (colorType == 4) {
            val effectShadow = renderObject as? EffectShadow
            val colorResult = colorMap[defaultColorId] as? String
            if (effectShadow != null && !TextUtils.isEmpty(colorResult)) {
                effectShadow.color = colorResult
            }
        } else if (colorType == 5) {
            val effectFilling = renderObject as? EffectFilling
            val colorResult = colorMap[defaultColorId]
            // For a gradient or image default only the style switches, and the filling's existing
            // content stays as it is; a string default also writes the color.
            if (effectFilling != null && colorResult!=null) {
                if (colorResult is String) {
                    effectFilling.style = "color"
                    effectFilling.color = colorResult
                } else if (colorResult is EffectGradient) {
                    effectFilling.style = "gradient"
                } else if (colorResult is EffectImage) {
                    effectFilling.style = "image"
                }
            }

        }
    }
    /**
     * 动态设置选择色
     * colorIndex 选择色的位置
     * selectColor value color
     */
    private fun applySelectedColorSetItem(
            textElementModel: TextElementModel,
            colorIndex: Int,
            selectColor: String
    ) {
        // Same flow as applyDefaultColorSetItem, except that the group records the literal picked
        // color instead of a default looked up in colorMap.
        if (colorIndex >= displayColorSets.size) {
            return
        }

        val colorSetItem = displayColorSets[colorIndex]
        // 记录选择色
        colorSetItem.setSelectedColor(selectColor)

        // 找出所有属于此种类的色，赋值
        val colorSetIndexList = colorSetItem.indexList
        // An empty group records the selection but skips both the model update and the redraw.
        if (colorSetIndexList != null && colorSetIndexList.size > 0) {
            for (i in colorSetIndexList) {
                val item = colorSetList[i]
                applySelectedColorToRenderObject(
                        textElementModel,
                        item.colorType,
                        selectColor,
                        item.renderObject
                )
            }

            refreshColorPanelAndRender(textElementModel)
        }
    }
    /**
     * 动态设置选择色到工程化对应字段
     */
    private fun applySelectedColorToRenderObject(
            textElementModel: TextElementModel,
            colorType: Int,
            color: String,
            renderObject: Any?
    ) {
        if (colorType == 0) {
            // When the background supports gradients, a non-transparent pick builds a gradient at
            // the element's gradientAngle; a transparent pick, or a model without gradient
            // support, clears the gradient. The plain background color is set in both cases.
            if (textElementModel.isBackgroundGradientCanUse && ColorExt.toColorInt(color) !=Color.TRANSPARENT) {
                val gradientInfo = TextEditColorHelper.createGradient(
                        color,
                        textElementModel.gradientAngle
                )
                textElementModel.backgroundGradient = gradientInfo
            } else {
                textElementModel.backgroundGradient = (null)
            }
            textElementModel.backgroundColor = color
        } else if (colorType == 1) {
            // Unlike the default path, a picked text color only sets color and leaves
            // textEffectFilling untouched.
            textElementModel.color = color
        } else if (colorType == 2) {
            textElementModel.border = TextEditColorHelper
                    .updateBorderColor(textElementModel.border, color)
        } else if (colorType == 3) {
            val effectStroke = renderObject as? EffectStroke
            if (effectStroke != null) {
                effectStroke.color = color
            }
        } else if (colorType == 4) {
            val effectShadow = renderObject as? EffectShadow
            if (effectShadow != null) {
                effectShadow.color = color
            }
        } else if (colorType == 5) {
            val effectFilling = renderObject as? EffectFilling
            if (effectFilling != null) {
                // A picked color always switches the filling to the solid style, replacing any
                // gradient or image style.
                effectFilling.color = (color)
                effectFilling.style = "color"
            }
        }
    }
    /**
     * 动态设置 效果色 设置选色板颜色
     */
    private fun applyTextColorByColorId(textElementModel: TextElementModel, colorId: String) {
        // The filling decision uses a fixed id built from the element's identify with 33 and 0,
        // not the colorId passed in; colorId only supplies the plain text color further down.
        val result =  colorMap[ColorUtils.getColorId(textElementModel.identify,
                33, 0)]
        // With a null filling, these assignments are no-ops through the safe calls.
        if (result is String) {
            textElementModel.textEffectFilling?.color = result
            textElementModel.textEffectFilling?.enable = (true)
            textElementModel.textEffectFilling?.style = "color"
        } else if (result is EffectGradient) {
            textElementModel.textEffectFilling?.enable = (true)
            textElementModel.textEffectFilling?.style = "gradient"
        } else if (result is EffectImage) {
            textElementModel.textEffectFilling?.enable = (true)
            textElementModel.textEffectFilling?.style = "image"
        }

        val colorResult = colorMap[colorId]
        // An empty or non-string value leaves textElementModel.color unchanged.
        if (!(colorResult as? String).isNullOrEmpty()) {
            textElementModel.color = (colorResult as String?)
        }
    }

    /**
     * 刷新 刷新颜色
     */
    private fun refreshColorPanelAndRender(textElementModel: TextElementModel) {
        // Panel first, then redraw; every group apply path that changes colors ends here.
        refreshColorPanel(textElementModel)
        interfaceModel.textUpdateTextRenderer()
    }

    private fun refreshColorPanel(textElementModel: TextElementModel) {
        // Zero or one group uses the single color picker, and two or more groups use the grouped
        // list with per-group dialogs. A single group with several slots still uses the picker,
        // but its picks go to every slot in that group.
        if (displayColorSets.size <= 1) {
            var result =  ColorUtils.getColorId(textElementModel.identify,
                    34, 0)
            // The fallback default is the element's own color with an id built from identify, 34
            // and 0; a single group spanning several slots replaces both with its own default.
            var defaultARGBColor = textElementModel.color
            if (displayColorSets.size == 1) {
                val colorSetItem = displayColorSets[0]
                val colorSetIndexList = colorSetItem.indexList
                if (colorSetIndexList != null && colorSetIndexList.size > 1) {
                    defaultARGBColor = colorSetItem.defaultColor
                    result = colorSetItem.defaultColorId
                }
            }

            showColorTab(textElementModel)
            binding.textColorSetListview.visibility = (View.GONE)
            binding.textColorPickListview.visibility = (View.VISIBLE)

            binding.textColorPickListview.setDefaultARGBColor(ColorConverter.convertRGBA2ARGB(defaultARGBColor))
            binding.textColorPickListview.setDefaultColorId(result)
            binding.textColorPickListview.setColors(ColorUtils.getDefaultColors(
                    IxsatixApplication.getContext()))
            binding.textColorPickListview.setFragmentManager(fragment.fragmentManager)
            binding.textColorPickListview.notifyColorsChanged()
            binding.textColorPickListview.invalidate()
            // The listeners capture this textElementModel and are set again on every refresh, so
            // they always act on the element from the latest call.
            binding.textColorPickListview.setDefaultColorSetListener(object :
                    ColorPickerListView.DefaultColorSetListener {
                override fun onDefaultClick(colorId: String) {
                    strengthTipPopup?.dismiss()
                    // Mirrors the branch above: a single multi-slot group routes the default to
                    // all of its slots.
                    if (displayColorSets.size == 1) {
                        val colorSetItem = displayColorSets[0]
                        val colorSetIndexList = colorSetItem.indexList
                        if (colorSetIndexList != null && colorSetIndexList.size > 1) {
                            applyDefaultColorSetItem(textElementModel, 0, colorId)
                            return
                        }
                    }

                    applyTextColorByColorId(textElementModel, colorId)
                    interfaceModel.textUpdateTextRenderer()
                }
            })
            binding.textColorPickListview.setOnColorItemClickListener(object :
                    ColorPickerListView.ColorItemClickListener {
                override fun onClick(selectColor: String) {
                    strengthTipPopup?.dismiss()
                    // Picks that arrive after the fragment has started finishing are ignored.
                    if (interfaceModel.isFragmentFinishing) {
                        return
                    }

                    if (displayColorSets.size == 1) {
                        val colorSetItem = displayColorSets[0]
                        val colorSetIndexList = colorSetItem.indexList
                        if (colorSetIndexList != null && colorSetIndexList.size > 1) {
                            applySelectedColorSetItem(textElementModel, 0, selectColor)
                            return
                        }
                    }

                    // Otherwise the pick becomes both a solid filling and the plain text color,
                    // then the canvas is redrawn.
                    textElementModel.textEffectFilling?.color = (selectColor)
                    textElementModel.textEffectFilling?.enable = (true)
                    textElementModel.textEffectFilling?.style = "color"
                    textElementModel.color = (selectColor)
                    interfaceModel.textUpdateTextRenderer()
                }
            })
            //全屏取色器
            binding.textColorPickListview.setOnColorPaletteClickListener(object :
                    ColorPickerListView.ColorPaletteListener {
                override fun OnColorPaletteClick() {
                    // Sizes the full-screen palette to bgView's height at the moment of the click.
                    binding.textColorPickListview.setCustomPanelHeight(binding.bgView.getHeight())
                }
            })
        } else {
            showColorTab(textElementModel)
            // Only the grouped branch syncs the slider from the model; setting progress here is
            // not forwarded to applyEffectStrength, because no drag subject exists.
            bindStrengthSlider(textElementModel)
            binding.textColorSetListview.visibility = (View.VISIBLE)
            binding.textColorPickListview.visibility = (View.GONE)

            binding.textColorSetListview.setColors(displayColorSets)
            binding.textColorSetListview.setOnColorItemClickListener(object :
                    ColorSetListView.ColorItemClickListener {
                override fun onClick(colorIndex: Int, color: Any?) {
                    strengthTipPopup?.dismiss()
                    // Negative indexes and indexes above the list size return early.
                    if (colorIndex > displayColorSets.size || colorIndex < 0) {
                        return
                    }

                    val item = displayColorSets[colorIndex]
                    val defaultColor = item.defaultColor
                    val defaultColorId = item.defaultColorId
                    // The tapped value is turned into a hex string for the dialog; gradients and
                    // null appear as the white resource color.
                    val colorValue = toColorHexString(color)

                    // The dialog applies its result later through its listeners; the click
                    // tracking entity is built right after the dialog opens.
                    showColorPickerDialog(textElementModel, colorIndex,
                            defaultColor, defaultColorId, colorValue)

                    (MaterialItemClickEntity.create()
                            .setMaterial_id(item.defaultColorId)
                            .setMaterial_location(colorIndex)
                            .setMaterialSourceEditor().setMaterial_title(item.defaultColor)
                            .setTab_locationProperty() as MaterialItemClickEntity)
                            .setClick_source_fun_tab("\u989c\u8272")
                            .build()
                }
            })
        }
    }
    /**
     * 显示颜色选择对话框
     * colorIndex 选色板子项的位置
     */
    private fun showColorPickerDialog(
            textElementModel: TextElementModel, colorIndex: Int,
            defaultColor: String, defaultColorId: String, selectColor: String
    ) {
        // Default and current colors are converted to ARGB for the dialog. A default choice goes
        // through applyDefaultColorSetItem and a custom color through applySelectedColorSetItem,
        // both for the same group index.
        ColorPickerDialog()
                .setCustomPanelHeight(binding.bgView.getHeight())
                .setColorInfo(
                        ColorConverter.convertRGBA2ARGB(defaultColor),
                        defaultColorId, ColorConverter.convertRGBA2ARGB(selectColor)
                )
                .setOnDefaultColorSelectedListener(object :
                        ColorPickerDialog.DefaultColorSelectedListener {
                    override fun onDefaultColorSelected(colorId: String?) {
                        applyDefaultColorSetItem(textElementModel, colorIndex, colorId!!)
                    }
                })
                .setOnColorSelectedListener(object : ColorPickerDialog.ColorSelectedListener {
                    override fun onColorSelected(selectColor: String?) {
                        applySelectedColorSetItem(textElementModel, colorIndex, selectColor!!)
                    }
                }).show(fragment.fragmentManager)
    }

    /**
     * 绑定强度滑块
     * textElementModel 数据
     */
    private fun bindStrengthSlider(textElementModel: TextElementModel) {
        // Maps the element's effect scale to slider units through StrengthUtils, and the label
        // shows the same number.
        val progress = StrengthUtils
                .scaleToProgress(textElementModel.getEffectScale())
        binding.sbTextEffectStrength.progress = progress
        binding.tvTextEffectStrength.text = "" + progress
    }

    /***
     *展示颜色布局
     * 支持颜色，强度切换、
     *
     */
    private fun showColorTab(textElementModel: TextElementModel) {
        // Always resets to the color tab, so a panel refresh moves the user back from the strength
        // view.
        binding.tvColor.isSelected = true
        binding.tvStrength.isSelected = false
        binding.tvColor.visibility = View.VISIBLE
        binding.flColorPick.visibility =(View.VISIBLE)

        binding.flColorStrength.visibility =(View.GONE)
        // The strength label appears only for elements whose effects can be scaled, and
        // showStrengthTip checks this same visibility.
        if (TextElementUtils.canAdjustEffectStrength(textElementModel)) {
            binding.tvStrength.visibility = (View.VISIBLE)
        } else {
            binding.tvStrength.visibility = (View.GONE)
        }
    }
    /**
     * 更新颜色切换tab状态
     */
    private fun updateColorTabState(isColorTab: Boolean) {
        // Exactly one tab is selected and one container is visible at a time.
        binding.tvColor.isSelected = (isColorTab)
        binding.tvStrength.isSelected = (!isColorTab)
        binding.flColorPick.visibility = if (isColorTab) View.VISIBLE else View.GONE
        binding.flColorStrength.visibility = if (isColorTab) View.GONE else View.VISIBLE
        strengthTipPopup?.dismiss()
    }

    /***
     * 应用特效强度
     *
     */
    private fun applyEffectStrength(values: Int) {
        interfaceModel.textElementModel?.let {textElement->
            val effectScale =  StrengthUtils.progressToScale(values)
            val scaleRotio = effectScale / textElement.effectScale
            TextElementUtils.scaleEffects(
                    textElement.textEffects, textElement.shadows, scaleRotio
            )
            // Storing the new scale after scaling keeps the next ratio relative to what is now on
            // the canvas.
            textElement.effectScale = (effectScale)
            interfaceModel.textUpdateTextRenderer()
        }
    }
    /**
     * 刷新 特效列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FilterDetailsEvent) {
        // Only events for the text_effect tab are handled, and events with an empty list are
        // ignored.
        if (TextUtils.equals("text_effect", event.tabKey)) {
            val list = event.filterDetails
            if (list!!.isEmpty()) {
                return
            }
            // The adapter gets the data held by FilterDataManager rather than the event's own
            // list, and only if initEffectList has already created the adapter.
            val textEffects = FilterDataManager.getInstance()
                    .getFilterDetails("text_effect")
            textEditEffectAdapter?.t0(textEffects)
        }
    }

    /**
     * Supplies the element being edited and the rendering hooks; the delegate mutates the returned
     * model in place and relies on textUpdateTextRenderer to show each change.
     */
    interface TextEditCallback {
        /**
         * Nullable: the effect, color and strength actions that need the element do nothing while
         * it is null.
         */
        val textElementModel: TextElementModel?
        val originTextElementWithId: TextElementModel?
        val isFragmentFinishing: Boolean
        fun textUpdateTextRenderer()
        /**
         * Called with an effect's id and updatedAt when that effect has a preview URL.
         */
        fun loadTextEffectModel(resId:Long,version:Long)
    }
}
