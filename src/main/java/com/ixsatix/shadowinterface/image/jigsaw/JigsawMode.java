/*
 * Three modes passed to Jigsaw.openJigsaw: default, free and splice.
 */
package com.ixsatix.shadowinterface.image.jigsaw;

public enum JigsawMode {
    JIGSAW_MODE_DEFAULT,    //默认拼图模式，根据设置项走拼图
    JIGSAW_MODE_FREE,      //自由拼图模式（拼一拼）
    JIGSAW_MODE_SPLICE     //拼图模式（长图拼接）
}
