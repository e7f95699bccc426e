/*
 * Adds nothing to DataJsonStorage except its own xUtils table name, BorderJsonStorage.
 */
package com.ixsatix.module.ttxs.photoedit.beans;

import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "BorderJsonStorage")
public class BorderJsonStorage extends DataJsonStorage {
}
