/*
 * Turns numeric graphic state values into readable names. It holds three name tables. nameOf looks
 * values up in the full table, which is built lazily once. Null, unset and unknown values fall
 * back to fixed strings.
 */
package com.ixsatix.video.clip.graphic

/**
 * @className: GraphicState
 * @packageName: com.ixsatix.video.clip.graphic
 */
object GraphicState {

    /**
     * SubStates的状态名称列表
     */
    object SubStates {
        /**
         * Builds a new map on each call, with keys 0 to 3.
         */
        fun createStateNames(): Map<Long, String> {
            return mapOf(
                0L to "SUB_VIDEO",
                1L to "SUB_IN",
                2L to "SUB_ON",
                3L to "SUB_OUT"
            )
        }
    }

    /**
     * MainStates的状态名称列表
     */
    object MainStates {
        /**
         * Builds a new map on each call, with keys 0 to 5.
         */
        fun createStateNames(): Map<Long, String> {
            return mapOf(
                0L to "MAIN_VIDEO",
                1L to "MAIN_TEXTMENU",
                2L to "MAIN_TEXTEDIT",
                3L to "MAIN_WATERMARKMENU",
                4L to "MAIN_WATERMARKEDIT",
                5L to "MAIN_STICKERMENU"
            )
        }
    }

    /**
     * 各状态的名称列表
     */
    val allStates: Map<Long, String> by lazy { createStateNames() }
    private val allSubStates: Map<Long, String> by lazy { SubStates.createStateNames() }
    private val allMainStates: Map<Long, String> by lazy { MainStates.createStateNames() }
    /**
     * Returns a fresh map each time; allStates keeps the first one. Keys are sparse, so a value
     * such as 12 has no entry.
     */
    fun createStateNames(): Map<Long, String> {
        return mapOf(
            0L to "VIDEO",
            9L to "TEXTMENU_IN",
            10L to "TEXTMENU_ON",
            11L to "TEXTMENU_OUT",
            17L to "TEXTEDIT_IN",
            18L to "TEXTEDIT_ON",
            19L to "TEXTEDIT_OUT",
            25L to "WATERMARKMENU_IN",
            26L to "WATERMARKMENU_ON",
            27L to "WATERMARKMENU_OUT",
            33L to "WATERMARKEDIT_IN",
            34L to "WATERMARKEDIT_ON",
            35L to "WATERMARKEDIT_OUT",
            41L to "STICKERMENU_IN",
            42L to "STICKERMENU_ON",
            43L to "STICKERMENU_OUT"
        )
    }

    /**
     * Traces: null gives "WEIRD_NULL_STATE", Long.MAX_VALUE gives "NOT_INIT", 12 gives "12", and 9
     * gives "TEXTMENU_IN". The !! cannot throw because containsKey was checked first.
     */
    fun nameOf(state: Long?): String {
        return when {
            state == null -> "WEIRD_NULL_STATE"
            state == Long.MAX_VALUE -> "NOT_INIT"
            !allStates.containsKey(state) -> "$state"
            else -> allStates[state]!!
        }
    }
}
