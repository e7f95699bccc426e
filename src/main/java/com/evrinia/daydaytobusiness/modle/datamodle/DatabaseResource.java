/*
 * Serializable record pairing an int id with a JSON payload and its timestamp.
 */
package com.evrinia.daydaytobusiness.modle.datamodle;

import java.io.Serializable;

public class DatabaseResource implements Serializable{
	public int id;
	//存储集合的json格式
	public String data_gson;
	//存储时间stamp
	public long timestamp;
}
