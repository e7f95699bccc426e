/*
 * Keeps one process-wide registry that maps graphic state ids to the handlers responsible for
 * them. initHandlers must run before any lookup: it empties the map and registers a fresh handler
 * for every known state, each bound to the given state machine. register checks that each key
 * equals the handler's stateId and, for on handlers, that their enter and exit states fall in the
 * same group (id shr 3). getHandler and findHandler are plain map lookups that give null for any
 * state not registered.
 */
package com.ixsatix.video.clip.graphic.handler.base

import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.GraphicState
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StickerEditInHandler
import com.ixsatix.video.clip.graphic.handler.sticker.StickerMenuInHandler
import com.ixsatix.video.clip.graphic.handler.sticker.StickerMenuOnHandler
import com.ixsatix.video.clip.graphic.handler.text.TextEditInHandler
import com.ixsatix.video.clip.graphic.handler.text.TextEditOnHandler
import com.ixsatix.video.clip.graphic.handler.text.TextEditOutHandler
import com.ixsatix.video.clip.graphic.handler.text.TextMenuInHandler
import com.ixsatix.video.clip.graphic.handler.text.TextMenuOnHandler
import com.ixsatix.video.clip.graphic.handler.text.TextMenuOutHandler
import com.ixsatix.video.clip.graphic.handler.video.VideoDefaultHandler
import com.ixsatix.video.clip.graphic.handler.video.VideoStateHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkEditInHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkEditOnHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkEditOutHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkMenuInHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkMenuOnHandler
import com.ixsatix.video.clip.graphic.handler.watermark.WatermarkMenuOutHandler

/**
 * <pre>
 *
 *  StateHandlerFactory available to get the StateHandler according to the [GraphicState]
 * </pre>
 */
class StateHandlerFactory private constructor() {

    /**
     * Keyed by state id; a later register with the same key replaces the earlier handler.
     */
    private val handlerContainers by lazy { hashMapOf<Long, GraphicStateHandler?>() }

    private fun register(targetState: Long, handler: GraphicStateHandler) {
        // A mismatch is only reported; the handler is still stored under targetState whenever
        // throwDebugException returns.
        if (targetState != handler.stateId) {
            throwDebugException(this, "the target state you defined in Factory should be equal to [responsibleForState], target->${GraphicState.nameOf(targetState)}, in->${GraphicState.nameOf(handler.stateId)}")
        }
        if (handler is GraphicStateOnHandler) {
            // For the on handler at 42: 42 shr 3 = 5, and 41 and 43 also give 5, so neither check
            // fires; a null enter or exit state is not checked.
            val onState = targetState shr 3
            handler.enterState?.takeIf { onState != it shr 3 }?.let {
                throwDebugException(this, "the target state you defined in Factory should be consist with the target IN state, target->${GraphicState.nameOf(targetState)}, in->${GraphicState.nameOf(it)}")
            }
            handler.exitState?.takeIf { onState != it shr 3 }?.let {
                throwDebugException(this, "the target state you defined in Factory should be consist with the target OUT state, target->${GraphicState.nameOf(targetState)}, in->${GraphicState.nameOf(it)}")
            }
        }
        handlerContainers[targetState] = handler
    }

    fun clear4() {
        handlerContainers.clear()
    }

    fun getHandler(graphicState: Long): GraphicStateHandler? {
        return findHandler(graphicState)
    }

    /**
     * Returns null for any id never registered, or for every id after clear4.
     */
    fun findHandler(targetState: Long): GraphicStateHandler? {
        return handlerContainers[targetState]
    }

    companion object {
        /**
         * Holder creates the single instance the first time it is used. All callers share it, so
         * calling initHandlers with another state machine replaces the handlers for everyone.
         */
        val instance: StateHandlerFactory = Holder.holder
    }

    fun initHandlers(stateMachine: GraphicStateMachine) {
        // Clearing first drops the handlers bound to any earlier state machine.
        clear4()

        register(Long.MAX_VALUE, VideoDefaultHandler(stateMachine))
        register(0L, VideoStateHandler(stateMachine))

        register(41L, StickerMenuInHandler(stateMachine))
        register(42L, StickerMenuOnHandler(stateMachine))
        register(43L, StickerEditInHandler(stateMachine))

        // Ids 9 to 11 and 17 to 19 fall in groups 1 and 2 under shr 3; 25 to 27 and 33 to 35 fall
        // in groups 3 and 4.
        register(9L, TextMenuInHandler(stateMachine))
        register(10L, TextMenuOnHandler(stateMachine))
        register(11L, TextMenuOutHandler(stateMachine))
        register(17L, TextEditInHandler(stateMachine))
        register(18L, TextEditOnHandler(stateMachine))
        register(19L, TextEditOutHandler(stateMachine))

        register(25L, WatermarkMenuInHandler(stateMachine))
        register(26L, WatermarkMenuOnHandler(stateMachine))
        register(27L, WatermarkMenuOutHandler(stateMachine))
        register(33L, WatermarkEditInHandler(stateMachine))
        register(34L, WatermarkEditOnHandler(stateMachine))
        register(35L, WatermarkEditOutHandler(stateMachine))
    }

    private object Holder {
        val holder = StateHandlerFactory()
    }
}
