/*
 * Fixed set of eight voice-change options, with DEFAULT first.
 */
package com.ixsatix.painter.editor.model.clip;

/**
 * 变声效果
 */
public enum VoxType {
    DEFAULT,
    MAN,
    ROBOT,
    CANYON_ECHO,
    FAT_NERD,
    MINIONS,
    GUANYIN,
    GIANT_MAN
}
