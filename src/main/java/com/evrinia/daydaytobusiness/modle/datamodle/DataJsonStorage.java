/*
 * One database row keyed by a string id, holding a GSON-serialized payload and the timestamp
 * stored with it.
 */
package com.evrinia.daydaytobusiness.modle.datamodle;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 通过id,时间戳，储存GSON格式
 */

@Table(name="DataJsonStorage")
public class DataJsonStorage implements Serializable {

	@Id
	public String id;
	public String data_gson;
	public long timestamp;
}
