/*
 * Splits a two-finger touch stream into either a scale gesture or a rotation gesture, never both
 * at once. handleMotionEvent records where the two fingers start, then uses their later movement
 * to set gestureMode. Once a mode is set, it stays until fewer than two fingers remain or the
 * gesture is cancelled. onTouchEvent feeds every event to handleMotionEvent first and then to the
 * two detectors. The wrapped listeners built in init read gestureMode when the detectors call
 * them, so only the chosen gesture reaches the caller's listener.
 */
package com.ixsatix.foundations.framework.gesture

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.hypot

/**
 * connection GestureDetector And RotationDetector Helper
 */
class ScaleRotateGestureHelper(
    context: Context?,
    scaleGestureListener: GDScaleGestureDetector.ScaleGestureListener,
    rotationGestureListener: RotationDetector.RotationGestureListener
) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class UseGestureMode

    /**
     * scale detector
     */
    private val scaleDetector: GDScaleGestureDetector

    /**
     * rotate detector
     */
    private val rotationDetector: RotationDetector


    /**
     * Caller-supplied listeners; the wrapped listeners in init forward to these only while the
     * matching mode is active.
     */
    private val scaleListener: GDScaleGestureDetector.ScaleGestureListener
    private val rotationListener: RotationDetector.RotationGestureListener

    /**
     * Start positions of the two fingers, measured against the current positions to find the angle
     * and the change in length.
     */
    private var secondStartX = 0f
    private var secondStartY = 0f
    private var firstStartX = 0f
    private var firstStartY = 0f

    /**
     * Event indexes of the two tracked pointers; -1 means no pair is being tracked, and
     * ACTION_MOVE then does nothing.
     */
    private var firstPointerIndex = 0
    private var secondPointerIndex = 0

    /**
     * Set when a second finger lands; the next move re-captures the start positions and the start
     * time instead of classifying.
     */
    private var startPending = false

    /**
     * Uptime in milliseconds at that first move, used to apply the 80 ms decision window.
     */
    private var startTime: Long = 0
    /**
     * 0:none mode
     * 1:scale mode
     * 2:rotation mode
     */
    private var gestureMode = 0

    fun handleMotionEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                if (event.pointerCount >= 2) {
                    // Looking up the ids of pointers 0 and 1 gives back the indexes of the first
                    // two pointers in this event; either one being -1 aborts the setup.
                    firstPointerIndex = event.findPointerIndex(event.getPointerId(0))
                    secondPointerIndex = event.findPointerIndex(event.getPointerId(1))
                    if (firstPointerIndex == -1 || secondPointerIndex == -1) {
                        return
                    }
                    secondStartX = event.getX(firstPointerIndex)
                    secondStartY = event.getY(firstPointerIndex)
                    firstStartX = event.getX(secondPointerIndex)
                    firstStartY = event.getY(secondPointerIndex)
                    startPending = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (firstPointerIndex == -1 || secondPointerIndex == -1 || event.pointerCount < 2) {
                    return
                }
                val firstX = event.getX(firstPointerIndex)
                val firstY = event.getY(firstPointerIndex)
                val secondX = event.getX(secondPointerIndex)
                val secondY = event.getY(secondPointerIndex)
                // The first move after touchdown only sets the baseline and the clock, so
                // classification always compares against positions seen during movement.
                if (startPending) {
                    startPending = false
                    secondStartX = secondX
                    secondStartY = secondY
                    firstStartX = firstX
                    firstStartY = firstY
                    startTime = SystemClock.uptimeMillis()
                    return
                }

                // Classification runs only while undecided; after that the mode is locked for the
                // rest of the gesture.
                if (gestureMode == 0) {
                    val angle =
                        RotationDetector.calculateAngle(
                            secondStartX, secondStartY,
                            firstStartX, firstStartY,
                            secondX, secondY,
                            firstX, firstY
                        )
                    val initialLength = hypot(
                            (secondStartX - firstStartX).absoluteValue.toDouble(),
                            (secondStartY - firstStartY).absoluteValue.toDouble()
                        )

                    val lineCurrentLength = hypot(
                            (secondX - firstX).absoluteValue.toDouble(),
                            (secondY - firstY).absoluteValue.toDouble()
                        )
                    // Multiplying by the cosine of the turn angle (treated as degrees) removes the
                    // stretch that comes from turning. For example, length 110 at 20° gives about
                    // 103.4.
                    val currentLength = lineCurrentLength * cos(Math.toRadians(angle.toDouble()))

                    // Relative change in length. Start 100 and projected 103.4 gives 0.034.
                    val currentOffset = (currentLength - initialLength).absoluteValue / initialLength

                    // Before 80 ms: a length change over 3% picks scale; otherwise an angle over
                    // 5° picks rotation; otherwise the mode stays undecided. From 80 ms on, a
                    // decision is forced: rotation if the length barely changed or the angle is
                    // over 5°, else scale. The 0.034 / 20° example is scale early and rotation
                    // late.
                    if (SystemClock.uptimeMillis() - startTime >= 80) {
                        gestureMode = if (currentOffset <= 0.03f || angle > 5f) 2 else 1
                    } else {
                        if (currentOffset > 0.03f) {
                            gestureMode = 1
                        } else if (angle > 5f) {
                            gestureMode = 2
                        }
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                // pointerCount still includes the lifting finger, so lifting one of two fingers
                // leaves one and resets tracking and mode.
                if (event.pointerCount - 1 < 2) {
                    firstPointerIndex = -1
                    secondPointerIndex = -1
                    gestureMode = 0
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                firstPointerIndex = -1
                secondPointerIndex = -1
                gestureMode = 0
            }
            else -> {
            }
        }
    }

    val isScaling: Boolean get() = scaleDetector.isInProgress

    fun setQuickScaleEnabled(enable: Boolean) {
        scaleDetector.setQuickScaleEnabled(enable)
    }

    /**
     * set rotate function enabled
     */
    var isRotateEnabled = true

    /**
     * set scale function enabled
     */
    var isScaleEnabled = true

    /**
     * on touch event
     *
     * @param event
     * touch event
     * @return boolean event consumed or not .
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // Classification runs only when both gestures are enabled. With just one enabled, the mode
        // is forced so that its listener always fires. It runs before the detectors so they see an
        // up-to-date mode. Always reports the event as consumed, even when both gestures are
        // disabled.
        if (isScaleEnabled && isRotateEnabled) {
            handleMotionEvent(event)
        }
        if (isScaleEnabled) {
            if (!isRotateEnabled) {
                gestureMode = 1
            }
            scaleDetector.onTouchEvent(event)
        }
        if (isRotateEnabled) {
            if (!isScaleEnabled) {
                gestureMode = 2
            }
            rotationDetector.onTouchEvent(event)
        }
        return true
    }

    init {
        this.scaleListener = scaleGestureListener
        this.rotationListener = rotationGestureListener
        scaleDetector = GDScaleGestureDetector(context,
            object : GDScaleGestureDetector.ScaleGestureListener {
                override fun onScale(detector: GDScaleGestureDetector): Boolean {
                    // onScale and onScaleBegin are blocked outside scale mode, but onScaleEnd is
                    // always forwarded.
                    if (gestureMode != 1) {
                        return false
                    }
                    return scaleListener.onScale(detector)
                }

                override fun onScaleBegin(detector: GDScaleGestureDetector): Boolean {
                    if (gestureMode != 1) {
                        return false
                    }
                    return scaleListener.onScaleBegin(detector)
                }

                override fun onScaleEnd(detector: GDScaleGestureDetector) {
                    scaleListener.onScaleEnd(detector)
                }
            })
        rotationDetector = RotationDetector(object : RotationDetector.RotationGestureListener {
            override fun onRotate(detector: RotationDetector): Boolean {
                // Rotation callbacks reach the caller only while rotation mode is active.
                if (gestureMode != 2) {
                    return false
                }
                return rotationListener.onRotate(detector)
            }
        })
    }

    companion object
}
