/*
 * Turns editor element actions into coroutine jobs for the current graphic state and steers
 * fragment-driven state switches. handleStateChange registers a StateCallback whose
 * onElementAction sends ADD, COPY_ADD, REPLACE and REMOVE straight to the subclass job factories.
 * Update-like actions are first held in pendingUpdateSet for one element and later turned into a
 * single update job. Every job goes through addElementJob into jobList and leaves it when it
 * finishes, so awaitAllElementJobs can join whatever is still running. Selection changes flush the
 * held update, and opening a sub-function goes through state 0L before moving to the fragment's
 * own state.
 */
package com.ixsatix.video.clip.graphic.handler.base

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.action.Action
import com.ixsatix.painter.editor.action.ActionCommand
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.GraphicState
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job

/**
 * 当某一状态轮询时，部分操作只应在某一状态响应执行，即 并非全局可用
 */
abstract class GraphicStateOnHandler(stateMachine: GraphicStateMachine) : GraphicStateHandler(stateMachine) {
    /**
     * 待执行的更新集合
     * 同一元素的UPDATE和GESTURE，会合并为一个item
     */
    val pendingUpdateSet by lazy {
        // Keyed by element uuid and kept to at most one entry: both methods below treat a larger
        // size as an error, raise a debug exception and clear the map.
        LinkedHashMap<String, PendingUpdateData>()
    }

    private val jobList by lazy {
        // Jobs are removed from loops and from completion handlers; a copy-on-write list lets
        // those removals run while another loop iterates its own snapshot.
        CopyOnWriteArrayList<Job>()
    }

    abstract val enterState: Long?

    abstract val exitState: Long?

    abstract fun isStateHandled(stateId: Long): Boolean

    /**
     * Returns the state to switch to when this fragment is opened as a sub-function; null means
     * openSubFunction triggers no state switch.
     */
    abstract fun getFragmentState(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>): Long?

    abstract fun createAddJob(element: BaseElement): Job?

    abstract fun createUpdateJob(element: BaseElement): Job?

    abstract fun createReplaceJob(oldElement: BaseElement?, newElement: BaseElement): Job?

    abstract fun createRemoveJob(element: BaseElement): Job?

    open fun activatePendingUpdateSet(specifiedElement: BaseElement? = null) {
        // With nothing pending there is no job to create and nothing to clear.
        if (pendingUpdateSet.isEmpty()) {
            Logger.i(name, "[activatePendingUpdateSet] empty pendingSet, just return")
            return
        }
        if (pendingUpdateSet.size > 1) {
            throwDebugException(this, "pendingUpdateSet can only stash ONE element at a time")
            pendingUpdateSet.clear()
            return
        }
        // 取出数据
        val pendingUpdateData = pendingUpdateSet.values.firstOrNull()
        // With no specified element, the pending element is looked up again in the current editor,
        // so the update job works on the editor's own instance.
        var elementReadyToReplace = specifiedElement ?: stateMachine.stateMachineAio?.home?.currentEditor?.findElement(pendingUpdateData?.element)
        // A specified element that differs from the pending one turns into null, so the else
        // branch drops the pending data without creating a job. For example, deselecting B while
        // A's gesture is pending discards A's entry.
        if (specifiedElement != null) {
            if (!specifiedElement.isTheSame(pendingUpdateData?.element)) {
                elementReadyToReplace = null
            }
        }
        // The containsKey check also requires the found element's uuid to match the stashed key,
        // not just the element match.
        if (elementReadyToReplace != null && pendingUpdateSet.containsKey(elementReadyToReplace.uuid)) {
            val job = createUpdateJob(elementReadyToReplace)
            addElementJob(job)
            pendingUpdateSet.clear()
            Logger.i(name, "[activatePendingUpdateSet] update suc uuid:${elementReadyToReplace.uuid}")
        } else {
            Logger.e(name, "pendingUpdateSet is not empty, but oldElement can`t match" + ", oldEleUUid:${elementReadyToReplace?.uuid}")
            pendingUpdateSet.clear()
        }
    }

    /**
     * Discards a pending update for an element that is about to be replaced or removed, so no
     * update job is later made for it; a pending update for any other element is kept.
     */
    open fun clearPendingUpdateSet(targetElement: BaseElement) {
        if (pendingUpdateSet.isEmpty()) {
            Logger.i(name, "[clearPendingUpdateSet] empty pendingSet, just return")
            return
        }
        if (pendingUpdateSet.size > 1) {
            throwDebugException(this, "pendingUpdateSet can only stash ONE element at a time")
            pendingUpdateSet.clear()
            return
        }
        val pendingUpdateData = pendingUpdateSet.values.firstOrNull()
        if (targetElement.isTheSame(pendingUpdateData?.element)) {
            pendingUpdateSet.clear()
            Logger.i(name, "[clearPendingUpdateSet] clear suc uuid:${targetElement.uuid}")
        }
    }

