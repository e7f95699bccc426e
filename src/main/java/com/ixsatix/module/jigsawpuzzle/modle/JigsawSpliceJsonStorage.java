/*
 * A DataJsonStorage subclass that the table annotation maps to its own database table.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "JigsawSpliceJsonStorage")
public class JigsawSpliceJsonStorage extends DataJsonStorage {
}
