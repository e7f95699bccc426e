package com.ixsatix.init.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to label an initialization component and its properties.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface InitComponent {

    /**
     * The priority for initialization, the larger the value, the higher the priority.
     */
    int priority() default 0;

    /**
     * Whether to initialize in debug mode only.
     */
    boolean onlyInDebug() default false;

    /**
     * Whether to initialize in child processes as well.
     */
    boolean inChildProcess() default true;

    /**
     * Do not initialize on the main thread
     */
    boolean background() default false;


    /**
     * Delay initialization time
     */
    long delay() default 0;

    /**
     * Initialization timing.
     */
    String initTiming() default InitTiming.onAppCreateState;
}
