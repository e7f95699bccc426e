/*
 * Hosts an image crop screen: the element to crop, an optional background element and the canvas
 * size arrive as intent extras, and the cropped element goes back to the caller. Once the graphic
 * view has been laid out, a PainterEditor is built for it and wrapped in an EditorManager, and the
 * elements are added. After the first draw, the crop fragment is shown, and its confirm or cancel
 * callback ends the activity. An optional placeholder image decoded from a file path covers the
 * view until that fragment appears.
 */
package com.ixsatix.video.clip.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.home.FragmentListener
import com.ixsatix.module.ttxs.imageedit.home.ImageEditUtils
import com.ixsatix.module.ttxs.imageedit.module.crop.element.CropResultCallback
import com.ixsatix.module.ttxs.imageedit.module.crop.element.ImageElementCropFragment
import com.ixsatix.painter.core.view.ElementDrawCompleteListener
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.databinding.ActivityClipCropBinding

import kotlin.math.roundToInt

/**
 * 裁剪页
 */
class ClipCropActivity : AppCompatActivity(R.layout.activity_clip_crop), CropResultCallback {

    /**
     * The layout comes from the constructor, so the delegate only binds views that already exist.
     */
    private val binding: ActivityClipCropBinding by viewBinding()

    /**
     * Both editor and imageController stay null until the posted block in initView runs.
     */
    var editor: PainterEditor? = null
    var imageController: EditorManager? = null
    /**
     * Set before the posted block runs, and only when the intent carried a valid element, so the
     * later non-null assertion holds.
     */
    private var cropElement: ImageBoxElementModel? = null

    companion object IntentFactory {
        /**
         * 裁剪
         * @param cropElement 被裁元素
         * @param painterWidth 画布宽
         * @param painterHeight 画布高
         * @param isOpenRatio 是否打开比例开关
         */
        fun createIntent(
            context: Context,
            popElement: ImageBoxElementModel? = null,
            cropElement: ImageBoxElementModel,
            painterWidth: Float,
            painterHeight: Float,
            isOpenRatio: Boolean = true,
            fakeImageKey: String? = null
        ): Intent {
            return Intent(context, ClipCropActivity::class.java).apply {
                putExtra("crop_element", cropElement)
                popElement?.let {
                    putExtra("crop_bg_element", it)
                }
                if (fakeImageKey != null) {
                    putExtra("fake_image_keyi", fakeImageKey)
                }
                putExtra("painterWidth", painterWidth)
                putExtra("painterHeight", painterHeight)
                putExtra("isOpenRatio", isOpenRatio)
            }
        }
    }

    private fun initView() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.contentView)
        // Bottom margin is the bottom bar height rounded plus 10dp; for example, 120.4px rounds to
        // 120, and at density 3 this gives 120 + 30 = 150px.
        constraintSet.setMargin(
            binding.graphicView.id,
            ConstraintSet.BOTTOM,
            resources.getDimension(R.dimen.photo_all_photo_crop_bottom_bar_height).roundToInt() + DensityUtils.dpToPx(
                10
            )
        )
        constraintSet.applyTo(binding.contentView)

        // The safe cast turns an absent or wrongly typed extra into null, which triggers finish
        // below.
        val element = intent.getSerializableExtra("crop_element") as? ImageBoxElementModel
        cropElement = element

        val bottomElement = intent.getSerializableExtra("crop_bg_element") as? ImageBoxElementModel

        val painterWidth = intent.getFloatExtra("painterWidth", 0f)
        val painterHeight = intent.getFloatExtra("painterHeight", 0f)

        val isOpenRatio = intent.getBooleanExtra("isOpenRatio", true)

        val fakeImageKey = intent.getStringExtra("fake_image_keyi")

        // The placeholder is shown before validation, so it is set even when the activity finishes
        // straight away.
        if (fakeImageKey != null) {
            binding.fakeView.visibility = View.VISIBLE
            binding.fakeView.setImageBitmap(BitmapFactory.decodeFile(fakeImageKey))
        }

        // A missing element or a canvas size of zero or less makes the editor unusable, so the
        // screen closes with no result.
        if (element == null || painterWidth <= 0f || painterHeight <= 0f) {
            finish()
            return
        }

        bottomElement?.setHidden(false)
        binding.graphicView.setReScale(false)
        binding.graphicView.isAutoScaleToFocusArea = false
        // The block is posted so the graphic view's measured width and height are available for
        // createPainterInfo.
        binding.graphicView.post {

            val painterInfo =
                ImageEditUtils.createPainterInfo(
                    painterWidth.roundToInt(),
                    painterHeight.roundToInt(),
                    binding.graphicView.width,
                    binding.graphicView.height
                )

            editor = PainterEditor(painterInfo).apply {
                setMaxElementCount(Integer.MAX_VALUE)
            }
            editor?.attachView(binding.graphicView)
            editor?.setPainterSize(painterWidth.roundToInt(), painterHeight.roundToInt())

            // Cannot be null here, because editor was assigned just above on the same thread.
            val editModel = editor!!
            val editorListener = HostPageCallback()
            imageController = EditorManager(this, editModel, editorListener)
            // applied to the new controller
            imageController?.setEditorType(13)

            // The background element is added before the crop element.
            if (bottomElement != null) {
                editor?.addElement(bottomElement)
            }

            editor?.addElement(element)

            binding.graphicView.addOnElementDrawCompleteOnceListener(object :
                ElementDrawCompleteListener {
                override fun onElementDrawComplete() {
                    // A state below CREATED means the activity is DESTROYED or not yet created, so
                    // no fragment is shown.
                    if (lifecycle.currentState < Lifecycle.State.CREATED) {
                        return
                    }
                    // The third argument is the negation of isOpenRatio, so the default value of
                    // true passes false.
                    imageController?.showFragment(
                        ImageElementCropFragment.newInstance(
                            cropElement!!,
                            false, !isOpenRatio
                        )
                    )

                    // The placeholder is hidden only after the fragment is requested, so it covers
                    // the first draw.
                    binding.fakeView.visibility = View.GONE
                }
            })
        }
    }


    override fun onCropConfirmed(element: ImageBoxElementModel) {
        // The cropped element is returned under the same key used for the input element.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("crop_element", element)
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The transition is set before super.onCreate.
        overridePendingTransition(R.anim.anim_open_enter, R.anim.anim_open_exit)
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * No result is set, so the caller receives the default RESULT_CANCELED.
     */
    override fun onCropCancelled() {
        finish()
    }


    /**
     * Routes fragment requests from the editor into this activity's supportFragmentManager through
     * imageController.
     */
    private inner class HostPageCallback : FragmentListener() {
        override fun onFragmentAdded(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            imageController?.addFragment(supportFragmentManager, fragment)
        }

        override fun onFragmentReplaced(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            // The current editor is committed before its fragment is replaced.
            imageController?.commitCurrentEditor()
            imageController?.replaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                fragment
            )
        }

        /**
         * The host type string that this callback reports for the page.
         */
        override fun getHostPageType(): String {
            return "host_page_video_type"
        }


    }

}
