/*
 * Source-retained annotation whose int constants name the kinds of view a ViewDelegate reports;
 * DelegateManager acts only on the root type (1).
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IDelegateViewType {

    /**
     * 根视图
     */
    int DELEGATE_ROOT_VIEW_TYPE = 1;
    /**
     * 列表视图
     */
    int DELEGATE_LIST_VIEW_TYPE = 2;
    /**
     * 通常作为底栏视图
     */
    int DELEGATE_BOTTOM_VIEW_TYPE = 3;
    int DELEGATE_CUSTOM_VIEW_TYPE = 4;
}
