package com.ixsatix.painter.core.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于描述文字平铺的方式
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TextRepeatType {
    //无文字平铺
    int REPEAT_NO = 0x00;
    //文字平铺
    int REPEAT = 0x01;
    //文字横向平铺
    int REPEAT_X = 0x02;
    //文字竖向平铺
    int REPEAT_Y = 0x03;
}
