/*
 * Stores one recently used template entry for a local database table named by @Table, with private
 * fields reached only through plain getters and setters.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "NearUseTempResource")
public class NearUseTempResource extends EntityBase implements Serializable {

	/**
	 * scale_offline and preview are plain strings that nothing here parses or checks.
	 */
	private String scale_offline;
	private String preview;
	private int material_id; // 素材Id
	private int template_type; // 模板类型
	private long template_modified; // 模板修改的时间

	/**
	 * The getters and setters copy values as given, with no range or null checks.
	 */
	public int getMaterial_id() {
		return material_id;
	}
	public String getPreview() {
		return preview;
	}
	public String getScale_offline() {
		return scale_offline;
	}
	public long getTemplate_modified() {
		return template_modified;
	}
	public int getTemplate_type() {
		return template_type;
	}
	public void setMaterial_id(int material_id) {
		this.material_id = material_id;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public void setScale_offline(String scale_offline) {
		this.scale_offline = scale_offline;
	}
	public void setTemplate_modified(long template_modified) {
		this.template_modified = template_modified;
	}
	public void setTemplate_type(int template_type) {
		this.template_type = template_type;
	}

}
