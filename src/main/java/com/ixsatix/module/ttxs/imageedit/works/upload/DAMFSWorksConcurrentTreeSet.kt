/*
 * Keeps DAMFS works upload tasks in a sorted set that several threads can change, locking mutating
 * and end-reading methods on the set instance through @Synchronized. add replaces any task that
 * compares equal instead of keeping the old one, so the set holds at most one task per ordering
 * key.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import androidx.annotation.RequiresApi
import java.util.TreeSet
import java.util.function.Predicate

class DAMFSWorksConcurrentTreeSet : TreeSet<DAMFSWorksUploaderTask>() {

    @Synchronized
    override fun add(element: DAMFSWorksUploaderTask): Boolean {
        // TreeSet matches elements by natural ordering, so an element that compares as 0 is
        // removed first and the new instance takes its place; both steps run under one lock.
        if (contains(element)) {
            remove(element)
        }
        return super.add(element)
    }

    @Synchronized
    override fun remove(element: DAMFSWorksUploaderTask): Boolean {
        return super.remove(element)
    }

    @Synchronized
    override fun contains(element: DAMFSWorksUploaderTask): Boolean {
        return super.contains(element)
    }

    @get:Synchronized
    override val size: Int
        get() = super.size

    @Synchronized
    override fun first(): DAMFSWorksUploaderTask? {
        return super.first()
    }

    @Synchronized
    override fun last(): DAMFSWorksUploaderTask? {
        return super.last()
    }

    @Synchronized
    override fun pollFirst(): DAMFSWorksUploaderTask? {
        return super.pollFirst()
    }

    @Synchronized
    override fun pollLast(): DAMFSWorksUploaderTask? {
        return super.pollLast()
    }

    @Synchronized
    override fun addAll(elements: Collection<DAMFSWorksUploaderTask>): Boolean {
        return super.addAll(elements)
    }

    @Synchronized
    override fun removeAll(elements: Collection<DAMFSWorksUploaderTask>): Boolean {
        return super.removeAll(elements)
    }

    /**
     * Collection.removeIf is available on Android only from API 24.
     */
    @RequiresApi(24)
    @Synchronized
    override fun removeIf(filter: Predicate<in DAMFSWorksUploaderTask>): Boolean {
        return super.removeIf(filter)
    }
}
