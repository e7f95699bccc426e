/*
 * Tracks which editing state the clip page is in and moves between states one at a time. Callers
 * go through changeState or withState. These launch on the bound lifecycle scope, refuse or queue
 * requests while a switch is running, and run changeStateInner under the shared mutex. That method
 * walks the current handler's exit state, then the target's enter state, then the target itself,
 * and updates currentState at each hop. Each update drops the StateCallback objects registered for
 * the state being left, and FragmentCallback forwards editor fragment and element events only to a
 * callback of the current state. initStateMachine must run before any change, and a destroyed
 * owner resets everything through clearMachineEnv.
 */
package com.ixsatix.video.clip.graphic

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import android.os.Build
import android.os.Bundle
import com.ixsatix.foundations.framework.activity.ActivityTracker as ActivityTracker2
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.home.FragmentListener
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.action.ActionCommand
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.capability.CapabilityActivity
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.glue.StateMachineAIO
import com.ixsatix.video.clip.graphic.handler.base.GraphicStateOnHandler
import com.ixsatix.video.clip.graphic.handler.base.PendingAction
import com.ixsatix.video.clip.graphic.handler.base.StateCallback
import com.ixsatix.video.clip.graphic.handler.base.StateHandlerFactory
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 负责管理剪辑页面元素态之间的切换，单例，必须统一调用changeState执行状态切换
 * */
