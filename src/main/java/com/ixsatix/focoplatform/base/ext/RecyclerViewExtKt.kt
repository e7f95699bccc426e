/*
 * Ties Glide image loading to a RecyclerView's scroll state: requests pause while the list moves
 * and resume once it comes to rest.
 */
@file:JvmName("RecyclerViewExtKt")

package com.ixsatix.focoplatform.base.ext

import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp

/**
 * 滚动时候不需要勒
 * */
fun RecyclerView.bindGlideSlide() {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Dragging and settling both fall to the else branch and pause; checking isPaused
            // first skips redundant pause or resume calls.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (GlideApp.with(IxsatixApplication.getContext()).isPaused) {
                        GlideApp.with(IxsatixApplication.getContext()).resumeRequests()
                    }
                }
                else -> {
                    if (!GlideApp.with(IxsatixApplication.getContext()).isPaused) {
                        GlideApp.with(IxsatixApplication.getContext()).pauseRequests()
                    }
                }
            }
        }
    })
}
