/*
 * Response wrapper holding a Meta and a DataBean whose single boolean, read through isResult,
 * carries the outcome; the meta getter is named geBooleanResulttMeta.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class BooleanResult extends BaseResult implements Serializable{

	private Meta meta;
	private DataBean data;

	public Meta geBooleanResulttMeta() {
		return meta;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public static class DataBean implements Serializable{

		private boolean result;

		public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}
	}
}
