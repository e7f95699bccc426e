/*
 * Shows the bottom panel for editing magnifier overlays on the video canvas, and forwards the
 * user's gestures and control changes to ZoomViewModel. bind must run first: it stores the
 * activity and view models, wires the listeners, and observes LiveData. Each
 * ZoomViewModel.MagnifierStyle update repaints the panel in a fixed order: style controls, then
 * parameter values, then the operate view. Finished user actions (drag stops, clicks, a picker
 * closing after a choice) call historyViewModel.record so that undo and redo see one step per
 * gesture. onEditModeChanged resets the panel when magnifier mode ends.
 */
package com.ixsatix.video.clip.edit.view.panel.zoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.foundations.uikit.colorpicker.PSColorPickerDialog
import com.ixsatix.module.common.util.AppGlobals
import com.ixsatix.painter.core.utils.ColorFormatUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.view.panel.zoom.adapter.ColorListAdapter
import com.ixsatix.video.clip.edit.view.panel.zoom.adapter.MagnifierStyleAdapter
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.ZoomViewModel
import com.ixsatix.video.databinding.ViewEditBottomMagnifierTabBinding
import java.text.DecimalFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class MagnifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in bind; touching these lateinit fields before bind throws, which is why
     * onEditModeChanged checks isInitialized.
     */
    private lateinit var zoomViewModel: ZoomViewModel
    private lateinit var activity: EditActivity
    private lateinit var editViewModel: EditViewModel

    /**
     * Inflating with this as the parent attaches the layout's views directly into this
     * ConstraintLayout.
     */
    private val binding = ViewEditBottomMagnifierTabBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Preference key for a flag that starts true and is cleared after the first display, so the
     * guide overlay appears once per install.
     */
    private val glideKey: String = "magnifierGlideKey"

    private val styleAdapter = MagnifierStyleAdapter()
    private val colorAdapter = ColorListAdapter()

    init {
        isClickable = true

        binding.magnifierStyleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.magnifierStyleView.adapter = styleAdapter
        (binding.magnifierStyleView.getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        // Turning off change animations on both lists avoids a flash on items whose selection
        // state is refreshed in place.
        styleAdapter.r(binding.magnifierStyleView)

        binding.colorPick.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (binding.colorPick.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        // Every colour item gets an 8dp right gap; the first item also gets a 20dp left inset, and
        // the last replaces its right gap with a 20dp inset.
        binding.colorPick.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val margin = DensityUtils.dp2px(8)
            private val firstDecoration = DensityUtils.dp2px(20)
            private val lastDecoration = DensityUtils.dp2px(20)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                outRect.right = margin
                when (position) {
                    0 -> {
                        outRect.left = firstDecoration
                    }
                }
                when (position) {
                    // itemCount is read at layout time, so the inset follows the current last item
                    // as the list changes.
                    colorAdapter.itemCount - 1 -> {
                        outRect.right = lastDecoration
                    }
                }
            }
        })
        binding.colorPick.adapter = colorAdapter
        colorAdapter.r(binding.colorPick)
    }

    /**
     * Returns the laid-out height of the canvasHeight view, which is 0 until a layout pass has
     * run.
     */
    fun getPreHeight(): Int = binding.canvasHeight.height

    /**
     * When the view model has a coat, the magnifier is shown with sizes that scale the canvas
     * dimensions by the coat's fractional fields, and delete is enabled; with no coat, the
     * magnifier is hidden and delete is disabled.
     */
    private fun refreshOperateView() {
        zoomViewModel.getCoat()?.let { coat ->
            val canvasWidth = zoomViewModel.getCanvasWidth()
            // A stroke is passed only for OUTLINE; every other style draws with width 0.
            val strokeWidth = if (coat.styleModel == ZoomCoat.StyleModel.OUTLINE) canvasWidth * (coat.strokeColor ?: 0f) else 0f
            binding.operateView.showMagnifier(
                editViewModel.canvasState.canvasRect.width() * coat.outlineWidth,
                editViewModel.canvasState.canvasRect.height() * coat.scale,
                coat.blurRadius,
                canvasWidth * coat.shadowSize,
                strokeWidth
            )
            binding.deleteMagnifierView.isEnabled = true
        } ?: let {
            binding.operateView.hideMagnifier()
            binding.deleteMagnifierView.isEnabled = false
        }
    }

    private fun applyStyleControls(zoomUiParameter: ZoomViewModel.MagnifierStyle) {
        // Replacing progressDrawable gives a drawable without the old bounds; the saved rectangle
        // is copied back so the track keeps its drawn size.
        val bounds = binding.lineWidthSeekBar.progressDrawable.bounds
        when (zoomUiParameter.styleModel) {
            // NONE greys out the labels, disables the slider and resets it to 0, so no width or
            // feather can be edited for a plain magnifier.
            ZoomCoat.StyleModel.NONE -> {
                binding.featherTextView.setTextColor("#C2C4C5".toColorInt())
                binding.strokeWidthText.setTextColor("#C2C4C5".toColorInt())

                binding.lineWidthSeekBar.isEnabled = false
                binding.lineWidthSeekBar.progress = 0
                binding.colorPick.visibility = View.INVISIBLE
                binding.featherTextView.text = activity.getString(R.string.video_clip_thickness)
                binding.strokeWidthText.text = 0.toString()

                binding.operateView.setStrokeWidth(0f)
                binding.lineWidthSeekBar.progressDrawable = ContextCompat.getDrawable(activity, R.drawable.layer_clip_magnifier_adjust_dis)
                binding.lineWidthSeekBar.progressDrawable.bounds = bounds
            }
            ZoomCoat.StyleModel.FEATHER -> {
                binding.featherTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_33383E))
                binding.strokeWidthText.setTextColor(ContextCompat.getColor(activity, R.color.edit_magnifier_lin_width))
                binding.colorPick.visibility = View.INVISIBLE
                binding.featherTextView.text = activity.getString(R.string.video_clip_feather)

                binding.lineWidthSeekBar.isEnabled = true
                binding.lineWidthSeekBar.progressDrawable = ContextCompat.getDrawable(activity, R.drawable.layer_clip_magnifier_adjust)

                binding.lineWidthSeekBar.progressDrawable.bounds = bounds
                binding.operateView.setStrokeWidth(0f)
            }
            // Colours appear only when the adjust panel is open; INVISIBLE rather than GONE keeps
            // the row's layout space.
            ZoomCoat.StyleModel.OUTLINE -> {
                binding.featherTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_33383E))
                binding.strokeWidthText.setTextColor(ContextCompat.getColor(activity, R.color.edit_magnifier_lin_width))
                binding.colorPick.visibility = if (zoomUiParameter.styleModel == ZoomCoat.StyleModel.OUTLINE && binding.adJust.isSelected) View.VISIBLE else View.INVISIBLE
                binding.featherTextView.text = activity.getString(R.string.video_clip_thickness)

                binding.lineWidthSeekBar.isEnabled = true
                binding.lineWidthSeekBar.progressDrawable = ContextCompat.getDrawable(activity, R.drawable.layer_clip_magnifier_adjust)

                binding.lineWidthSeekBar.progressDrawable.bounds = bounds
                binding.operateView.setStrokeWidth(zoomViewModel.getCanvasWidth() * zoomUiParameter.outlineWidth)
            }
            else -> {}
        }
    }

    /**
     * Writes the model's values into the controls. Sliders are set only when the rounded value
     * differs, and a programmatic set reports fromUser=false, which the listeners ignore, so no
     * write loops back into the view model.
     */
    private fun applyParameterUi(zoomUiParameter: ZoomViewModel.MagnifierStyle) {
        colorAdapter.selectColor(zoomUiParameter.color)
        styleAdapter.setSelectedModel(zoomUiParameter.styleModel)

        // One decimal place is always shown, e.g. zoom 1 becomes "1.0x" and 2.5 becomes "2.5x".
        val df = DecimalFormat("##0.0")
        binding.ratioText.text = "${df.format(zoomUiParameter.zoomScale)}x"
        binding.operateView.setZoomScale(zoomUiParameter.zoomScale)

        // Zoom 1x..4x maps to progress 0..100
        (((zoomUiParameter.zoomScale - 1f) / 3f) * 100f).roundToInt().let {
            // Example: zoom 2.5 gives (1.5 / 3) * 100 = 50.
            if (it != binding.ratioSeekBar.progress) {
                binding.ratioSeekBar.progress = it
            }
        }

        // A transparent colour is shown as the subtract icon; any other colour tints the circle
        // drawable when it is a GradientDrawable.
        if (zoomUiParameter.color == Color.TRANSPARENT) {
            binding.adjustColor.background = ContextCompat.getDrawable(activity, R.drawable.ic_subtract)
        } else {
            binding.adjustColor.background = ContextCompat.getDrawable(activity, R.drawable.shape_clip_f63939_circle)?.apply {
                (this as? GradientDrawable)?.setColor(zoomUiParameter.color)
            }
        }

        when (zoomUiParameter.styleModel) {
            ZoomCoat.StyleModel.OUTLINE -> {
                ((zoomUiParameter.outlineWidth / 0.07f) * 100).roundToInt().coerceAtMost(100).apply {
                    if (this != binding.lineWidthSeekBar.progress) {
                        binding.lineWidthSeekBar.progress = this
                    }
                    binding.strokeWidthText.text = this.toString()
                    binding.operateView.setStrokeWidth(zoomViewModel.getCanvasWidth() * zoomUiParameter.outlineWidth)
                }
            }
            ZoomCoat.StyleModel.FEATHER -> {
                (zoomUiParameter.featherSize / 0.5f * 100).roundToInt().apply {
                    if (this != binding.lineWidthSeekBar.progress) {
                        binding.lineWidthSeekBar.progress = this
                    }
                    binding.strokeWidthText.text = this.toString()
                }
            }
            else -> {}
        }
    }

    /**
     * Installs every click, seek and operate listener. It is called from bind, so each bind adds
     * the listeners again.
     */
    private fun initListeners(activity: EditActivity) {
        // The flag defaults to true; on the first read the guide image is loaded and the flag is
        // cleared, so later binds hide the guide.
        binding.guideGroup.visibility = if (AppGlobals.getBoolean(activity, glideKey, true).apply {
                if (this) {
                    Glide.with(binding.guideImage).load(R.drawable.ic_magnifier_guide).into(binding.guideImage)
                    AppGlobals.putBoolean(activity, glideKey, false)
                }
            }) View.VISIBLE else View.GONE
        binding.guideBg.setOnClickListener { binding.guideGroup.visibility = View.GONE }
        binding.magnifierHelp.setOnClickListener(HelpClickListener(activity))
        binding.magnifierDone.setOnClickListener {
            // Runs in the activity's lifecycle scope; the mode switches to NORMAL before the
            // magnifier is committed.
            activity.lifecycleScope.launch {
                activity.changeEditMode(EditViewModel.EditMode.NORMAL)
                zoomViewModel.commitMagnifier()
            }
        }
        binding.deleteMagnifierView.setOnClickListener {
            // Removal happens first, so the recorded delete reflects the state without the
            // magnifier.
            zoomViewModel.removeMagnifier()
            zoomViewModel.historyViewModel.recordDelete()
        }
        binding.undoButton.setOnClickListener { zoomViewModel.historyViewModel.undo() }
        binding.redoButton.setOnClickListener { zoomViewModel.historyViewModel.redo() }
        binding.adJust.setOnClickListener {
            // The panel visibility is computed from the negated selection before the flag is
            // flipped, so both end up in the new state.
            setAdJustGroupVisible(binding.adJust.isSelected.not())
            binding.adJust.isSelected = binding.adJust.isSelected.not()
        }
        binding.ratioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Inverse of the mapping in applyParameterUi: progress 50 gives 1 + 0.5 * 3 =
                    // 2.5.
                    zoomViewModel.setZoomScale(1f + progress / 100f * 3f)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            // History is recorded once when the drag ends, not on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                zoomViewModel.historyViewModel.record()
            }
        })
        binding.lineWidthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress 0..100 maps to outline width 0..0.07 or feather size 0..0.5
                    if (zoomViewModel.getStyle().styleModel == ZoomCoat.StyleModel.OUTLINE) {
                        zoomViewModel.setOutlineWidth(progress / 100f * 0.07f)
                    }
                    if (zoomViewModel.getStyle().styleModel == ZoomCoat.StyleModel.FEATHER) {
                        zoomViewModel.setFeatherSize(progress / 100f * 0.5f)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                zoomViewModel.historyViewModel.record()
            }
        })

        binding.operateView.setOperateListener(object : MagnifierOperateView.OperateListener {
            override fun onAddMagnifier(x: Float, y: Float) {
                zoomViewModel.addMagnifier(x, y)
            }

            // Moves and resizes on the canvas become a single history step when the gesture ends.
            override fun onOperateEnd() {
                zoomViewModel.historyViewModel.record()
            }

            override fun onMagnifierChanged(magnifier: MagnifierOperateView.MagnifierInfo) {
                zoomViewModel.applyMagnifier(magnifier)
            }

            // A tap on the canvas closes the adjust panel and clears the adjust button's
            // selection, so the two stay in sync.
            override fun onSingleClick() {
                setAdJustGroupVisible(false)
                if (binding.adJust.isSelected) {
                    binding.adJust.isSelected = binding.adJust.isSelected.not()
                }
            }
        })

        styleAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            styleAdapter.getItem(position)?.let {
                // Style and its default colour are set together, then recorded as one history
                // step.
                zoomViewModel.setStyle(it.style.model, it.style.color)
                zoomViewModel.historyViewModel.record()
            }
        })

        colorAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            when (position) {
                // Position 0 of the colour list opens the custom picker; the other positions hold
                // colour strings that are parsed to ints.
                0 -> {
                    showColorPicker()
                }
                else -> {
                    colorAdapter.getItem(position)?.let {
                        zoomViewModel.setColor(it.toColorInt())
                        colorAdapter.setSelectedPosition(position)
                        zoomViewModel.historyViewModel.record()
                    }
                }
            }
        })
        // Only child clicks carry meaning in this list; plain item clicks go to a listener that
        // does nothing.
        colorAdapter.setOnItemClickListener(NoopItemClickListener)

    }

    /**
     * The changed flag lets several picks inside one dialog session produce a single history
     * record, made on dismiss and only when a colour was actually chosen.
     */
    private fun showColorPicker() {
        var changed = false
        PSColorPickerDialog()
            .setCustomPanelHeight(DensityUtils.dp2px(256))
            .setAlphaEnabled(false)
            .setSelectedColor(ColorFormatUtils.toColorString(zoomViewModel.getStyle().color))
            .setOnColorSelectedListener(object : PSColorPickerDialog.ColorSelectedListener {
                override fun onColorSelected(colorStr: String) {
                    changed = true
                    zoomViewModel.setColor(Color.parseColor(colorStr))
                }
            })
            .setOnDismissListener {
                if (changed) {
                    zoomViewModel.historyViewModel.record()
                }
            }.show(activity.supportFragmentManager)
    }

    /**
     * Colours can be visible only while the adjust panel is shown and the style is OUTLINE.
     */
    private fun setAdJustGroupVisible(isShowAdJust: Boolean) {
        binding.adJustGroup.visibility = if (isShowAdJust) View.VISIBLE else View.GONE
        binding.colorPick.visibility = if (isShowAdJust && zoomViewModel.getStyle().styleModel == ZoomCoat.StyleModel.OUTLINE) View.VISIBLE else View.INVISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun bind(activity: EditActivity, viewModel: EditViewModel) {
        this.activity = activity
        editViewModel = viewModel
        this.zoomViewModel = viewModel.zoomViewModel
        initListeners(activity)

        viewModel.canvasState.canvasRectLiveData.observe(activity, { rectF ->
            binding.operateView.post {
                binding.operateView.updateLayoutParams {
                    this.width = rectF.width().toInt()
                    this.height = rectF.height().toInt()
                }
            }
        })
        zoomViewModel.historyViewModel.undoCount.observe(activity, { undo ->
            binding.undoButton.isEnabled = undo > 1
        })
        zoomViewModel.historyViewModel.redoCount.observe(activity, { redo ->
            binding.redoButton.isEnabled = redo > 0
        })
        zoomViewModel.zoomUiParameterLiveData.observe(activity, { zoomUiParameter ->
            applyStyleControls(zoomUiParameter)
            applyParameterUi(zoomUiParameter)
            refreshOperateView()
        })
    }

    /**
     * Calls made before bind are ignored.
     */
    fun onEditModeChanged(editMode: EditViewModel.EditMode) {
        if(!this::zoomViewModel.isInitialized){
            return
        }
        // Leaving magnifier mode hides the overlay, clears history, scrolls both lists to the
        // start and clears every selection, so the next session starts fresh.
        if (editMode != EditViewModel.EditMode.MAGNIFIER) {
            binding.operateView.hideMagnifier()
            zoomViewModel.historyViewModel.clear()
            binding.colorPick.scrollToPosition(0)
            binding.magnifierStyleView.scrollToPosition(0)
            setAdJustGroupVisible(false)  // 关闭调整比例的页面
            binding.adJust.isSelected = false
            colorAdapter.setSelectedPosition(-1)
            styleAdapter.setSelectedModel(null)
        } else {
            // Entering the mode with no coat at the playhead only shows a tip; nothing else
            // changes.
            if (zoomViewModel.hasCoatAtPlayhead().not()) {
                ToastUtils.show(context.getString(R.string.video_clip_magnifier_tip))
            }
        }
    }

}
