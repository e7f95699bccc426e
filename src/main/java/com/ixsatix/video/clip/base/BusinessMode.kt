package com.ixsatix.video.clip.base

/**
 * 编辑业务模式
 */
enum class BusinessMode {
    //普通模式
    NORMAL,
    //简单模式
    SIMPLE;

}