    open fun addElementJob(job: Job?) {
        Logger.i(name, "[addElementJob] try add job the list, job is inflight -> ${job?.isActive}")
        // Jobs that are already cancelled or completed are neither stored nor given a completion
        // handler.
        if (job == null || job.isCancelled || job.isCompleted) return
        // Prunes finished jobs before adding, so the list holds only jobs that were still running
        // at some recent point.
        jobList.filter {
            it.isCancelled || it.isCompleted
        }.forEach {
            Logger.i(name, "[JobLooping] rm job when looping")
            jobList.remove(it)
        }
        // The completion handler removes the job however it ends, whether completed, cancelled or
        // failed.
        jobList.add(job)
        // 添加监听，job结束时会删除jobList里面的job
        job.invokeOnCompletion {
            Logger.i(name, "[JobLooping] rm job when job finished")
            jobList.remove(job)
        }
    }

    /**
     * Joins each unfinished job in the list's current snapshot in order; jobs added while waiting
     * are not joined. The final log shows how many jobs are still listed.
     */
    open suspend fun awaitAllElementJobs() {
        jobList.forEach {
            if (!it.isCancelled && !it.isCompleted) {
                it.join()
            } else {
                Logger.i(name, "[awaitAllElementJobs] rm job when looping")
                jobList.remove(it)
            }
        }
        Logger.i(name, "[awaitAllElementJobs] JOIN over inflight job cnt -> ${jobList.size}")
    }

    /**
     * A transaction is ignored only when it holds exactly one action and that action's element is
     * a BounderElement.
     */
    private fun hasBounderAction(transaction: ActionCommand): Boolean {
        if (transaction.actionList.size == 1 && transaction.actionList[0].element is BounderElement) {
            return true
        }
        // In a multi-action transaction a bounder element only raises a debug exception; false is
        // returned, so every action, the bounder one included, is still handled.
        if (transaction.actionList.size > 1) {
            transaction.actionList.forEach {
                if (it.element is BounderElement) {
                    val msg = "Detect bounder element in transact whose size is more than 1" + "Please contact @jdoe for further debugging"
                    throwDebugException(this, msg)
                }
            }
            return false
        }
        return false
    }

    /**
     * Walks parent links while the parent is a BaseElement. For example, a text inside group G1
     * inside group G2 yields G2, and an element without such a parent yields itself.
     */
    open fun findRootElement(rawElement: BaseElement): BaseElement {
        var rootElement = rawElement
        var parent = rawElement.parent
        while (parent is BaseElement) {
            rootElement = parent
            parent = parent.parent
        }
        return rootElement
    }

