/*
 * Backs the contour (stroke) panel. Tab loading, loading and enabled flags go to a data
 * capability, and chosen entities are queued on an item capability. Both are keyed "stroke" and
 * share the parent EditViewModel. update sends a contour id and color to the track view model of
 * the selected element.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditContourViewModel(
    private val parent: EditViewModel,
    private val editor: ClipEditor
) : PanelCapability {

    /**
     * Data and item capabilities share the "stroke" key and the parent, and resetAll cancels both.
     */
    private val dataCapability = DataCapabilityImpl(
        "stroke",
        parent
    )
    private val itemCapability = ItemCapabilityImpl(
        "stroke",
        parent
    )

    override fun setLoading(bool: Boolean) {
        dataCapability.setLoading(bool)
    }

    override fun setEnabled(bool: Boolean) {
        dataCapability.setEnabled(bool)
    }

    override fun loadTab(
        forced: Boolean,
        tabToLoad: CmsTab,
        start: Int,
        length: Int,
        idList: List<Long>?
    ) {
        dataCapability.loadTab(forced, tabToLoad, start, length, idList)
    }

    fun setItem(item: CmsEntity) {
        itemCapability.enqueue(item)
    }

    fun resetAll() {
        resetDataCapability()
        resetItemCapability()
    }

    fun resetDataCapability() {
        dataCapability.cancelLoading()
    }

    fun resetItemCapability() {
        itemCapability.cancelAll()
    }

    val entityLiveData = MutableLiveData<CmsEntity?>()
    var currentEntity: CmsEntity? = null
        set(value) {
            // The entity is posted before the backing field is stored.
            entityLiveData.value = value
            field = value
        }

    val dataState: PanelCapability.PanelData get() = dataCapability.data
    val dataStateLiveData: MutableLiveData<PanelCapability.PanelData>
        get() = dataCapability.dataLiveData
    val itemLiveData: MutableLiveData<CmsEntity?>
        @Suppress("UNCHECKED_CAST")
        get() = itemCapability.liveData as MutableLiveData<CmsEntity?>

    suspend fun update(coat: ContourCapable, id: String?, color: Long?) {
        // Only element coats can be updated, and any other ContourCapable is ignored.
        if (coat !is ElementCoat) return
        // Routing follows the parent's selected element, not the coat passed in. When nothing is
        // selected or the track is neither Pip nor Main, nothing is updated.
        when (parent.selectedElement?.track) {
            Track.Pip -> {
                parent.pipTrackViewModel.updateContour(coat, id, color)
            }
            Track.Main -> {
                parent.mainTrackViewModel
                    .updateContour(coat, id, color)
            }
            else -> {

            }
        }
    }
}
