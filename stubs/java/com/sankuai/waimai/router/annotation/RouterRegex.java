/*
 * Stand-in for WMRouter (not served): marks a UriHandler or Activity for the URIs matching regex.
 * Without WMRouter's build plugin nothing reads it at build time: the class is registered with
 * RegexAnnotationHandler.register (directly or from an IRegexAnnotationInit).
 */
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterRegex {
    String regex();
}
