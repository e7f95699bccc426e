/*
 * The editor's view of one painter element on the clip timeline: which track it sits on, its row
 * in that track, where it starts and how long it lasts on the timeline (start, duration, end), and
 * which part of its own media it plays (selfStart, selfDuration). zIndex orders it among all
 * elements: every track has its own band of 1000 above Track.baseZIndex.
 */
package com.ixsatix.video.clip.edit.coat.element

import com.ixsatix.painter.core.model.BaseElement

interface ElementCoat {

    /**
     * 底层的画布元素
     */
    val element: BaseElement

    /**
     * 所在轨道
     */
    val track: Track

    val uuid: String

    /**
     * 在轨道中的行
     */
    var row: Int

    /**
     * 在时间轴上的开始时间（毫秒）
     */
    var start: Long

    /**
     * 在时间轴上的时长（毫秒）
     */
    var duration: Long

    /**
     * 在时间轴上的结束时间，下一个相接的元素从 end + 1 开始
     */
    val end: Long
        get() = start + duration

    /**
     * 素材自身的播放起点（毫秒）
     */
    var selfStart: Long

    /**
     * 素材自身的时长（毫秒）
     */
    val selfDuration: Long

    val selfEnd: Long
        get() = selfStart + duration

    /**
     * 标题（音频、文字等元素显示在轨道上的名字）
     */
    var title: String?

    /**
     * 层级：轨道的基础层级加上行
     */
    val zIndex: Int
        get() = track.baseZIndex + row

    /**
     * 同一层级内的先后
     */
    val zOrder: Int
        get() = row

    /**
     * 复制一个使用新 uuid 的元素
     */
    fun copyWithId(uuid: String): ElementCoat

    /**
     * 移动到新的开始时间，时长不变
     */
    fun moveTo(start: Long) {
        this.start = start
    }
}
