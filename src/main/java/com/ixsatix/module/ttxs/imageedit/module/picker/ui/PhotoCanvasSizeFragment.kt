/*
 * Lets the user choose a canvas size, either from a list of preset sizes or by typing a custom
 * width and height. setupViews builds the list adapter, wires up the two edit fields and then
 * loads preset configurations asynchronously. Every chosen size leaves through vm.painterSizeInfo.
 * customItem is one shared bean that the text watchers update on each edit, so it matches the
 * field contents whenever executeCustomSelect runs.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.ui

import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import base.common.app.core.module.feature.photo.edit.pref.manager.PhotoPrefManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.RxSubscriber
import com.ixsatix.foundations.sdk.core.FloatCompare
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.foundations.sdk.core.InputUtils
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditViewBindingFragment
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.imageedit.model.manager.PhotoEditPreSizeConfigManager
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter.BasePhotoSizeListAdapter
import com.ixsatix.module.ttxs.imageedit.module.picker.adapter.CanvasSizeListAdapter
import com.ixsatix.module.ttxs.imageedit.module.picker.vm.CanvasPainterViewModel
import com.ixsatix.module.ttxs.imageedit.util.SoftInputUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoCanvasSizeBinding

class PhotoCanvasSizeFragment :
    PhotoEditViewBindingFragment<CanvasPainterViewModel, FragmentPhotoCanvasSizeBinding, PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>() {

    companion object {
        @JvmStatic
        fun newInstance(): PhotoCanvasSizeFragment {
            return PhotoCanvasSizeFragment()
        }
    }

    /**
     * Stays null if theActivity was null when setupViews ran; every use goes through a safe call,
     * so those steps are then skipped.
     */
    var adapter: CanvasSizeListAdapter? = null
    var softInputUtil: SoftInputUtil? = null
    /**
     * The same instance is reused for every custom entry and is the object passed to selectItem
     * and posted, so later typing changes fields of the already posted object.
     */
    var customItem = PainterSizeInfoBean(true)

    /**
     * Sets the add button to 40% opacity and disables it unless both fields hold text. It runs
     * after every edit and once during setup, so the starting state matches the empty fields.
     */
    private fun checkInput() {
        if (!ObjectUtils.isEmpty(vb.editWidth.text.toString()) && !ObjectUtils.isEmpty(
                vb.editHeight.text.toString()
            )
        ) {
            vb.tvAdd.alpha = 1f
            vb.tvAdd.isEnabled = true
        } else {
            vb.tvAdd.alpha = 0.4f
            vb.tvAdd.isEnabled = false
        }
    }

    private fun executeCustomSelect() {
        // This check is needed because the keyboard Done action calls this method directly,
        // whatever the add button's enabled state.
        if (vb.editWidth.text.isEmpty() || vb.editHeight.text.isEmpty()) {
            ToastHelper.show(getAppString(R.string.photo_edit_setting_size_input_full_text))
            return
        }


        // Selects and posts only when validateSize returns exactly false; a true result, or a null
        // adapter, leaves the current selection alone.
        if (adapter?.validateSize(customItem, true, false) == false) {
            customItem.selected = true
            adapter?.selectItem(customItem)
            vm?.painterSizeInfo?.postValue(customItem)
        }
    }

    fun initEdit() {

        vb.editWidth.addTextChangedListener(object : InputUtils.TextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                // For example, typing "1080" sets customItem.width from the parsed text before the
                // button state is checked again.
                customItem.width = FloatCompare.parseNumber(s.toString())
                checkInput()
            }
        })

        vb.editHeight.addTextChangedListener(object : InputUtils.TextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                customItem.height = FloatCompare.parseNumber(s.toString())
                checkInput()
            }
        })
        // Next on the width field moves focus and the keyboard to the height field. Returning
        // false leaves the action unconsumed, so the default IME handling still runs.
        vb.editWidth.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    vb.editHeight.requestFocus()
                    InputUtils.showSoftInput(theActivity, vb.editHeight)
                }
                else -> {
                }
            }
            return@setOnEditorActionListener false
        }

        vb.editHeight.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Done on the height field submits the custom size, the same as tapping the add
                // button.
                EditorInfo.IME_ACTION_DONE -> {
                    executeCustomSelect()
                }

            }
            return@setOnEditorActionListener false

        }

        vb.tvAdd.setOnClickListener {
            executeCustomSelect()
        }

        // The keyboard listener is attached to nestedScrollview and must be released in onDestroy.
        softInputUtil = SoftInputUtil().apply {
            attach(vb.nestedScrollview, object : SoftInputUtil.OnSoftInputChangedListener {
                override fun onSoftInputChanged(isOpen: Boolean, keyboardHeight: Int, softInputHeight: Int) {
                    // Drop focus from the size inputs once the keyboard is hidden
                    if (!isOpen) {
                        vb.editWidth.clearFocus()
                        vb.editHeight.clearFocus()
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        softInputUtil?.release()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_canvas_size
    }

    override fun setupViews(rootView: View) {
        adapter = theActivity?.let {
            CanvasSizeListAdapter(it, object : BasePhotoSizeListAdapter.PhotoSizeListener {
                // A tapped preset is posted straight to the view model, without the validateSize
                // check that custom sizes go through.
                override fun onSizeItemClick(sizeInfo: PainterSizeInfoBean) {
                    vm?.painterSizeInfo?.postValue(sizeInfo)
                }

                override fun onSizeItemSelected(position: Int, sizeInfo: PainterSizeInfoBean) = Unit

                override fun onCustomSizeChanged(width: Int, height: Int) {
                }
            })
        }
        // Turning off nested scrolling makes the list scroll with the enclosing nested scroll view
        // rather than on its own.
        vb.recycleView.isNestedScrollingEnabled = false
        vb.recycleView.layoutManager = LinearLayoutManager(theActivity)
        vb.recycleView.adapter = adapter
        adapter?.j(PhotoPrefManager.getPreference())
        initEdit()
        // Text watchers fire only on changes, so this call sets the initial button state for the
        // untouched fields.
        checkInput()

        theActivity?.let {
            PhotoEditPreSizeConfigManager.subscribePreSizeConfigs(it, object :
                RxSubscriber<List<PainterSizeInfoBean>>() {
                override fun onSuccess(t: List<PainterSizeInfoBean>?) {
                    // A null or empty result leaves the adapter's current items in place, and
                    // errors are ignored in the same way.
                    if (!t.isNullOrEmpty()) {
                        adapter?.k0(t)
                    }
                }

                override fun onError(e: ApiException) {
                }
            })
        }
    }
}