    override suspend fun handleStateChange(stateId: Long, bundle: Bundle?) {
        Logger.i(name, "[handleStateChange] fromState:${GraphicState.nameOf(stateId)}")
        // Each call registers a new callback that captures this call's bundle for later
        // sub-function switches.
        stateMachine.addHandlerCb(object : StateCallback(handlerState, false) {

            override fun onStartExitFragment(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
                super.onStartExitFragment(fragment)
                Logger.i(name, "[onStartExitFragment] fragment-> ${fragment.javaClass.name}")
                // Leaving a fragment only requests state 0L; the result is logged and no further
                // state change follows.
                stateMachine.withState(0L) { result ->
                    Logger.i(name, "detect reach state VIDEO, caller from onStartExitFragment in $name result -> $result")
                }
            }

            override fun openSubFunction(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
                super.openSubFunction(fragment)
                Logger.i(name, "[openSubFunction] fragment-> ${fragment.javaClass.name}")
                getFragmentState(fragment)?.let { toState ->
                    val bundleForSwitch = bundle ?: Bundle()
                    // The fragment is stashed into the same bundle that is passed to both
                    // withState and changeState, so the target state receives it.
                    StashedFragmentFinder.stashFragment(fragment, bundleForSwitch, stateMachine.stateMachineAio)
                    StashedFragmentFinder.markStashed(bundleForSwitch)
                    // Two steps: reach state 0L first, and only when that reports true change to
                    // the fragment's state; on false nothing else happens.
                    stateMachine.withState(0L, bundleForSwitch) { result ->
                        if (result) {
                            Logger.i(name, "detect reach state VIDEO, caller from openSubFunction in $name" + ", then we should go to state : ${GraphicState.nameOf(toState)}")
                            stateMachine.changeState(toState, bundleForSwitch)
                        } else {
                            Logger.e(name, "reach state VIDEO failed, we do nothing here")
                        }
                    }
                }
            }

            override fun onElementAction(transaction: ActionCommand) {
                if (hasBounderAction(transaction)) {
                    Logger.d("GraphicStateMachine-IGNORE", "[onElementAction] is bounder, ignored")
                    return
                }

                Logger.i(name, "[onElementAction] START")
                // Actions are mapped to their root element, so edits to a child of a group are
                // tracked and turned into jobs for the outermost group.
                transaction.actionList.forEach { action ->
                    val rawElement = action.element
                    val element = findRootElement(rawElement)
                    Logger.i(name, "[onElementAction] handle action: ${action.actionType}, element:${element.uuid}")
                    when (action.actionType) {
                        Action.ActionType.ADD, Action.ActionType.COPY_ADD -> {
                            val job = createAddJob(element)
                            addElementJob(job)
                        }
                        Action.ActionType.UPDATE, Action.ActionType.GESTURE, Action.ActionType.OPACITY, Action.ActionType.BORDER_WIDTH -> {
                            // The return here leaves onElementAction itself, because forEach is
                            // inline, so the remaining actions in the transaction are skipped.
                            if (element.uuid.isNullOrEmpty()) {
                                throwDebugException(this, "[onElementAction] ActionType is Update, but uuid is empty")
                                return
                            }
                            // 如果跟当前pendingUpdateSet中不是当前选中proxy的uuid，则提交当前pendingUpdateSet後再重置
                            val uuid = element.uuid!!
                            // Moving on to another element first turns the pending element's
                            // changes into its update job. For example, pending A with [GESTURE,
                            // UPDATE], then an UPDATE on B, gives one job for A and then a new
                            // entry B with [UPDATE].
                            if (pendingUpdateSet.isNotEmpty() && !pendingUpdateSet.containsKey(uuid)) {
                                Logger.e(name, "[onElementAction] uuid is not hte same, activate pending updateset first")
                                activatePendingUpdateSet()
                            }
                            // The editor is told about every update-like action right away, even
                            // though the job is deferred.
                            stateMachine.stateMachineAio?.home?.currentEditor?.notifyElementUpdated(element)

                            // The first action for a uuid creates the entry, and later actions
                            // only append their type, so the non-null assertion below always
                            // holds.
                            if (!pendingUpdateSet.containsKey(uuid)) {
                                pendingUpdateSet[uuid] = PendingUpdateData(element)
                            }

                            Logger.i(name, "[onElementAction] add pendingAction ${action.actionType} for uuid:$uuid")
                            val pendingUpdateData = pendingUpdateSet[uuid]!!
                            pendingUpdateData.actionList.add(action.actionType)
                        }
                        Action.ActionType.REPLACE -> {
                            val oldElement = action.oldElement
                            // A pending update for the element being replaced is dropped before
                            // the replace job is created.
                            oldElement?.let {
                                clearPendingUpdateSet(oldElement)
                            }
                            val job = createReplaceJob(action.oldElement, element)
                            addElementJob(job)
                        }
                        Action.ActionType.REMOVE -> {
                            clearPendingUpdateSet(element)
                            val job = createRemoveJob(element)
                            addElementJob(job)
                        }
                        else -> {
                        }
                    }
                }
                Logger.i(name, "[onElementAction] END")
            }

            override fun onElementSelectedChanged(oldElement: BaseElement?, newElement: BaseElement?, elementSelected: Boolean) {
                super.onElementSelectedChanged(oldElement, newElement, elementSelected)
                // In handler state 0L selection changes are ignored, including the flush of
                // pending updates.
                if (handlerState == 0L) {
                    Logger.d(name, "[onElementSelectedChanged] is in Video, ignored")
                    return
                }

                // Roots are used so that changing the selection inside one group is compared at
                // the level of the group.
                val rootOld = oldElement?.let(::findRootElement)
                val rootNew = newElement?.let(::findRootElement)

                val oldElementString = rootOld?.let { "oldElement->[${it.uuid},,,${it::class.simpleName}]" } ?: "oldElement->[NULL,,,NULL] containedByGroup->[]"
                val newElementString = rootNew?.let { "newElement->[${it.uuid},,,${it::class.simpleName}]" } ?: "newElement->[NULL,,,NULL]"
                Logger.i(name, "[onElementSelectedChanged] : $oldElementString || $newElementString")

                // Passing the deselected root means pending changes become a job only if they
                // belong to it; otherwise they are discarded. With no old element, the pending
                // element is looked up in the editor instead.
                activatePendingUpdateSet(rootOld)

                stateMachine.stateMachineAio?.editViewModel?.let {
                    it.elementCoats().find { element ->
                        element.uuid == rootNew?.uuid
                    }?.let { elementInVideo ->
                        Logger.i(name, "[onElementSelectedChanged] select new element")
                        // The return leaves the whole callback once a matching element coat is
                        // selected, so the log line below runs only when no coat matches.
                        it.selectElementCoat(elementInVideo)
                        return
                    }
                    Logger.i(name, "[onElementSelectedChanged] currently this element is not contained by video, ignored")
                }
            }
        })
    }

}
