/*
 * Records which canvas sizes the user picked so that analytics can be reported for each of them.
 * When painterSizeInfo emits, the code reports a new-canvas event, stores the size info in
 * preSettingSizeInfoMap under its derived image path, and posts a MediaFile with that path through
 * addPreSizeFormImageSelectEvent. Delete events remove the entry with the same path.
 * markCanvasBtnEvent then reports every entry still in the map as a make action.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.delegate

import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.imageedit.module.picker.model.CreateCanvasAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.module.picker.vm.CanvasPainterViewModel
import lib.picker.core.edit.module.feature.canvas.helper.ImageSizeUtils

class CanvasPickerVMDelegate(activity: FragmentActivity, vm: CanvasPainterViewModel) :
    ViewModelDelegate<CanvasPainterViewModel>(activity, vm) {
    /**
     * Keys come from ImageSizeUtils.getCanvasImagePath, so two size infos that give the same path
     * share one entry, and the later one replaces the earlier.
     */
    val preSettingSizeInfoMap = ArrayMap<String, PainterSizeInfoBean>()

    init {
        vm.painterSizeInfo.observe(theActivity, {    //埋点
            it?.let { painterInfo ->
                reportCreateCanvas(painterInfo, false)
                val selfSelectedMedia = MediaFile()
                selfSelectedMedia.path = ImageSizeUtils.getCanvasImagePath(painterInfo)
                // The entry is stored before the media is posted, so a delete event for that path
                // will always find it.
                preSettingSizeInfoMap[selfSelectedMedia.path] = painterInfo
                vm.addPreSizeFormImageSelectEvent.postValue(selfSelectedMedia)
            }
        })
        vm.delPreSizeFormImageSelectEvent.observe(theActivity, {
            it?.let {
                preSettingSizeInfoMap.remove(it.path)
            }
        })
        vm.markCanvasBtnEvent.observe(theActivity, {
            //帐中应用选中的画布创建埋点
            it?.let { btnCLick ->
                val keys: Set<String> = preSettingSizeInfoMap.keys
                for (path in keys) {
                    // getValue cannot throw here, because each key is read from the map itself.
                    val painterSizeInfoBean = preSettingSizeInfoMap.getValue(path)
                    reportCreateCanvas(painterSizeInfoBean, true)
                }

            }
        })
    }


    /**
     * 新建画布的埋点
     */
    private fun reportCreateCanvas(
        fillCanvasBtnClick: PainterSizeInfoBean,
        isMarkCanvasSize: Boolean
    ) {
        val entity = CreateCanvasAnalyticEntity()
        entity.action_type = if (isMarkCanvasSize) "点击制作" else "点击新建画布"
        // For example, a unit width of 1080 and height of 1920 produce "1080x1920".
        entity.canvas_size = String.format(
            "%sx%s",
            fillCanvasBtnClick.getUnitRealWidth(),
            fillCanvasBtnClick.getUnitRealHeight()
        )
        // A null or empty name is sent as an empty string.
        entity.canvas_size_name =
            (if (fillCanvasBtnClick.getName().isNullOrEmpty()) "" else fillCanvasBtnClick.getName())
        entity.canvas_size_type = if (fillCanvasBtnClick.isCustom()) "自定义" else "预设"
        entity.buildObject()
    }

}
