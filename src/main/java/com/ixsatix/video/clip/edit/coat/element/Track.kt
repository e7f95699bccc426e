/*
 * Lists editor layers from bottom to top. baseZIndex spaces them by ordinal, so Main starts at
 * 2000 and Cover at 11000.
 */
package com.ixsatix.video.clip.edit.coat.element

/**
 * 在编辑器中的层级（低层级在下）
 *
 * 数值越大表示层级越高
 */
enum class Track {
    Unknown,
    Background,
    Main,
    Audio,
    Pip,
    Zoom,
    Effect,
    Sticker,
    AutoText,
    Text,
    Watermark,
    Cover,
    ;

    /**
     * 每个层级的基础 ZIndex，层级间隔为 1000
     */
    val baseZIndex = ordinal * 1000
}
