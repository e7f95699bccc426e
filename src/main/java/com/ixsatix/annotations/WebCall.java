package com.ixsatix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a WebPlugin class that web pages call by its name. Kept in class files only.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface WebCall {
}
