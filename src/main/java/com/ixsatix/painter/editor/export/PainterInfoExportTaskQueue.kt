/*
 * Deque of export tasks with lookups by taskId, built on ConcurrentLinkedDeque so iteration
 * tolerates concurrent changes. getTask and hasContains scan from the head and stop at the first
 * match. pollTask pairs that scan with removal of the matching instance.
 */
package com.ixsatix.painter.editor.export

import java.util.concurrent.ConcurrentLinkedDeque

class PainterInfoExportTaskQueue : ConcurrentLinkedDeque<PainterInfoExportTask?>() {
    override val size: Int
        get() = super.size

    override fun contains(element: PainterInfoExportTask?): Boolean {
        return super.contains(element)
    }

    override fun remove(element: PainterInfoExportTask?): Boolean {
        return super.remove(element)
    }

    fun getTask(taskId: String): PainterInfoExportTask? {
        for (task in this) {
            if (task!!.taskId == taskId) {
                return task
            }
        }
        return null
    }

    fun hasContains(taskId: String): Boolean {
        for (task in this) {
            if (task!!.taskId == taskId) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null and leaves the queue unchanged when no task has this id.
     */
    fun pollTask(taskId: String): PainterInfoExportTask? {
        val task = getTask(taskId)
        if (task != null) {
            remove(task)
        }
        return task
    }
}
