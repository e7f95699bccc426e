/*
 * A Message2 subclass whose constructor passes the title straight to the superclass.
 */
package com.ixsatix.module.common.bean.text;

import com.evrinia.daydaytobusiness.bean.Message2;

/**
 * 标题
 */
public class TitleItem extends Message2 {
    public TitleItem(String title) {
        super(title);
    }
}
