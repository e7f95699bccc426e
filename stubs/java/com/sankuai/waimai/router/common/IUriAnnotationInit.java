/* Stand-in for WMRouter (not served): a registration set for UriAnnotationHandler (ServiceLoader). */
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.components.AnnotationInit;

public interface IUriAnnotationInit extends AnnotationInit<UriAnnotationHandler> {
}
