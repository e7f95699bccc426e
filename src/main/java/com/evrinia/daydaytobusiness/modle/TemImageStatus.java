/*
 * Collects download status for a template's images: an overall status int, a total size, and one
 * ImageStatus per image with its cost size, replacement path and download URL.
 */
package com.evrinia.daydaytobusiness.modle;

import java.util.ArrayList;
import java.util.List;

public class TemImageStatus {
	private int all_image_status; // 图片相关属性
	private long total_size; // 图片总大小
	private List<ImageStatus> image_status_list; // 图片状态信息的集合


	public TemImageStatus() {
		// Starting with an empty list means getStatusList never returns null unless setStatusList
		// is given null.
		image_status_list = new ArrayList<TemImageStatus.ImageStatus>();
	}

	public int getAllImageStatus() {
		return all_image_status;
	}
	public List<ImageStatus> getStatusList() {
		return image_status_list;
	}

	public long getTotalSize() {
		return total_size;
	}
	public void setAllImageStatus(int allImageStatus) {
		this.all_image_status = allImageStatus;
	}
	public void setStatusList(List<ImageStatus> statusList) {
		// Replaces the list by reference rather than copying it, so the caller's list becomes this
		// object's list.
		this.image_status_list = statusList;
	}
	public void setTotalSize(long totalSize) {
		this.total_size = totalSize;
	}

	public static class ImageStatus {
		private long cost_size; // 下载大小
		private String record_path; // 替换原图路径
		private String record_url; // 下载路径

		public long getCostSize() {
			return cost_size;
		}

		public String getRecordPath() {
			return record_path;
		}

		public String getRecordURL() {
			return record_url;
		}

		public void setCostSize(long costSize) {
			this.cost_size = costSize;
		}

		public void setRecordPath(String recordPath) {
			this.record_path = recordPath;
		}

		public void setRecordURL(String recordURL) {
			this.record_url = recordURL;
		}
	}

}
