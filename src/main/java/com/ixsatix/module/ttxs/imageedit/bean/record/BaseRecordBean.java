/*
 * Empty Serializable base type that record beans such as QRCodeCustomRecordBean extend to share
 * one supertype.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import java.io.Serializable;

public class BaseRecordBean implements Serializable {
}
