/*
 * User-owned sticker stored in its own table on top of LocalMarkResource, adding a picture, custom
 * id, user id, a string mark type and record fields. getEffect returns the picture, so the
 * sticker's effect is its own image. Equality is by identity only.
 */
package com.evrinia.daydaytobusiness.modle.datamodle;

import com.evrinia.daydaytobusiness.modle.LocalMarkResource;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "UserStickerResource")
public class UserStickerResource extends LocalMarkResource implements
		Serializable {

	@Override
	public String getEffect() {
		// The effect is the picture string itself; it is null until setPicture or direct
		// assignment fills it.
		return this.picture;
	}

	public UserStickerResource() {
	}
	@Override
	public boolean equals(Object o) {
		// Only the same instance counts as equal, so two copies loaded for the same sticker are
		// distinct in lists and equals-based lookups.
		return this == o;
	}
	public UserStickerResource(int freeResType) {
		// Sets only the inherited type field; picture, ids and record fields stay at their
		// defaults.
		this.type = freeResType;
	}
	public UserStickerResource(String sticker_path, int sticker_type) {
		super(sticker_path, sticker_type);
	}
	/**
	 * The int passed here as mark_type goes to the superclass constructor, not to the String
	 * mark_type field declared in this class.
	 */
	public UserStickerResource(int mark_type, int mark_id) {
		super(mark_type, mark_id);
	}

	public int custom_id;
	public String picture;
	public String mark_type;
	public int user_id;

	public String record_id;
	public long record_modified_at;
	public String record;


	public int getCustom_id() {
		return custom_id;
	}

	public int getMark_id() {
		return mark_id;
	}

	public String getMark_type() {
		return mark_type;
	}

	public String getPicture() {
		return picture;
	}

	public int getUser_id() {
		return user_id;
	}
	public void setCustom_id(int custom_id) {
		this.custom_id = custom_id;
	}

	public void setMark_id(int mark_id) {
		// Writes the inherited mark_id field, which getMark_id above also reads.
		this.mark_id = mark_id;
	}

	public void setMark_type(String mark_type) {
		this.mark_type = mark_type;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		return "UserStickerResource [user_id=" + user_id + "]";
	}

}
