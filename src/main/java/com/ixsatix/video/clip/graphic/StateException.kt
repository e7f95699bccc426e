/*
 * Exception that carries a negative error code from the companion, a message and a state to roll
 * back to. The default of 0 is the state that GraphicState.nameOf names "VIDEO".
 */
package com.ixsatix.video.clip.graphic

/**
 * @className: StateException
 * @packageName: com.ixsatix.video.clip.graphic
 */
class StateException(
    val errorCode: Int,
    val msg: String,
    val rollBackState: Long = 0 // 出现异常后, 是否需要回滚到指定状态
) : Exception() {

    companion object {
        /**
         * 参数不对
         */
        const val ERR_PARAM = -1

        const val ERR_FRAG = -2

        /**
         * 未初始化
         */
        const val ERR_NOT_INIT = -3

        /**
         * 逻辑错误
         */
        const val ERR_LOGIC = -4
    }

}
