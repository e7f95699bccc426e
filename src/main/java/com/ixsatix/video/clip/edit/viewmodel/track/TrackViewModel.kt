/*
 * Keeps a track's element coats and the clip editor in step: each edit changes the coat first,
 * then sends the editor the narrowest matching update, then calls refresh to publish the element
 * list again. elementsLiveData carries that list, and a private mediator derives the greatest end
 * time from it. replaceModel compares the old and new models by uuid to choose add, update or
 * remove calls.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementNewFilter
import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.track.ClipTrack
import com.ixsatix.video.clip.edit.editor.ClipEditor

open class TrackViewModel<T : ClipTrack>(protected var model: T, protected val editor: ClipEditor) {

    /**
     * Filled from the model at construction. Only refresh writes it again, so the scale, rotate
     * and move methods change the editor without publishing a new list.
     */
    val elementsLiveData = MutableLiveData(getElements())

    //元素列表的最大结束时间
    private val durationLiveData = MediatorLiveData<Long>()

    init {
        durationLiveData.addSource(
            elementsLiveData,
            DurationObserver(durationLiveData)
        )
    }

    fun getElements(): List<ElementCoat> = model.getElements()

    //替换轨道模型，并把新增、更新、删除的元素同步到编辑器
    open suspend fun replaceModel(newModel: T) {
        val coatList = newModel.getElements()
        val oldCoatList = model.getElements()
        // The model is swapped before any editor call, so the closing refresh reads the new list.
        model = newModel

        // These sets hold new and old uuids. For example, old {a,b} and new {b,c} give diffIds {c}
        // (added), updatedIds {b} (updated) and deletedIdsCoats {a} (removed).
        val createdIds = coatList.map { it.uuid }.toSet()
        val deletedIds = oldCoatList.map { it.uuid }.toSet()
        val diffIds = createdIds - deletedIds
        val updatedIds = createdIds.intersect(deletedIds)
        val deletedIdsCoats = deletedIds - createdIds

        coatList.filter { diffIds.contains(it.uuid) }.forEach {
            //新增元素
            editor.addElement(it)
        }


        coatList.filter { updatedIds.contains(it.uuid) }.forEach {
            // The old coat with the same uuid is looked up so image paths can be compared. An
            // image whose path changed is removed and added again instead of updated in place.
            val matchedElement = oldCoatList.firstOrNull { inner -> inner.uuid == it.uuid }

            //更新元素
            if (it is ImageCoat && matchedElement is ImageCoat && matchedElement.path != it.path) {
                editor.removeElement(it)
                editor.addElement(it)
            } else {
                editor.updateElement(it)
            }
        }


        oldCoatList.filter { deletedIdsCoats.contains(it.uuid) }.forEach {
            editor.removeElement(it)
        }

        refresh()
    }


    /**
     * Returns the first coat that matches by uuid, by identify, or by the identify of the
     * element's top group element. A child inside a group therefore resolves to its group's coat.
     */
    fun findElement(element: BaseElement): ElementCoat? {
        return model.getElements().firstOrNull {
            it.element.uuid == element.uuid ||
                    it.element.identify == element.identify ||
                    it.element.identify == element.getTopGroupElement()?.getIdentify()
        }
    }


    protected fun refresh() {
        elementsLiveData.value = getElements()
    }

    fun replaceElements(
        model: ClipModelCoat,
        elements: List<ElementCoat>,
        filter: ElementNewFilter?,
        time: Long?,
    ) {
        // The filter is applied to the ClipModelCoat that is passed in, not to this track's model.
        // Only then are the given elements pushed to the editor.
        model.applyFilter(filter, time)
        editor.updateElements(elements)
        refresh()
    }

    suspend fun <T> updateContour(element: T, contour: String?, time: Long?) where T : ElementCoat, T : ContourCapable {
        when {
            // An image with no contour yet that supports one, given a time, is prepared and
            // rebuilt through remove and add. Other contour changes take the in-place
            // updateContour path.
            element is ImageCoat && !element.hasContour() && element.supportsContour() && time != null -> {
                element.setContour(contour, time)
                element.prepareContour()
                editor.removeElement(element)
                editor.addElement(element)
            }

            // An image whose contour is already rendered, given a null time, is also rebuilt
            // through remove and add.
            element is ImageCoat && element.isContourRendered() && time == null -> {
                element.setContour(contour, time)
                editor.removeElement(element)
                editor.addElement(element)
            }

            else -> {
                element.setContour(contour, time)
                editor.updateContour(element)
            }
        }
        refresh()
    }

    fun <T> updateElementProperties(
        element: T,
        filter: ElementNewFilter?,
        time: Long?,
    ) where T : ElementCoat, T : FilterCapable {
        element.setFilter(filter)
        element.setFilterTime(time)
        editor.updateFilter(element)
        refresh()
    }

    suspend fun <T> updateMask(element: T, mask: String?, time: Long?) where T : ElementCoat, T : MaskCapability {
        element.applyMask(mask, time)
        editor.updateMask(element)
        refresh()
    }

    fun scaleItem(item: ClipElementState, scale: Float) {
        // States that are not ElementCoat are ignored.
        if (item !is ElementCoat) {
            return
        }
        item.scale(scale)
        editor.updateTransform(item)
    }

    fun rotateItem(item: ClipElementState, rotation: Float) {
        if (item !is ElementCoat) {
            return
        }
        item.rotate(rotation)
        editor.updateTransform(item)
    }

    fun moveItem(item: ClipElementState, dx: Float, dy: Float) {
        if (item !is ElementCoat) {
            return
        }
        item.move(dx, dy)
        editor.updateTransform(item)
    }

    private class DurationObserver(
        private val data: MediatorLiveData<Long>,
    ) : Observer<List<ElementCoat>> {
        /**
         * Assigns only when the value differs. Ends of 3000 and 5000 give 5000, and a later list
         * that still ends at 5000 sends no new value.
         */
        override fun onChanged(value: List<ElementCoat>) {
            val maxEnd = getMaxEnd(value)
            if (data.value == null || maxEnd != data.value) {
                data.value = maxEnd
            }
        }
    }

    suspend fun onTransformComplete(element: BaseElement) {
        // A null lookup exits before refresh. A found coat that is not SuspendableElement makes
        // run return Unit, which is not null, so refresh still runs.
        findElement(element)?.run {
            if (this is SuspendableElement) {
                this.applyTransform()
                editor.updateElement(this)
            }
        } ?: return
        refresh()
    }
}
