/*
 * Combines several AnimationRender interceptors into one answer for the intercept, interceptMove
 * and interceptSelect gesture checks. Each check walks the registered entries in the order they
 * were added and folds their answers into one Boolean, with each entry's Duty deciding how it
 * merges with the result so far. Because the fold runs left to right, the order of addInterceptor
 * calls decides the outcome. With no entries, every check falls back to the inherited
 * AnimationRender default.
 */
package com.ixsatix.video.clip.edit.view.base.graphic

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.view.AnimationRender

/**
 * 元素手势 intercept 拦截链
 */
class GestureInterceptorChain : AnimationRender {
    /**
     * The Duty only affects how this entry merges with the result so far; the first entry starts
     * from false.
     */
    enum class Duty {
        EXCLUSIVE, // 独占，单一判定
        OR,  // 只要前面有true后面都为true，这样前面无论怎么写，必然true
        AND // 如果前面为true，则需要后面也为true，才算true，这样前面为false即为false
    }

    /**
     * Pairs an interceptor with the Duty used to merge its answer into the chain.
     */
    data class GestureInterceptorOfDuty(val interceptor: AnimationRender, val duty: Duty)

    /**
     * Entries are kept in insertion order, and duplicates are allowed, so one interceptor added
     * twice is consulted twice.
     */
    private val interceptors: MutableList<GestureInterceptorOfDuty> by lazy {
        mutableListOf()
    }

    /**
     * Folds the entries left to right. For example, with [OR a→true, AND b→false, OR c→true] the
     * result goes false→true→false→true and ends as true. An AND entry at the front always yields
     * false.
     */
    override fun intercept(element: BaseElement, point: Int): Boolean {
        if (interceptors.isEmpty()) return super.intercept(element, point)
        var result = false
        interceptors.forEach {
            result = when (it.duty) {
                Duty.EXCLUSIVE -> {
                    // Any earlier result is thrown away, so an EXCLUSIVE entry alone decides the
                    // outcome up to that point.
                    it.interceptor.intercept(element, point)
                }
                Duty.AND -> {
                    // Because of short-circuiting, this interceptor is not called when the result
                    // so far is false.
                    result && it.interceptor.intercept(element, point)
                }
                Duty.OR -> {
                    // This interceptor is not called when the result so far is already true.
                    result || it.interceptor.intercept(element, point)
                }
            }
        }
        return result
    }

    /**
     * Uses the same left-to-right fold and short-circuit rules as intercept, applied to
     * interceptMove.
     */
    override fun interceptMove(element: BaseElement): Boolean {
        if (interceptors.isEmpty()) return super.interceptMove(element)
        var result = false
        interceptors.forEach {
            result = when (it.duty) {
                Duty.EXCLUSIVE -> {
                    it.interceptor.interceptMove(element)
                }
                Duty.AND -> {
                    result && it.interceptor.interceptMove(element)
                }
                Duty.OR -> {
                    result || it.interceptor.interceptMove(element)
                }
            }
        }
        return result
    }

    /**
     * Uses the same fold as intercept, applied to interceptSelect.
     */
    override fun interceptSelect(element: BaseElement): Boolean {
        if (interceptors.isEmpty()) return super.interceptSelect(element)
        var result = false
        interceptors.forEach {
            result = when (it.duty) {
                Duty.EXCLUSIVE -> {
                    it.interceptor.interceptSelect(element)
                }
                Duty.AND -> {
                    result && it.interceptor.interceptSelect(element)
                }
                Duty.OR -> {
                    result || it.interceptor.interceptSelect(element)
                }
            }
        }
        return result
    }

    /**
     * Appends to the end of the chain, so later entries can override earlier ones.
     */
    fun addInterceptor(interceptor: GestureInterceptorOfDuty) {
        interceptors.add(interceptor)
    }

}
