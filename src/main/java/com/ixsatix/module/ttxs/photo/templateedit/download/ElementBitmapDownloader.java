/*
 * A download item tied to one element that stores the path to fetch. Once the bitmap is decoded,
 * an image-box element adapts its natural size to the bitmap's width and height.
 */
package com.ixsatix.module.ttxs.photo.templateedit.download;

import android.graphics.Bitmap;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.util.downloader.DownloadItem;

public class ElementBitmapDownloader extends DownloadItem {

	private BaseElement element;

	public ElementBitmapDownloader(BaseElement element, String path) {
		this.element = element;
		setPath(path);
	}

	@Override
	protected void onBitmapDecoded(Bitmap bitmap) {

		// Other element kinds ignore the decoded bitmap.
		if (element instanceof ImageBoxElementModel) {
			((ImageBoxElementModel) element).adaptNoImageNaturalSize(bitmap.getWidth(), bitmap.getHeight());
		}
	}
}
