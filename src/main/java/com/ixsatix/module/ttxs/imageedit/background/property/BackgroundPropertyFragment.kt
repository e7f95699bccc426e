/*
 * Shows the background element's property tab bar and routes each tab click to the editor manager,
 * the background image delegate or local handlers. The tab set is built in setupViews; before
 * that, every call through propertyLayout does nothing. Tile state lives only in which tab the bar
 * holds: 23 while tiling is on and 24 while it is off. onFinish reads that back to record the tile
 * type. Platform events handled on the main thread change the matting tab's title and tip in
 * place.
 */
package com.ixsatix.module.ttxs.imageedit.background.property

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.photo.platform.event.PhotoPlatformEvent
import com.ixsatix.module.ttxs.imageedit.background.BackgroundImageEditHelper
import com.ixsatix.module.ttxs.imageedit.background.BackgroundImageVMDelegate
import com.ixsatix.module.ttxs.imageedit.background.BackgroundTileHelper
import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.utils.PainterUtils
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.helper.imagebox.ImageBoxElementUtil
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.element.background.BackgroundHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackgroundPropertyFragment : PropertyBaseFragment<PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>(),
    BackgroundImageVMDelegate.ViewModelHost {
    companion object {
        /**
         * Bundle key for the flag that newInstance writes and mIsClickBottom reads.
         */
        private const val EXTRA_CLICK_BOTTOM = "extra_click_bottom"

        fun newInstance(
            isClickBottom: Boolean
        ): BackgroundPropertyFragment {
            // The flag goes through arguments rather than a field, so it is read back from the
            // fragment's arguments.
            return BackgroundPropertyFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_CLICK_BOTTOM, isClickBottom)
                }
            }
        }
    }

    /**
     * Null until initPropertyBar runs, so earlier safe calls on it do nothing.
     */
    private var propertyLayout: PhonePropertyLayout? = null

    /**
     * Created lazily and registered in initDelegate; the matting and preview clicks use this same
     * instance.
     */
    private val mBackgroundImageDelegate by lazy {
        BackgroundImageVMDelegate(this, this)
    }

    private val mIsClickBottom: Boolean by lazy {
        // Falls back to false when there are no arguments or the key is absent.
        arguments?.getBoolean(EXTRA_CLICK_BOTTOM, false) ?: false
    }


    // 平铺开关：23 与 24 两个 tab 互相替换
    private fun checkImageTile(checkBox: Boolean) {
        // Turning tiling on swaps tab 24 for tab 23, and turning it off swaps them back. For
        // example, tapping 24 leaves 23 in the bar, and saveBackgroundImageTile later counts that
        // as tiled.
        if (checkBox) {
            propertyLayout?.replaceItemByType(24,
                MarkTabLayoutItemFactory.createTabItem(23))
        } else {
            propertyLayout?.replaceItemByType(23,
                MarkTabLayoutItemFactory.createTabItem(24))
        }
        // The bar is swapped before the editor is told, so both always follow the same checkbox
        // value.
        BackgroundTileHelper.setImageTile(currentEditor, checkBox)
    }

    private fun initPropertyBar(rootView: View) {
        propertyLayout = rootView.findViewById(R.id.rl_image_mark_property_bottom_bar)
        // The tabs are built from the current editor and the manager's background model, or from
        // null when there is no manager.
        val tabItems = MarkTabLayoutItemFactory.createBackgroundImageTabs(currentEditor, editorManager?.backgroundModel)
        propertyLayout?.setItemData(tabItems)
        propertyLayout?.setOnCloseClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The edit state is cancelled before finish() closes the panel.
                cancelCurrentEditState()
                finish()
            }

        })
        propertyLayout?.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(view: View?, type: Int, position: Int) {
                // Every click is reported before the dispatch below, including types that no
                // branch handles.
                propertyAnalyticDelegate?.reportPropertyTabClick(type)
                when (type) {
                    1 -> {
                        editorManager?.showPanel(3)
                    }

                    24 -> {
                        checkImageTile(true)
                    }

                    23 -> {
                        checkImageTile(false)
                    }

                    20 -> {
                        editorManager?.openAlbum(true)
                    }

                    // 抠图
                    5 -> {
                        mBackgroundImageDelegate.startMatting()
                    }

                    4 -> {
                        // Opens the image editor only when a background element with an image
                        // exists; otherwise nothing happens.
                        currentEditor.getBackgroundElement()?.imageElement?.let {
                            editorManager?.editImage(it, true)
                        }
                    }

                    25 -> {
                        editorManager?.scanTexture()
                    }

                    6 -> {
                        mBackgroundImageDelegate.openImagePreview()
                    }

                    113 -> {
                        editorManager?.reduceImageNoise()
                    }

                    117 -> {
                        editorManager?.openPictureFrame()
                    }

                    // 删除背景
                    110 -> {
                        // The background is cloned before removal, so the deleted-element callback
                        // gets its state from before the removal. With no background element, the
                        // image is still removed and the panel still finishes, but no callback
                        // fires.
                        val copyModel = currentEditor.getBackgroundElement()?.clone()
                        BackgroundHelper.removeBackgroundImage(currentEditor)
                        copyModel?.let { editorManager?.onElementDeleted(it) }
                        finish()
                    }
                    112 -> {
                        // The editor is prepared before the manager adds the frame.
                        ImageBoxElementUtil.prepareFrame(currentEditor)
                        editorManager?.addFrame()
                    }
                    26 -> {
                        // Tab 26 passes false and tab 27 passes true as isSelectEffect.
                        onStyleClick(false)
                    }
                    27 -> {
                        onStyleClick(true)
                    }
                }
            }
        })
    }

    private fun onStyleClick(isSelectEffect: Boolean) {
        editorManager?.apply {
            val selectedElement = getSelectedElement()
            // Acts only when the selected element is a BackgroundElementModel that has an image;
            // any other selection is ignored.
            if (selectedElement != null && selectedElement is BackgroundElementModel) {
                selectedElement.imageElement?.let { imageElement ->
                    openImageStyle(imageElement, getEditContext(), isSelectEffect)
                }
            }
        }
    }


    override fun getCurrentActivity(): FragmentActivity? {
        return mActivity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_edit_background_property
    }

    override fun getPanelViewId(): Int {
        return R.id.ll_photo_edit_background_property_panel
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        initPropertyBar(rootView)
    }

    /**
     * 获取 editor
     */
    override fun getCurrentEditor(): PainterEditor {
        // Returns the base class editor unchanged.
        return super.getCurrentEditor()
    }

    override fun getPropertyAnalyticDelegate(): BackgroundPropertyAnalyticVMDelegate? {
        // Returns null if the base holds an analytic delegate of another type.
        return super.getPropertyAnalyticDelegate() as? BackgroundPropertyAnalyticVMDelegate
    }

    override fun createPropertyAnalyticDelegate(): BasePropertyAnalyticVMDelegate {
        // The flag from newInstance is passed into the analytic delegate.
        return BackgroundPropertyAnalyticVMDelegate(this, mIsClickBottom,
            object : BasePropertyAnalyticVMDelegate.PropertyHost {
                override fun getSelectedElement(): BaseElement? {
                    // Looks up the selection on each call; returns null when there is no editor
                    // manager.
                    return editorManager?.getSelectedElement()
                }

                override fun isMarkMode(): Boolean {
                    // This host always reports mark mode.
                    return true
                }
            })
    }

    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        // The base delegates are registered first, then the background image delegate is added.
        delegateManager.addDelegate(mBackgroundImageDelegate)
    }

    // 根据抠图状态更新抠图 tab（类型 5）
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PhotoPlatformEvent) {

        // Events that are neither a matting success nor a matting cancel are ignored.
        if (event.isMattingSuccess()) {
            // indexOfFirst returns -1 when no type 5 tab exists; takeIf turns that into null, so
            // nothing is replaced.
            val mattingIndex = propertyLayout?.getItemData()
                ?.indexOfFirst { it.getType() == 5 }
                ?.takeIf { it >= 0 }
            mattingIndex?.let {
                val newItem =
                    (propertyLayout?.getItemData()?.get(it) as MarkTabLayoutItem).also { item ->
                        item.setTitleRes(R.string.mark_edit_matting)
                        item.setShowTip(false)
                    }
                // The changed item is put back at the same index, so the tab order stays the same.
                propertyLayout?.replaceItemAt(it, newItem)
            }
            // Tab 6 is stashed even when no matting tab was found.
            propertyLayout?.stashItemByType(6)
        } else if (event.isMattingCancel()) {
            val mattingIndex = propertyLayout?.getItemData()
                ?.indexOfFirst { it.getType() == 5 }
                ?.takeIf { it >= 0 }
            mattingIndex?.let {
                val newItem =
                    (propertyLayout?.getItemData()?.get(it) as MarkTabLayoutItem).also { item ->
                        item.setTitleRes(R.string.mark_matting)
                        // On cancel, the tip follows PainterUtils.isShowTip() rather than being
                        // forced off, and tab 6 is left as it is.
                        item.setShowTip(PainterUtils.isShowTip())
                    }
                propertyLayout?.replaceItemAt(it, newItem)
            }
        }
    }

    private fun saveBackgroundImageTile() {
        // Tiling is inferred from whether the bar holds a button for tab 23. Tiled records 1 and
        // not tiled records 2; if the bar was never set up, this records 2.
        val isTile = (propertyLayout?.getTextImageButton(23) != null)
        BackgroundImageEditHelper.BackgroundUsageReporter.recordTileType(currentEditor, if (isTile) 1 else 2)
    }

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // Runs after the base finish, whether or not the edit was cancelled.
        saveBackgroundImageTile()
    }
}
