/*
 * Holds the string names of the three startup phases; InitManager compares each item's initTiming
 * against these same literal values to choose its phase.
 */
package com.ixsatix.init.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD,ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.SOURCE)
public @interface InitTiming {
    String beforeAppCreateState = "beforeAppCreate";
    String onAppCreateState = "onAppCreate";
    //e.g. splash page
    String onAfterRenderState = "onSplashCreate";
}
