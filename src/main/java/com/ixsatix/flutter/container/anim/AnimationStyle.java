/*
 * Source-only int constants naming the page transition animations used when opening and closing
 * Flutter pages.
 */
package com.ixsatix.flutter.container.anim;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnimationStyle {
    int DEFAULT = 0;//默认转场
    int FADE_IN = 1;//底部进入 顶部不变化
    int FADE_OUT = 2;
    int ALPHA = 3;//渐隐渐现效果
    int RIGHT_IN = 4;//右滑进入
}
