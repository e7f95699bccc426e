/*
 * Stand-in for WMRouter (not served): a registration set for one of the annotation handlers,
 * found with java.util.ServiceLoader when the handler initialises (what WMRouter's generated
 * classes do).
 */
package com.sankuai.waimai.router.components;

import com.sankuai.waimai.router.core.UriHandler;

public interface AnnotationInit<T extends UriHandler> {
    void init(T handler);
}
