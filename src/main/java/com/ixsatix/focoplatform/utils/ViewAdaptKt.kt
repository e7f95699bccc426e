/*
 * Scales views from a 375-unit design width to the real screen width. adaptView reads a view's
 * current size, margins, padding and ConstraintLayout gone margins in pixels, rounds each to dp
 * with the cached density, and writes it back through the setUIView helpers. Those helpers
 * multiply by screen width over 375. adaptViewGroup walks a whole tree, and conductAdapt and
 * conductAdaptRoot are the entry points.
 */
package com.ixsatix.focoplatform.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

/**
 * 设计图大小
 */
private const val DESIGN_SIZE = 375

/** 屏幕的宽度 */
private val screenWidthLazy by lazy { DensityUtils.getScreenWidth(IxsatixApplication.getContext()) }

/**
 * Width is read once and cached for the process. Height and status-bar height are queried on each
 * call.
 */
fun getScreenWidth(): Int = screenWidthLazy

/** 屏幕的高度 */
fun getScreenHeight(): Int = DensityUtils.getScreenHeight(IxsatixApplication.getContext())

/** 状态栏的高度 */
fun getStatusBarHeight(): Int = DensityUtils.getStatusBarHeight(IxsatixApplication.getContext())

/** 设备密度 */
private val densityLazy: Float by lazy { IxsatixApplication.getContext().resources.displayMetrics.density }

private fun getDensity(): Float = densityLazy

/**
 * 适配px数值
 */
fun adaptPx(px: Float): Float = getScreenWidth().toFloat() / DESIGN_SIZE * px

/**
 * Rounds to the nearest whole dp: at density 3, 100 px gives 33.33 + 0.5, which truncates to 33. A
 * zero pixel value returns the fallback instead. Callers pass -1 for sizes, so setUIViewSize
 * leaves them unchanged, and 0 for margins and padding.
 */
private fun pxToDp(pxValue: Int, ifZeroReturnOld: Float): Float {
    return if (pxValue != 0) ((pxValue / getDensity()) + 0.5f).toInt().toFloat() else ifZeroReturnOld
}

/**
 * With adapt, each value is scaled by screen width over 375 and truncated. On a 1080-px-wide
 * screen, 20 becomes 1080 / 375 × 20 = 57.6, which truncates to 57 px. Without adapt, the value is
 * used as raw pixels.
 */
fun View.setUIViewPadding(
    leftDp: Float = 0f,
    topDp: Float = 0f,
    rightDp: Float = 0f,
    bottomDp: Float = 0f,
    adapt: Boolean = true
) {
    this.setPadding(
        if (adapt) {
            adaptPx(leftDp).toInt()
        } else {
            leftDp.toInt()
        },
        if (adapt) {
            adaptPx(topDp).toInt()
        } else {
            topDp.toInt()
        },
        if (adapt) {
            adaptPx(rightDp).toInt()
        } else {
            rightDp.toInt()
        },
        if (adapt) {
            adaptPx(bottomDp).toInt()
        } else {
            bottomDp.toInt()
        }
    )
}

fun View.setUIViewSize(
    widthDp: Float = -1f,
    heightDp: Float = -1f,
    adapt: Boolean = true
) {
    // A negative value leaves that dimension untouched, and nothing changes when the view has no
    // layout params yet.
    if (layoutParams != null) {
        if (widthDp >= 0) {
            layoutParams.width = if (adapt) {
                adaptPx(widthDp).toInt()
            } else {
                widthDp.toInt()
            }
        }

        if (heightDp >= 0) {
            layoutParams.height = if (adapt) {
                adaptPx(heightDp).toInt()
            } else {
                heightDp.toInt()
            }
        }
    }
}

/**
 * 适配View
 */
