/*
 * Uploads a QR-code group's images one after another and reports each resulting URL through
 * UploadCallback. The order is the icon, then the image box returned by
 * QRCodeGenerator.getQRCodeImageBoxElementModel, then the group's own image. Each step starts the
 * next only after its upload succeeds or fails, so the callbacks arrive as setIconUrl,
 * setBackgroundUrl, setMaskUrl, and setMaskUrl is the last call on every path. Empty sources and
 * failed uploads report null, except a failed icon upload, which reports nothing and moves on.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;

public class QRCodeIconUploader {

	public interface UploadCallback {
		void setIconUrl(String iconUrl);

		void setBackgroundUrl(String url);

		void setMaskUrl(String url);
	}

	public static void upload(QRCodeGroupElementModel groupModel, UploadCallback callback) {
		uploadIcon(groupModel, callback);
	}

	private static void uploadIcon(QRCodeGroupElementModel groupModel, UploadCallback callback) {
		// The icon URL is read from the group's metaInfo through QRCodeGenerator.QRCodeInfo.
		QRCodeGenerator.QRCodeInfo qrCodeInfo = new QRCodeGenerator.QRCodeInfo(groupModel.getMetaInfo());

		String iconUrl = qrCodeInfo.iconUrl;
		if (!TextUtils.isEmpty(iconUrl)) {
            // An icon that already starts with http is passed through unchanged instead of being
            // uploaded.
            if(iconUrl.startsWith("http")){
                callback.setIconUrl(iconUrl);
                uploadBackground(groupModel, callback);
            }else {
                CloudUploader.getInstance().upload(iconUrl,
                        CloudStorage.CloudStorageRequest.newWorksElements(iconUrl),
                        null)
                        .subscribe(new ApiObserver<CloudStorage>() {
                            @Override
                            public void onSuccess(CloudStorage cloudStorage) {
                                callback.setIconUrl(cloudStorage.fileUrl);
                                uploadBackground(groupModel, callback);
                            }

                            @Override
                            public void onFailure(ApiException apiException) {
                                uploadBackground(groupModel, callback);
                            }
                        });
            }
		} else {
			callback.setIconUrl(null);
			uploadBackground(groupModel, callback);
		}
	}

	private static void uploadBackground(QRCodeGroupElementModel groupModel, UploadCallback callback) {
		ImageBoxElementModel qrCodeImageBoxElementModel = QRCodeGenerator.getQRCodeImageBoxElementModel(groupModel);
		if (!TextUtils.isEmpty(qrCodeImageBoxElementModel.getUrl())) {
			CloudUploader.getInstance().upload(qrCodeImageBoxElementModel.getUrl(),
					CloudStorage.CloudStorageRequest.newWorksElements(qrCodeImageBoxElementModel.getUrl()),
					null)
					.subscribe(new ApiObserver<CloudStorage>() {
						@Override
						public void onFailure(ApiException apiException) {
							callback.setBackgroundUrl(null);
							uploadMask(groupModel, callback);
						}

						@Override
						public void onSuccess(CloudStorage cloudStorage) {
							callback.setBackgroundUrl(cloudStorage.fileUrl);
							uploadMask(groupModel, callback);
						}
					});
		} else {
			callback.setBackgroundUrl(null);
			uploadMask(groupModel, callback);
		}
	}

	private static void uploadMask(QRCodeGroupElementModel groupModel, UploadCallback callback) {
		// This last step uploads the group's imageUrl and ends the chain; nothing runs after
		// setMaskUrl.
		if (!TextUtils.isEmpty(groupModel.getImageUrl())) {
			CloudUploader.getInstance().upload(groupModel.getImageUrl(),
					CloudStorage.CloudStorageRequest.newWorksElements(groupModel.getImageUrl()),
					null)
					.subscribe(new ApiObserver<CloudStorage>() {
						@Override
						public void onFailure(ApiException apiException) {
							callback.setMaskUrl(null);
						}

						@Override
						public void onSuccess(CloudStorage cloudStorage) {
							callback.setMaskUrl(cloudStorage.fileUrl);
						}
					});
		} else {
			callback.setMaskUrl(null);
		}
	}
}
