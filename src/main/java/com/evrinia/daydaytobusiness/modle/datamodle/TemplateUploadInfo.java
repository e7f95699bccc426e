/*
 * Persisted record of one template's upload progress for a user: material and work ids, preview
 * image url and path, data, download and upload status codes, and a counter of upload days.
 * Builder sets the user, material and cache-code fields first, then optional ones, and returns the
 * instance it has been filling. Status values are the int constants held in the nested annotation
 * types. getUploadStatusName, toShortString and toString turn those codes into readable text.
 * recordUploadCount advances the counter only on the first call or when DateUtils reports the last
 * upload and now as different days.
 */
package com.evrinia.daydaytobusiness.modle.datamodle;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.shadowinterface.model.EntityBase;
import com.evrinia.daydaytobusiness.modle.TemImageStatus;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

@Table(name = "TemplateUploadInfo")
public class TemplateUploadInfo extends EntityBase implements Serializable{

	/**
	 * Annotation type used as a holder for int constants and as a marker on int parameters;
	 * nothing in this class checks that a passed value is one of them.
	 */
	public @interface DataStatus {
		int OLD = 0;
		int NEW = 1;
	}

	public @interface DownloadStatus {
		/** 下载成功 */
		int SUCCESS = 0;
		/** 下载中 */
		int DOWNLOADING = 1;
	}

	/**
	 * Upload stages as the numbers 0 to 4; getUploadStatusName gives each one a label and reports
	 * any other value as an unknown code.
	 */
	public @interface UploadStatus {
		int WAIT = 0;
		int POST_PREVIEW = 1;
		int POST_WORK = 2;
		int POST_ITEM_IMAGE = 3;
		int END = 4;
	}

	/**
	 * build returns the same instance each time, so setter calls made after build still change an
	 * object already handed out.
	 */
	public static class Builder {

		private TemplateUploadInfo info = new TemplateUploadInfo();

		/**
		 * User, material and client cache code are the only values every built record gets; all
		 * other fields keep their declared defaults unless a setter is called.
		 */
		public Builder(int userId, int materialId, String clientCacheCode) {

			info.setClientCacheCode(clientCacheCode);
			info.setUserId(userId);
			info.setMaterialId(materialId);
		}

		public TemplateUploadInfo build() {

			return info;
		}

		public Builder setDataStatus(@DataStatus int dataStatus) {

			info.setDataStatus(dataStatus);
			return this;
		}

		public Builder setDownloadStatus(@DownloadStatus int downloadStatus) {

			info.setDownload_status(downloadStatus);
			return this;
		}

		public Builder setPlatformId(int platformId) {

			info.setPlatform_id(platformId);
			return this;
		}

		public Builder setPreviewImagePath(String previewImagePath) {

			info.setPreviewImagePath(previewImagePath);
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {

			info.setPreviewImageUrl(previewImageUrl);
			return this;
		}

		public Builder setSceneType(String scene_type) {

			info.scene_type = scene_type;
			return this;
		}

		public Builder setUploadStatus(@UploadStatus int uploadStatus) {

			info.setUploadStatus(uploadStatus);
			return this;
		}

		public Builder setWorkId(long workId) {

			info.setWorkId(workId);
			return this;
		}
	};// end class Builder

	/**
	 * 透过material 唯一查找到一个模板
	 */
	@Column(column = "material_id")
	private int material_id;
	/** 作品id */
	@Column(column = "work_id")
	private long work_id;
	/** 数据状态 */
	@Column(column = "data_status")
	private int data_status = DataStatus.NEW;
	/**
	 * Set through setDownload_status with the DownloadStatus constants; it has no initializer, so
	 * it starts at 0, which is SUCCESS.
	 */
	@Column(column = "download_status")
	private int download_status;// 真正在模板界面使用的下载状态
	/** 上传状体 */
	@Column(column = "upload_status")
	private int upload_status = UploadStatus.WAIT;
	/**
	 * TemImageStatus 的 JSON格式
	 */
	@Column(column = "tem_item_image_status")
	private String tem_image_status_json = "";
	/**
	 * Not persisted and never converted to or from tem_image_status_json here, so the object and
	 * the JSON string must be kept in step by whoever sets them.
	 */
	private @Transient TemImageStatus temImageStatus;

	@Column(column = "preview_image_url")
	private String preview_image_url;

	@Column(column = "preview_image_path")
	private String preview_image_path;
	/** 用户id */
	@Column(column = "user_id")
	private int user_id;

	@Column(column = "client_cache_code")
	private String client_cache_code;

	@Column(column = "last_upload_time")
	private long last_upload_time = 0;

	@Column(column = "upload_count")
	private int upload_count = 0;

	@Column(column = "platform_id")
	public int platform_id;

	/**
	 * Default scene; getScene_type also falls back to this value when the stored text is null or
	 * empty.
	 */
	@Column(column = "scene_type")
	public String scene_type = "wechat_business";

	/**
	 * Every new instance starts with last_upload_time set to the creation time.
	 */
	public TemplateUploadInfo() {
		this.last_upload_time = System.currentTimeMillis();
	}

	public String getClientCacheCode() {
		return client_cache_code;
	}

	public int getDataStatus() {
		return data_status;
	}

	public int getDownloadStatus() {
		return download_status;
	}

	public long getLastUploadTime() {

		return last_upload_time;
	}

	public int getMaterialId() {

		return material_id;
	}

	public int getPlatform_id() {
		return platform_id;
	}

	public String getPreviewImagePath() {
		return preview_image_path;
	}