fun adaptView(view: View, skipSize: Boolean = false) {
    // A view that has not been laid out has width and height 0, which pxToDp maps to -1, so its
    // size is kept. At density 3 on a 1080-px screen, 100 px becomes 33 dp, then 33 × 1080 / 375 =
    // 95 px.
    if (!skipSize) {
        view.setUIViewSize(
            pxToDp(view.width, -1f),
            pxToDp(view.height, -1f)
        )
    }
    view.setUIViewMargins(
        pxToDp((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0f),
        pxToDp((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, 0f),
        pxToDp((view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, 0f),
        pxToDp((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0, 0f)
    )
    view.setUIViewPadding(
        pxToDp(view.paddingLeft, 0f),
        pxToDp(view.paddingTop, 0f),
        pxToDp(view.paddingRight, 0f),
        pxToDp(view.paddingBottom, 0f)
    )
    view.layoutParams.let {
        if (it is ConstraintLayout.LayoutParams) {
            view.setUIViewGoneMargins(
                pxToDp(it.goneLeftMargin, 0f),
                pxToDp(it.goneTopMargin, 0f),
                pxToDp(it.goneRightMargin, 0f),
                pxToDp(it.goneBottomMargin, 0f)
            )
        }
    }
    // Margins and gone margins are written straight into the layout params, which does not by
    // itself trigger a new layout pass.
    view.requestLayout()
}

/**
 * 递归遍历执行 adaptView
 */
fun adaptViewGroup(viewGroup: ViewGroup, skipSize: Boolean = false) {
    adaptView(viewGroup, skipSize)
    // Children of RecyclerView and ListView are skipped, though the list view itself is adapted.
    // skipSize applies only to the group passed in, so every descendant gets its size adapted.
    if (viewGroup.childCount > 0 && viewGroup !is RecyclerView && viewGroup !is ListView) {
        for (index in 0..viewGroup.childCount) {
            viewGroup.getChildAt(index)?.let { child ->
                when (child) {
                    is ViewGroup -> adaptViewGroup(child, false)
                    else -> adaptView(child, false)
                }
            }
        }
    }
}

fun View.setUIViewMargins(
    leftDp: Float = 0f,
    topDp: Float = 0f,
    rightDp: Float = 0f,
    bottomDp: Float = 0f,
    adapt: Boolean = true
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.leftMargin = if (adapt) {
            adaptPx(leftDp)
        } else {
            leftDp
        }.toInt()
        it.topMargin = if (adapt) {
            adaptPx(topDp)
        } else {
            topDp
        }.toInt()

        it.rightMargin = if (adapt) {
            adaptPx(rightDp)
        } else {
            rightDp
        }.toInt()

        it.bottomMargin = if (adapt) {
            adaptPx(bottomDp)
        } else {
            bottomDp
        }.toInt()
    }
}

fun View.setUIViewGoneMargins(
    leftDp: Float = 0f,
    topDp: Float = 0f,
    rightDp: Float = 0f,
    bottomDp: Float = 0f,
    adapt: Boolean = true
) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
        it.goneLeftMargin = if (adapt) {
            adaptPx(leftDp)
        } else {
            leftDp
        }.toInt()
        it.goneTopMargin = if (adapt) {
            adaptPx(topDp)
        } else {
            topDp
        }.toInt()

        it.goneRightMargin = if (adapt) {
            adaptPx(rightDp)
        } else {
            rightDp
        }.toInt()

        it.goneBottomMargin = if (adapt) {
            adaptPx(bottomDp)
        } else {
            bottomDp
        }.toInt()
    }
}

/**
 * 单独进行View进行适配处理
 */
fun View.conductAdapt() {
    when (this) {
        is ViewGroup -> adaptViewGroup(this)
        else -> adaptView(this)
    }
}

/**
 * 单独进行直接的ViewGroup View进行适配处理
 */
fun View.conductAdaptRoot() {
    // Width 375 with adapt equals the full screen width, and the root's height stays as it was.
    // skipSize then stops adaptView from overwriting this width with the converted current one.
    this.setUIViewSize(DESIGN_SIZE.toFloat())
    when (this) {
        is ViewGroup -> adaptViewGroup(this, true)
        else -> adaptView(this, true)
    }
}
