/*
 * Abstract base that gives every element its identity, track timing and editing flags as mutable
 * properties with defaults. id, minSelfStart and maxSelfEnd are marked @Transient, so
 * serialization skips them and each instance starts from its initializer.
 */
package com.ixsatix.video.clip.edit.model.media.element

import java.util.UUID

/**
 * 基础所有
 */
abstract class BaseElement : Element {

    /**
     * 元素的id,每次加载进来都会重新生成
     */
    @Transient
    override var id: Int = Element.generateId()
    override var uuid: String = UUID.randomUUID().toString()
    /**
     * 元素的标题
     */
    override var title: String = ""
    /**
     * 元素在轨道上所处的行
     */
    override var row: Int = 0
    /**
     * 元素的起始时间
     */
    override var start: Long = 0
    /**
     * 元素的总时长
     */
    override var duration: Long = 0
    /**
     * 元素在原始素材中的起始时间
     */
    override var selfStart: Long = 0
    /**
     * 元素在原始素材中的时长
     */
    override var selfDuration: Long = 0
    /**
     * 最小的开始时间
     */
    @Transient
    override var minSelfStart: Long = 0L
    /**
     * 最大的末尾时间
     */
    @Transient
    override var maxSelfEnd: Long = 0L
    /**
     * 素材分类
     */
    open var category: String? = null
    /**
     * These are open flags and layout hints that subclasses may override; among the booleans only
     * editable starts true.
     */
    open var watermarkEnable: Boolean = false
    open var editable: Boolean = true
    open var dragable: Boolean = false
    open var rotatable: Boolean = false
    open var lock: Boolean = false
    open var frozen: Boolean = false
    open var resize: Int = 0
    open var padding: List<Float>? = null
}
