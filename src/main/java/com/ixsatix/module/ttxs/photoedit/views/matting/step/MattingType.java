/*
 * Integer codes for the matting modes. IntDef lets lint check int values annotated with this type,
 * and SOURCE retention means the annotation is gone after compilation.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.step;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
    MattingType.NONE,
    MattingType.ERASE,
    MattingType.KEEP,
    MattingType.DROP,
    MattingType.MATTING,
})
@Retention(RetentionPolicy.SOURCE)
public @interface MattingType {
    int NONE = 0;
    int ERASE = 1; // 橡皮擦
    int KEEP = 2; // 保留
    int DROP = 3; // 去除
    int MATTING = 4; // 抠图
}
