package com.ixsatix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that serves calls from web pages under moduleName. Like FlutterPlugin, it is kept
 * in class files only.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface WebPlugin {

    String moduleName();

}
