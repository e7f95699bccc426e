/*
 * Serializable, cloneable item with an icon, placeholders, a type, a modification time and a check
 * flag.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class Contacts implements Serializable, Cloneable {
	public int common_id;
	public String icon;
	public String placeholder;
	public String placeholdertext;
	public String type;
	public long modified_at;
	public boolean isCheck;

	@Override
	public Contacts clone() {
		// Shallow copy; because the class implements Cloneable the catch is never reached and the
		// copy is not null.
		Contacts o = null;
		try {
			o = (Contacts) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}
