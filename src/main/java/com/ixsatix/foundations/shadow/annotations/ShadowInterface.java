/*
 * Marks an interface to link. It is kept in class files but cannot be seen by runtime reflection.
 */
package com.ixsatix.foundations.shadow.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ShadowInterface {
    String value();
}
