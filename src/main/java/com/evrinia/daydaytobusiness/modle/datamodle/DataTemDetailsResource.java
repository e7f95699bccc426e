package com.evrinia.daydaytobusiness.modle.datamodle;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A template's detail JSON kept in the database by material id, with the template's timestamp to
 * tell a newer copy from the server.
 */
@Table(name = "DataTemDetailsResource")
public class DataTemDetailsResource implements Serializable {
	public int id;
	public int material_id;
	public long timestamp;
	public String data_gson;
}
