/*
 * Lists the int codes for normal, history and custom resource categories. With SOURCE retention
 * the compiler discards the annotation, so it only marks int values in source.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Function : 资源分类类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResourceCategoryType {

    int NORMAL = 0;

    int HISTORY = 1;

    int CUSTOM = 2;
}
