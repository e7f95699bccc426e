/*
 * Pins each element, keyed by its identify value, to one single-thread executor, so tasks for the
 * same element run in order. Elements are spread over at most 10 executors. Two shared instances
 * exist, one for export and one for normal rendering. Two maps keep the binding both ways: element
 * id to executor, and executor to the set of bound ids. The size of that set is the executor's
 * load. Public methods are synchronized and call the private helpers, which take no lock of their
 * own.
 */
package com.ixsatix.painter.core.threadpool

import com.ixsatix.painter.core.model.BaseElement
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Desc   : 为每个元素绑定固定的单线程执行器，最多创建 10 个
 */
class RendererThreadManager {

    companion object {
        @JvmStatic
        fun clearAll() {
            // After this, every element gets bound anew on its next task or getExecutor call.
            instanceObject.reset()
            exportInstanceObject.reset()
        }

        @JvmStatic
        fun obtainInstance(isExport: Boolean): RendererThreadManager {
            return if (isExport) exportInstanceObject else instanceObject
        }

        private val instanceObject: RendererThreadManager by lazy { RendererThreadManager() }

        private val exportInstanceObject: RendererThreadManager by lazy { RendererThreadManager() }
    }

    private val threadExecutors: MutableList<ExecutorService> by lazy { mutableListOf() }

    private val element2ExecutorMap: HashMap<Long, ExecutorService> by lazy { hashMapOf() }

    private val executor2ElementsMap: HashMap<ExecutorService, MutableSet<Long>> by lazy { hashMapOf() }

    private fun createExecutor(): ExecutorService {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        threadExecutors += singleThreadExecutor
        return singleThreadExecutor
    }

    private fun obtainExecutor(identify: Long): ExecutorService {
        // Example: with three executors holding 2, 1 and 1 ids, the least busy one still has an
        // id, so a fourth executor is created. Once 10 executors exist, a new id joins whichever
        // executor has the fewest ids.
        var leastBusyExecutor = findLeastBusyExecutor()
        // 未达上限且没有空闲的执行器时新建一个
        if (threadExecutors.size != 10 && (leastBusyExecutor == null || executor2ElementsMap[leastBusyExecutor]?.isEmpty() != true)) {
            val executor = createExecutor()
            bindElementToExecutor(identify, executor)
            return executor
        }
        if (leastBusyExecutor == null) {
            leastBusyExecutor = threadExecutors[0]
        }
        bindElementToExecutor(identify, leastBusyExecutor)
        return leastBusyExecutor
    }

    /**
     * Scans executors linearly and keeps the first one with the smallest set, in HashMap order.
     * Sets emptied by unbindElement stay as keys with size 0, so those executors win.
     */
    private fun findLeastBusyExecutor(): ExecutorService? {
        return executor2ElementsMap.keys.run {
            val iterator = this.iterator()
            var result: ExecutorService? = null
            if (!iterator.hasNext())
                return@run result
            else result = iterator.next()
            var count: Int = executor2ElementsMap[result]?.size ?: 0
            while (iterator.hasNext()) {
                val nextExecutor = iterator.next()
                val itemCount = executor2ElementsMap[nextExecutor]?.size ?: 0
                if (count > itemCount) {
                    count = itemCount
                    result = nextExecutor
                }
            }
            result
        }
    }

    private fun bindElementToExecutor(identify: Long, executor: ExecutorService) {
        element2ExecutorMap[identify] = executor
        // The id set is created on the first bind. Executor keys are removed only by reset.
        if (executor2ElementsMap[executor] == null) {
            executor2ElementsMap[executor] = hashSetOf()
        }
        executor2ElementsMap[executor]?.add(identify)
    }

    @Synchronized
    fun reset() {
        threadExecutors.forEach { it.shutdown() }
        threadExecutors.clear()
        element2ExecutorMap.clear()
        executor2ElementsMap.clear()
    }

    @Synchronized
    fun execute2(task: Task) {
        // Tasks for an already bound id always go to the same executor, so they run in the order
        // they were submitted.
        val identify = task.element.getIdentify()
        if (element2ExecutorMap.containsKey(identify)) {
            element2ExecutorMap[identify]?.execute { task.runnable.run() }
        } else {
            obtainExecutor(identify).execute { task.runnable.run() }
        }
    }

    @Synchronized
    fun getExecutor(element: BaseElement): ExecutorService {
        val identify = element.getIdentify()
        // Binds the element if it is not bound yet, so calling this adds to load just like
        // execute2 does.
        return element2ExecutorMap[identify] ?: obtainExecutor(identify)
    }

    @Synchronized
    fun unbindElement(element: BaseElement) {
        val identify = element.getIdentify()
        // The executor keeps running and stays tracked with one fewer id, so it can be handed to
        // the next new element.
        element2ExecutorMap[identify]?.let { executor ->
            element2ExecutorMap.remove(identify)
            executor2ElementsMap[executor]?.remove(identify)
        }
    }

    /**
     * The element's identify value chooses the executor, and the runnable is the work run on it.
     */
    data class Task(val element: BaseElement, val runnable: Runnable)
}
