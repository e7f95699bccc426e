/*
 * Marks a method with a string value, kept in class files but not readable by reflection at run
 * time.
 */
package com.ixsatix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface FlutterCall {

    String value();

}
