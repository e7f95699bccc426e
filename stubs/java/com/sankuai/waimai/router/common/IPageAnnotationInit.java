/* Stand-in for WMRouter (not served): a registration set for PageAnnotationHandler (ServiceLoader). */
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.components.AnnotationInit;

public interface IPageAnnotationInit extends AnnotationInit<PageAnnotationHandler> {
}