class GraphicStateMachine private constructor(private val stateLock: Mutex) :
    LifecycleEventObserver {

    /**
     * Every caller shares one machine, so the current state, the registered callbacks and the lock
     * are global to the process.
     */
    companion object {
        fun getInstance(): GraphicStateMachine {
            return SingletonHolder.machine
        }
    }

    /**
     * The holder object creates the machine and its Mutex on first access through getInstance, and
     * never again.
     */
    private object SingletonHolder {
        val machine = GraphicStateMachine(Mutex())
    }

    // Long.MAX_VALUE 表示状态机尚未初始化
    @Volatile
    private var currentState = Long.MAX_VALUE

    /**
     * Holds the target of the switch in progress, or null when idle. It changes only through
     * setSwitchingToState, so queued pending actions are always answered or dropped when it
     * changes.
     */
    @Volatile
    private var switchingToState: Long? = null
    /**
     * Holds callbacks from withState calls that arrived while the machine was already switching to
     * the same target. They are answered when that switch ends.
     */
    private val pendingActions: MutableList<PendingAction> by lazy { ArrayList() }

    /**
     * Bound in initStateMachine and cleared in clearMachineEnv; every coroutine of the machine is
     * launched in its lifecycleScope.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Gives access to the activity, the edit view model and the home used for fragments. It is
     * null before initStateMachine and after clearMachineEnv.
     */
    private var aio: StateMachineAIO? = null

    /**
     * PE的Fragment回调，用于处理fragment进出时的元素操作
     */
    private val graphicCb: FragmentCallback by lazy { FragmentCallback() }

    /**
     * 将PE的fragment及元素事件转发给当前状态的handlerCb，并负责Loading弹窗
     */
    private inner class FragmentCallback : FragmentListener() {

        override fun getHostPageType(): String = "host_page_video_type"

        /**
         * Delivers the event to the first callback whose stateId equals currentState and stops
         * there, so a second callback for the same state never hears it. A burn-after-read
         * callback with isOpenSubFunction set is removed right after this single delivery.
         */
        override fun onFragmentRemoved(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                if (cb.stateId == currentState) {
                    cb.onFragmentRemoved(fragment)
                    if (cb.isBurnAfterReader && cb.isOpenSubFunction) {
                        it.remove()
                        Logger.d(
                            "HRYTEST",
                            "[rmHandlerCb] RM at |openSubFunction|, cbs cnt = ${handlerCbs.size}"
                        )
                    }
                    return
                }
            }
        }

        /**
         * Picks the fragment manager from the business mode. SIMPLE uses the child manager of the
         * fragment tagged TemplateFragment inside a TemplateActivity, and NORMAL uses the
         * EditActivity's own manager. A failed cast, a missing fragment or any other mode leaves
         * the manager null, and that null is still passed to showFragment.
         */
        override fun onStartCreateFragment(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            val fragmentManager: FragmentManager? = when (aio?.getEditViewModel()?.getBusinessMode()) {
                BusinessMode.SIMPLE -> {
                    ((aio?.getActivity()) as? TemplateActivity)?.supportFragmentManager?.findFragmentByTag(
                        "TemplateFragment"
                    ).let {
                        (it as? TemplateFragment)?.childFragmentManager
                    }
                }
                BusinessMode.NORMAL -> {
                    ((aio?.getActivity()) as? EditActivity)?.supportFragmentManager
                }
                else -> {
                    null
                }
            }
            aio?.getHome()?.showFragment(fragmentManager, fragment)
        }

        /**
         * Uses the same first-match dispatch and burn-after-read removal as onFragmentRemoved.
         */
        override fun onStartEnterFragment(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                if (cb.stateId == currentState) {
                    cb.onStartEnterFragment(fragment)
                    if (cb.isBurnAfterReader && cb.isOpenSubFunction) {
                        it.remove()
                        Logger.d(
                            "HRYTEST",
                            "[onStartEnterFragment] RM at |openSubFunction|, cbs cnt = ${handlerCbs.size}"
                        )
                    }
                    return
                }
            }
        }

        /**
         * Fragment exit follows the same rule: only one callback of the current state hears it,
         * and it is removed after use if it is a burn-after-read sub-function callback.
         */
        override fun onStartExitFragment(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>) {
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                if (cb.stateId == currentState) {
                    cb.onStartExitFragment(fragment)
                    if (cb.isBurnAfterReader && cb.isOpenSubFunction) {
                        it.remove()
                        Logger.d(
                            "HRYTEST",
                            "[onStartExitFragment] RM at |openSubFunction|, cbs cnt = ${handlerCbs.size}"
                        )
                    }
                    return
                }
            }
        }

        /**
         * Element actions reach only the current state's first callback; when no callback is
         * registered for currentState, the action is ignored.
         */
        override fun onElementAction(transaction: ActionCommand) {
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                if (cb.stateId == currentState) {
                    cb.onElementAction(transaction)
                    if (cb.isBurnAfterReader && cb.isOpenSubFunction) {
                        it.remove()
                        Logger.d(
                            "HRYTEST",
                            "[onElementAction] RM at |openSubFunction|, cbs cnt = ${handlerCbs.size}"
                        )
                    }
                    return
                }
            }
        }

        /**
         * Lets the editor tell this page's bounder elements apart from its own elements by type
         * alone.
         */
        override fun isBounderElement(element: BaseElement): Boolean {
            return element is BounderElement
        }

        /**
         * Selection changes use the same single-callback dispatch. The removal check runs after
         * the callback returns, so it reads the flags as the callback left them.
         */
        override fun onElementSelectedChanged(
            oldSelected: BaseElement?,
            newSelected: BaseElement?,
            isNew: Boolean
        ) {

            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                if (cb.stateId == currentState) {
                    cb.onElementSelectedChanged(oldSelected, newSelected, isNew)
                    if (cb.isBurnAfterReader && cb.isOpenSubFunction) {
                        it.remove()
                        Logger.d(
                            "HRYTEST",
                            "[onElementSelectedChanged] RM at |openSubFunction|, cbs cnt = ${handlerCbs.size}"
                        )
                    }
                    return
                }
            }
        }
        /**
         * Shows the dialog only when the top activity is a TemplateActivity or EditActivity that
         * also implements CapabilityActivity and is a FragmentActivity. Any other top activity
         * gets no dialog.
         */
        override fun showLoadingDialog() {
            val activity = ActivityTracker2.getTopActivity()
            val capability = if (activity != null && (activity is TemplateActivity || activity is EditActivity)) {
                activity as? CapabilityActivity
            } else {
                null
            }
            if (capability != null) {
                if (capability !is FragmentActivity) {
                    return
                }
                capability.showLoadingDialog(R.string.loading, capability)
            }
        }
        /**
         * Dismissal uses the same top-activity test but skips the FragmentActivity check.
         */
        override fun dismissLoadingDialog() {
            val activity = ActivityTracker2.getTopActivity()
            val capability = if (activity != null && (activity is TemplateActivity || activity is EditActivity)) {
                activity as? CapabilityActivity
            } else {
                null
            }
            capability?.dismissLoadingDialog()
        }
    }

    /**
     * 用于响应PE开关模块，切换元素态等 再轮回到FragmentCallback中会侦测当前处在哪个状态 再将广播到对应的handlerCb状态响应
     */
    private val handlerCbs: MutableList<StateCallback> by lazy { ArrayList() }

    /**
     * 返回当前绑定的生命周期，未初始化时记录错误
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        // A null owner means initStateMachine was not called or clearMachineEnv already ran. The
        // problem is logged and reported through throwDebugException, and callers get null, so
        // their scope launches are skipped.
        if (lifecycleOwner == null) {
            Logger.e("GraphicStateMachine-StateMachine", "[owner] lifecycleOwner is EMPTY")
            throwDebugException(
                this,
                "[owner] lifecycleOwner is EMPTY, did u forget to call [initStateMachine] when act is created ?"
            )
        }
        return lifecycleOwner
    }

    /**
     * The machine counts as busy while the mutex is held or a target is recorded. clearMachineEnv
     * also takes the lock, so changes requested during its reset are refused.
     */
    private fun isSwitching() = stateLock.isLocked || switchingToState != null

    /**
     * 状态机本身的变更处，所有ui变更
     */
    private fun updateCurrentState(toState: Long) {
        Logger.i(
            "GraphicStateMachine-StateMachine",
            "[currentState] from state->${GraphicState.instance.nameOf(currentState)} to->${GraphicState.instance.nameOf(toState)}"
        )

        // Callbacks of the state being left are dropped before the assignment, so each hop of
        // changeStateInner clears the previous hop's callbacks. For example, a switch from A
        // through exit state E to T first removes A's callbacks, then E's.
        removeHandlerCb(currentState)
        currentState = toState
    }

    /**
     * Setting a null target after a non-null one ends a switch. Success means the machine ended in
     * that target, and a snapshot of pendingActions, sorted highest priority first, is answered on
     * the main thread.
     */
    private fun setSwitchingToState(state: Long?) {
        Logger.i(
            "GraphicStateMachine-StateMachine",
            "[switchingToState] reset current switchingToState-> ${
                GraphicState.instance.nameOf(
                    switchingToState
                )
            } to ${GraphicState.instance.nameOf(state)}"
        )
        val oldState = switchingToState
        if (state == null && oldState != null) {
            // For example, a switch to T that rolls back to R leaves currentState at R, so every
            // queued callback receives false.
            val res = oldState == currentState
            val pendingSize = pendingActions.size
            Logger.i(
                "GraphicStateMachine-StateMachine",
                "[switchingToState] try notify all pending actions with result -> $res, pending actions cnt -> $pendingSize"
            )
            // The list is copied before the clear at the end of this method, so the launched
            // coroutine still has every callback.
            val cloneActions = ArrayList(pendingActions)
            cloneActions.sortByDescending { it.priority }

            // A missing owner counts as DESTROYED. Below RESUMED, the queued callbacks are dropped
            // without ever being answered.
            if ((getLifecycleOwner()?.lifecycle?.currentState ?: Lifecycle.State.DESTROYED) >= Lifecycle.State.RESUMED) {
                getLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                    cloneActions.forEach { it.callback.invoke(res) }
                }
            }
        }
        // Any change of target discards queued actions, because they were waiting for a different
        // state. On the reset to null, this runs after the snapshot above was taken.
        if (switchingToState != state) {
            pendingActions.clear()
        }
        switchingToState = state
    }

    fun getStateMachineAio() = aio

    /**
     * Registers a callback that FragmentCallback reaches only while currentState equals
     * cb.stateId. Only one burn-after-read callback is kept: older ones are cancelled and removed
     * first, and the new one gets a one-second timeout.
     */
    fun addHandlerCb(cb: StateCallback) {
        Logger.d(
            "HRYTEST",
            "[addHandlerCb] add cb for state-> ${
                GraphicState.instance.nameOf(cb.stateId)
            } burnAfterRead-> ${cb.isBurnAfterReader} id-> ${cb.hashCode()}"
        )
        checkBurnAfterReaderConflicts(cb)
        handlerCbs.add(cb)
        Logger.d("HRYTEST", "[addHandlerCb] after add, cbs cnt = ${handlerCbs.size}")
        if (cb.isBurnAfterReader) {
            scheduleCbTimeout(cb)
        }
    }

    /**
     * 加入新的burnAfterReader回调前，取消并移除队列中已有的burnAfterReader回调
     */
    private fun checkBurnAfterReaderConflicts(stateCallback: StateCallback) {
        // Callbacks that are not burn-after-read never conflict, so they are added beside any
        // others.
        if (stateCallback.isBurnAfterReader) {
            val conflicts = handlerCbs.filter { it.isBurnAfterReader }
            if (conflicts.isNotEmpty()) {
                // Besides this report, the loop that follows cancels every older burn-after-read
                // callback and takes it out of the list, so the new one stands alone.
                throwDebugException(
                    this,
                    buildString {
                        append("[checkAddHandler] contains other burnAfterReader cbs in list")
                        append('\n')
                        conflicts.forEach { append(GraphicState.instance.nameOf(it.stateId)); append('\n') }
                    })
                val it = handlerCbs.iterator()
                while (it.hasNext()) {
                    val cb = it.next()
                    if (cb.isBurnAfterReader && conflicts.contains(cb)) {
                        cb.cancel()
                        it.remove()
                    }
                }
            }
        }
    }

    // burnAfterReader回调1秒后仍未被消费则取消并移除
    private fun scheduleCbTimeout(stateCallback: StateCallback) {
        if (!stateCallback.isBurnAfterReader) return
        // Runs through launchWhenResumed, so if the owner leaves RESUMED, the removal waits until
        // it is resumed again.
        getLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
            delay(1000)
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                val cb = it.next()
                // Matches by stateId, not by instance, and removes only the first match. If the
                // scheduled callback was already consumed and removed, another callback of the
                // same state may be removed instead, or none at all.
                if (cb.stateId == stateCallback.stateId) {
                    cb.cancel()
                    it.remove()
                    break
                }
            }
        }
    }

    /**
     * Removes every callback registered for the state, whatever its burn-after-read flag. removeIf
     * needs API 24, so older devices use the iterator instead.
     */
    fun removeHandlerCb(state: Long) {
        Logger.i("HRYTEST", "[rmHandlerCb] rm cb for state-> ${GraphicState.instance.nameOf(state)}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handlerCbs.removeIf { it.stateId == state }
        } else {
            val it = handlerCbs.iterator()
            while (it.hasNext()) {
                if (it.next().stateId == state) {
                    it.remove()
                }
            }
        }
        Logger.d("HRYTEST", "[rmHandlerCb] after rm, cbs cnt = ${handlerCbs.size}")
    }

    /**
     * An unknown state id counts as not being in that state after it is logged and reported, so
     * changeState still goes on to attempt it.
     */
    fun isInState(cmpState: Long): Boolean {
        if (!GraphicState.instance.getAllStates().keys.contains(cmpState)) {
            Logger.e("GraphicStateMachine-StateMachine", "[isInState] state not recognized -> $cmpState")
            throwDebugException(this, "[isInState] state not recognized -> $cmpState")
            return false
        }
        return currentState == cmpState
    }

    /**
     * Returns at once when the machine is already in the state. Otherwise it launches on the
     * owner's scope and gives up, logging only, if another switch is running. The caller is never
     * told whether the change succeeded.
     */
    fun changeState(state: Long, stateParams: Bundle? = null) {
        Logger.i(
            "GraphicStateMachine-StateMachine",
            "[changeState] toState -> ${GraphicState.instance.nameOf(state)}"
        )
        if (isInState(state)) return
        getLifecycleOwner()?.lifecycleScope?.launch {
            if (isSwitching()) {
                Logger.e(
                    "GraphicStateMachine-StateMachine",
                    "[changeState] state machine is switching to state -> ${
                        GraphicState.instance.nameOf(
                            switchingToState
                        )
                    }, ABORT this attempt"
                )
                return@launch
            } else {
                // The mutex ensures only one changeStateInner runs at a time.
                stateLock.withLock {
                    changeStateInner(state, stateParams)
                }
            }
        }
    }

    /**
     * Returns true only after the target handler's handle has run. A failed check returns false,
     * and a StateException rolls currentState back to rollBackState. The finally block always
     * clears switchingToState, which answers any pending withState callers.
     */
    internal suspend fun changeStateInner(state: Long, stateParams: Bundle?): Boolean {
        val oldState = currentState
        Logger.i(
            "GraphicStateMachine-StateMachine",
            "[changeStateInner] from state -> ${GraphicState.instance.nameOf(oldState)} to state -> ${
                GraphicState.instance.nameOf(
                    state
                )
            }"
        )
        try {
            // Recording the target first lets withState calls for the same state queue behind this
            // switch.
            setSwitchingToState(state)
            // 目标状态必须是ON状态或视频状态
            if (!(0L == (state and 0L) || 2L == (state and 2L))) {
                throwDebugException(this, "[changeStateInner] you need to explicitly input a ON state or Video state in order to perform state change your state:${
                    GraphicState.instance.nameOf(
                        oldState
                    )
                } is not qualified")
                // The finally block resets again, but with the target already null, that second
                // call answers nobody.
                setSwitchingToState(null)
                return false
            }
            // Both sides must be GraphicStateOnHandler instances, because the exit and enter hops
            // below come from these handlers.
            val toStateHandler =
                StateHandlerFactory.getInstance().getHandler(state) as? GraphicStateOnHandler
            val currentHandler =
                StateHandlerFactory.getInstance().getHandler(oldState) as? GraphicStateOnHandler
            if (toStateHandler == null || currentHandler == null) {
                val msg =
                    "[changeStateInner] can not find on handler currentHandler:${currentHandler != null} targetHandler:${toStateHandler != null}"
                Logger.e("GraphicStateMachine-StateMachine", msg)
                throwDebugException(this, msg)
                setSwitchingToState(null)
                return false
            }
            // The target handler decides whether it can be reached from the current state. A
            // refusal returns false, and the finally block still clears the switch.
            if (!toStateHandler.isStateHandled(oldState)) {
                Logger.e(
                    "GraphicStateMachine-StateMachine",
                    "[changeStateInner] the state u want to go to is CONFLICTED with current state -> ${
                        GraphicState.instance.nameOf(
                            oldState
                        )
                    } toState -> ${GraphicState.instance.nameOf(state)}"
                )
                return false
            }

            currentHandler.activatePendingUpdateSet()

            // 等待当前状态内部的元素任务全部完成
            currentHandler.awaitAllElementJobs()

            /** 执行当前状态的退出状态 **/
            val fromHandler = currentHandler.getExitState()
                ?.let { StateHandlerFactory.getInstance().getHandler(it) }
            // Each handle call receives the state the switch started from, not the previous hop.
            // For example, A to T via exit E and enter N calls E.handle(A), then N.handle(A), then
            // T.handle(A).
            fromHandler?.let {
                updateCurrentState(it.stateId)
                it.handle(oldState, stateParams)
            }

            /** 执行目标状态的进入状态 **/
            val toHandler = toStateHandler.getEnterState()
                ?.let { StateHandlerFactory.getInstance().getHandler(it) }
            toHandler?.let {
                updateCurrentState(it.stateId)
                it.handle(oldState, stateParams)
            }

            /** 进入目标状态本身 **/
            updateCurrentState(toStateHandler.stateId)
            // The target's pending update set is emptied right before it handles entry.
            toStateHandler.getPendingUpdateSet().clear()
            toStateHandler.handle(oldState, stateParams)
            return true
        } catch (e: StateException) {
            Logger.e(
                "GraphicStateMachine-StateMachine",
                "[changeStateInner] state change error happens, err code = ${e.errorCode} msg = ${e.msg} rollbackTo = ${
                    GraphicState.instance.nameOf(e.rollBackState)
                }"
            )
            // The rollback also goes through updateCurrentState, so callbacks of the hop where the
            // error surfaced are dropped. Pending callers then get true only if rollBackState
            // equals the target.
            updateCurrentState(e.rollBackState)
            return false
        } finally {
            setSwitchingToState(null)
        }
    }

    /**
     * 简单版本的回调，仅在状态切换成功时执行[doWhenStateChangeSuc]
     * */
    fun withStateSuc(
        state: Long,
        stateParams: Bundle? = null,
        priority: Int = 0,
        doWhenStateChangeSuc: () -> Unit
    ) {
        // A false result is swallowed, so the caller hears nothing when the change fails or is
        // refused.
        withState(state, stateParams, priority) {
            if (it) doWhenStateChangeSuc.invoke()
        }
    }

    /**
     * 对外，在对[state] 执行状态转移后触发回调。
     * 若状态机正切换到同一目标状态，则按优先级排队等待结果
     */
    fun withState(
        state: Long,
        stateParams: Bundle? = null,
        priority: Int = 0,
        doWhenStateChangeFinished: (Boolean) -> Unit
    ) {
        // The callback runs synchronously when the machine is already in the state. Otherwise it
        // runs later on the owner's scope with the result of the change.
        Logger.i(
            "GraphicStateMachine-StateMachine",
            "[withState] toState -> ${GraphicState.instance.nameOf(state)}"
        )
        if (currentState == Long.MAX_VALUE) {
            Logger.i(
                "GraphicStateMachine-StateMachine",
                "current state is NOT_INIT, this might be a BAD calling, dump it"
            )
        }
        // Answers true without touching the lock, even while a switch to another state is running.
        if (state == currentState) {
            doWhenStateChangeFinished.invoke(true)
            return
        }
        getLifecycleOwner()?.lifecycleScope?.launch {
            if (isSwitching()) {
                // A request joins a running switch only when that switch has the same target. Its
                // callback then waits in pendingActions for setSwitchingToState(null) and is
                // ordered by priority with the others.
                if (switchingToState != null && switchingToState == state) {
                    pendingActions.add(
                        PendingAction(
                            priority = priority,
                            callback = doWhenStateChangeFinished
                        )
                    )
                    Logger.e(
                        "GraphicStateMachine-StateMachine",
                        "[withState] state machine is switching to state -> ${
                            GraphicState.instance.nameOf(
                                switchingToState
                            )
                        }, PENDING this attempt"
                    )
                } else {
                    // A switch to a different target makes this request fail at once instead of
                    // waiting.
                    doWhenStateChangeFinished.invoke(false)
                    Logger.e(
                        "GraphicStateMachine-StateMachine",
                        "[withState] state machine is switching to state -> ${
                            GraphicState.instance.nameOf(
                                switchingToState
                            )
                        }, which is not equal to ur destination, ABORT this attempt"
                    )
                }
                return@launch
            } else {
                // The result reaches the callback only after the lock has been released.
                val res = stateLock.withLock {
                    changeStateInner(state, stateParams)
                }
                doWhenStateChangeFinished.invoke(res)
            }
        }
    }


    /**
     * Resets the singleton so that a later initStateMachine starts from nothing. The switch is
     * cleared first, while the owner is still bound; because the owner is already destroyed, any
     * queued callbacks are dropped rather than answered.
     */
    internal suspend fun clearMachineEnv() {
        setSwitchingToState(null)
        lifecycleOwner = null
        aio?.getHome()?.addFragmentListener(FragmentListener())
        aio = null
        StateHandlerFactory.getInstance().clearHandlers()
        handlerCbs.clear()
        pendingActions.clear()
        // Resetting currentState under the lock waits for any running changeStateInner to finish
        // first.
        stateLock.withLock {
            updateCurrentState(Long.MAX_VALUE)
        }
    }

    /**
     * Only the DESTROYED state triggers work; every other lifecycle event is just logged.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.i("GraphicStateMachine-StateMachine", "[onStateChanged] event -> $event")
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            source.lifecycle.removeObserver(this)
            Logger.i(
                "GraphicStateMachine-StateMachine",
                "[onStateChanged] detect in destroyed state, we do removeObserver"
            )
            // The owner's lifecycleScope is cancelled once the owner is destroyed, so the reset
            // runs in GlobalScope on the main thread instead.
            GlobalScope.launch(Dispatchers.Main) {
                Logger.i(
                    "GraphicStateMachine-StateMachine",
                    "[onStateChanged] detect in destroyed state, clear machine env"
                )
                clearMachineEnv()
            }
        }
    }

    /**
     * Must be called before any state change. It binds the owner and aio, observes the lifecycle
     * so that destruction resets the machine, attaches graphicCb to the home, builds the handlers
     * and clears old callbacks, then requests state 0.
     */
    fun initStateMachine(lifecycleOwner: LifecycleOwner, initParams: StateMachineAIO) {
        Logger.i("GraphicStateMachine-StateMachine", "[initStateMachine] start")
        initParams.setLifecycleOwner(lifecycleOwner)
        aio = initParams
        this.lifecycleOwner = lifecycleOwner
        getLifecycleOwner()?.apply {
            lifecycle.addObserver(this@GraphicStateMachine)
        }

        initParams.getHome()?.apply {
            addFragmentListener(graphicCb)
        }

        StateHandlerFactory.getInstance().initHandlers(this)
        handlerCbs.clear()

        // Moves from the uninitialized value to state 0 through the normal withState path; the
        // result is only logged.
        withState(0L) {
            Logger.i("GraphicStateMachine-StateMachine", "[initStateMachine] init result -> $it")
        }
    }

}
