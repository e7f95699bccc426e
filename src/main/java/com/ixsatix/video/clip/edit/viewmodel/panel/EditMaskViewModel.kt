/*
 * Holds the mask panel's state for the clip editor. Loading lists and switching tabs go to a data
 * capability keyed "mask", and queueing the chosen item goes to an item capability. The view
 * observes both through the forwarding properties below. Mask edits are sent to the main or pip
 * track view model, picked by the selected element's track. clear stops both the loading and the
 * item queue.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditMaskViewModel(
        private val parent: EditViewModel,
        private val editor: ClipEditor,
) : PanelCapability {

    private val dataCapability = DataCapabilityImpl("mask", parent)
    private val itemCapability = ItemCapabilityImpl("mask", parent)

    val entityLiveData = MutableLiveData<CmsEntity?>()
    var currentEntity: CmsEntity? = null
        set(value) {
            // LiveData is published before the field is stored, so an observer that reads
            // currentEntity during a synchronous dispatch still sees the old value. There is no
            // equality check, so assigning the same entity notifies again.
            entityLiveData.value = value
            field = value
        }

    /**
     * Read through on every access, so it always reflects the data capability's current value
     * rather than a copy.
     */
    val maskState: PanelCapability.PanelData
        get() = dataCapability.data

    val maskStateLiveData: MutableLiveData<PanelCapability.PanelData>
        get() = dataCapability.dataLiveData

    val selectedLiveData: MutableLiveData<CmsEntity?>
        @Suppress("UNCHECKED_CAST")
        get() = itemCapability.liveData as MutableLiveData<CmsEntity?>

    fun clear() {
        clearData()
        clearItem()
    }

    /** Forwards the mask update to the track view model of the selected element's track. */
    suspend fun update(maskCoat: MaskCapability, path: String?, centerX: Long?) {
        // Only a coat that is also an ElementCoat can reach the track view models; any other
        // MaskCapability is ignored.
        if (maskCoat !is ElementCoat) return
        // With no selected element, or a track other than Main or Pip, the update does nothing.
        when (parent.selectedElement()?.track()) {
            Track.Main -> {
                parent.mainTrackViewModel().updateMask(maskCoat, path, centerX)
            }
            Track.Pip -> {
                parent.pipTrackViewModel().updateMask(maskCoat, path, centerX)
            }
            else -> {}
        }
    }

    override fun setLoading(isClick: Boolean) {
        // setLoading maps to loadData and setRefreshing maps to loadTab, so the interface names do
        // not match the capability calls.
        dataCapability.loadData(isClick)
    }

    override fun setRefreshing(needReload: Boolean) {
        dataCapability.loadTab(needReload)
    }

    override fun loadTab(
            needReload: Boolean,
            tabToLoad: CmsTab,
            subTabToSwitch: Int,
            itemToScale: Int,
            targetViewPosNeedDiv2: List<Long>?,
    ) {
        // All arguments are passed through unchanged.
        dataCapability.loadItems(
                needReload,
                tabToLoad,
                subTabToSwitch,
                itemToScale,
                targetViewPosNeedDiv2
        )
    }

    fun selectItem(item: CmsEntity) {
        itemCapability.enqueue(item)
    }

    fun clearItem() {
        itemCapability.cancelAll()
    }

    fun clearData() {
        dataCapability.cancelLoading()
    }
}
