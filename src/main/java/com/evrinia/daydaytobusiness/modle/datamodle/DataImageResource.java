/*
 * Holds one image as PNG bytes, an optional decoded Bitmap and a uri string, with storage and
 * lookup handed to DbHelper. getInstance encodes a given Bitmap and keeps both forms. getImage
 * decodes the bytes only when no Bitmap is held. Both save methods drop the bytes after handing
 * the object to DbHelper. destroy recycles the Bitmap and clears both forms.
 */
package com.evrinia.daydaytobusiness.modle.datamodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrinia.daydaytobusiness.DbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;

public class DataImageResource implements Serializable{

	public byte[] image_byte;

	public String uri;
	public Bitmap image; // 不保存文件时在内存里保存下来

	public static DataImageResource find(Context c, String uri) {
		return DbHelper.loadDataImageResource(c, uri);
	}
	
	public static DataImageResource getInstance(String uri , Bitmap img){
		if(img == null) {
			return null;
		}
		DataImageResource r =  new DataImageResource();
		ByteArrayOutputStream byte_array_output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the bytes; they capture the
		// full pixel data for persisting.
		img.compress(Bitmap.CompressFormat.PNG, 100, byte_array_output);
		r.image_byte = byte_array_output.toByteArray();
		r.setUri(uri);
		r.image = img;
		return r;
	}
	
	public void clear() {
		image_byte = null;
		image = null;
	}

	public void destroy() {
		if(image != null){
			image.recycle();
		}
		clear();
	}

	public Bitmap getImage() {
		if(this.image == null) {
			try{
				// Decoded once and cached in image; an OutOfMemoryError leaves image null and
				// returns null, so callers must handle a null result.
				image = BitmapFactory.decodeByteArray(this.image_byte, 0, this.image_byte.length);	
			}catch(OutOfMemoryError e){
				image = null;
			}
		}
		return image;
	}

	public String getUri() {
		return uri;
	}

	public static interface onDataImageSaveListener {
		public void onSaveSuccess(File f);

		public void onSaveFailure();
	}

	public void save(Context c) {
		DbHelper.saveImageResource(c, this);
		this.image_byte = null;
	}

	public void save(Context c, onDataImageSaveListener listener) {
		DbHelper.saveImageAsync(c, this, listener);
		this.image_byte = null;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
