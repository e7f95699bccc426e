/*
 * Empty subclass of Message2 that adds no fields or behavior.
 */
package com.ixsatix.painter.core.compat;

import com.evrinia.daydaytobusiness.bean.Message2;

public class CompatElement extends Message2 {
}
