/*
 * Holds a single latest-modified int, exposed only through a read-only getter.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class Meta implements Serializable {
	int latest_modified_at;
	public int getLatest_modified_at() {
		return latest_modified_at;
	}
}