	public String getPreviewImageUrl() {
		return preview_image_url;
	}

	public String getScene_type() {
		if (TextUtils.isEmpty(scene_type)) {
			return "wechat_business";
		}
		return scene_type;
	}

	public TemImageStatus getTemImageStatus() {
		return temImageStatus;
	}

	public String getTemImageStatusJson() {
		return tem_image_status_json;
	}

	public int getUploadCount() {

		return upload_count;
	}

	public int getUploadStatus() {
		return upload_status;
	}

	/**
	 * Builds a label prefixed with the status text; for example upload_status 2 yields the prefix
	 * followed by the POST_WORK description.
	 */
	public String getUploadStatusName() {
		String r = "状态:";
		switch (this.upload_status) {
		case UploadStatus.WAIT:
			r += "待上传";
			break;
		case UploadStatus.POST_PREVIEW:
			r += "上传过最终效果预览图";
			break;
		case UploadStatus.POST_WORK:
			r += "上传过作品到用户";
			break;
		case UploadStatus.POST_ITEM_IMAGE:
			r += "上传过模板item 图片到服务器";
			break;
		case UploadStatus.END:
			r += "上传过作品内容到用户,流程完毕";
			break;
		default:
			r += " unknow code = " + upload_status;
			break;
		}
		return r;

	}

	public int getUserId() {
		return user_id;
	}

	public long getWorkId() {
		return work_id;
	}

	/**
	 * 第一次记录，或上次上传时间不在今天时，记录当前时间，把upload_count+1
	 */
	public void recordUploadCount() {
		// Example: count 3, last upload yesterday at 23:00, now 09:00; the days differ, so the
		// count becomes 4 and the time becomes now, and a second call later the same day changes
		// nothing.
		long last_update_time_long = this.last_upload_time;
		long current_time_long = System.currentTimeMillis();
		// A zero count means no upload day has been recorded yet, so the first call counts without
		// comparing dates.
		if (upload_count == 0) {
			upload_count++;
			this.last_upload_time = current_time_long;
		} else {
			boolean today = DateUtils.isSameDay(new Date(last_update_time_long),
					new Date(current_time_long));// 是不是在今天
			if (!today) {
				upload_count++;
				this.last_upload_time = current_time_long;
			}
		}
	}

	public void setClientCacheCode(String client_cache_code) {
		this.client_cache_code = client_cache_code;
	}

	public void setDataStatus(@DataStatus int data_status) {
		this.data_status = data_status;
	}

	public void setDownload_status(@DownloadStatus int download_status) {
		this.download_status = download_status;
	}

	public void setLastUploadTime(long last_upload_time) {
		this.last_upload_time = last_upload_time;
	}

	public void setMaterialId(int material_id) {
		this.material_id = material_id;
	}

	public void setPlatform_id(int platform_id) {
		this.platform_id = platform_id;
	}

	public void setPreviewImagePath(String preview_image_path) {
		this.preview_image_path = preview_image_path;
	}

	public void setPreviewImageUrl(String url) {
		this.preview_image_url = url;
	}

	public void setScene_type(String scene_type) {
		this.scene_type = scene_type;
	}

	public void setTemImageStatus(TemImageStatus temImageStatus) {
		this.temImageStatus = temImageStatus;
	}

	public void setTemImageStatusJson(String temItemImageStatusJson) {
		this.tem_image_status_json = temItemImageStatusJson;
	}

	public void setUploadCount(int upload_count) {

		this.upload_count = upload_count;
	}

	/**
	 * 上传状态
	 */
	public void setUploadStatus(int upload_status) {
		this.upload_status = upload_status;
	}

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public void setWorkId(long work_id) {
		this.work_id = work_id;
	}

	public String toShortString() {
		StringBuilder sb = new StringBuilder();
		// The data_status label reads "old" only for OLD and "new " for every other code. The
		// upload_status label reads "end" only for END and "wait " for every other stage, so the
		// name that follows is what tells the real stage apart.
		sb.append("user_id = ").append(user_id).append("\n")
				.append("material_id = ").append(material_id).append("\n")
				.append("work_id = ").append(work_id).append("\n")
				.append("data_status = ")
				.append(data_status == DataStatus.OLD ? "old" : "new ")
				.append("code =").append(data_status).append("\n")
				.append("upload_status = ")
				.append(upload_status == UploadStatus.END ? "end" : "wait ")
				.append("name =").append(getUploadStatusName()).append("\n")
				.append("preview_image_url = ").append(preview_image_url)
				.append("\n").append("upload_count = ").append(upload_count);
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Same layout as toShortString plus client_cache_code, preview_image_path and the raw
		// last_upload_time in milliseconds.
		sb.append("user_id = ").append(user_id).append("\n")
				.append("client_cache_code = ").append(client_cache_code)
				.append("\n").append("material_id = ").append(material_id)
				.append("\n").append("work_id = ").append(work_id).append("\n")
				.append("data_status = ")
				.append(data_status == DataStatus.OLD ? "old" : "new ")
				.append("code =").append(data_status).append("\n")
				.append("upload_status = ")
				.append(upload_status == UploadStatus.END ? "end" : "wait ")
				.append("name =").append(getUploadStatusName()).append("\n")
				.append("preview_image_url = ").append(preview_image_url)
				.append("\n").append("preview_image_path = ")
				.append(preview_image_path).append("\n")
				.append("last_upload_time ").append(last_upload_time)
				.append("\n").append("upload_count = ").append(upload_count);
		return sb.toString();
	}

}
