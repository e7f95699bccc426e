/*
 * A Message2 subclass whose constructor passes the name straight to the superclass.
 */
package com.ixsatix.module.common.bean.text;

import com.evrinia.daydaytobusiness.bean.Message2;

/**
 * 文本
 */
public class NameItem extends Message2 {

    public NameItem(String name) {
        super(name);
    }
}
