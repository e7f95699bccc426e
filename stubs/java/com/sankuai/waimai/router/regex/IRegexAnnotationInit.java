/* Stand-in for WMRouter (not served): a registration set for RegexAnnotationHandler (ServiceLoader). */
package com.sankuai.waimai.router.regex;

import com.sankuai.waimai.router.components.AnnotationInit;

public interface IRegexAnnotationInit extends AnnotationInit<RegexAnnotationHandler> {
}
