/*
 * Holds the state, identity and one-shot completion callback shared by all transfer tasks.
 * Subclasses implement execute and call the protected invoke helpers, while the state setter
 * re-arms completion whenever the task returns to PENDING.
 */
package com.ixsatix.oss.models

import androidx.annotation.FloatRange

abstract class GDOSSBaseTask {

    enum class GDOSSTaskState {
        PENDING, EXECUTING,
        SUCCESSFUL,
        FAILED, CANCELED
    }

    /**
     * Must be assigned before equals, hashCode or anything else reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskIdentifier: String

    interface TaskStateListener {
        fun onStateChanged(task: GDOSSBaseTask)
    }

    private var completeCallbackInvoked = false

    private var completeCallback: (() -> Unit)? = null

    fun setCompleteCallback(completeCallback: () -> Unit) {
        this.completeCallback = completeCallback
    }

    // The complete callback fires at most once until the task is reset to PENDING
    protected fun invokeCompleteCallback() {
        // The flag is set only after the callback returns, so a callback that throws leaves it
        // unset and a later call fires again.
        if (completeCallback != null&&!completeCallbackInvoked) {
            completeCallback!!.invoke()
            completeCallbackInvoked = true
        }
    }

    private var progressCallback : ((Float)->Unit) ? = null

    fun setProgressCallback(progressCallback: (Float) -> Unit) {
        this.progressCallback = progressCallback
    }

    protected fun invokeProgressCallback(@FloatRange(from = 0.0, to = 1.0) progress: Float){
        progressCallback?.let { it(progress) }
    }

    var stateListener: TaskStateListener? = null

    var errorMessage: String? = null

    /**
     * Every assignment notifies stateListener, even when the value is unchanged.
     */
    var state: GDOSSTaskState = GDOSSTaskState.PENDING
        set(value) {
            field = value
            if (value == GDOSSTaskState.PENDING){
                completeCallbackInvoked = false
            }
            stateListener?.onStateChanged(this)
        }

    /**
     * Equality needs the same concrete class and identifier, so a group and a single task with
     * equal identifiers still differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false
            else -> taskIdentifier == (other as GDOSSBaseTask).taskIdentifier
        }
    }

    override fun hashCode(): Int {
        return taskIdentifier.hashCode()
    }

    abstract fun execute()
}
