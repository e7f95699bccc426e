/*
 * Models the plain-image edit document: a version and type tag, a Global settings block, and lists
 * of PainterInfo layouts and pages, all exposed through ContentModel. The list getters lazily
 * replace null with a new stored list, so callers always get a non-null list even after
 * clearPainterInfoList or setLayouts(null). clone walks the whole tree (Global, its CutGuide and
 * Grid, every Layout and PainterInfo), so the copy can be edited without touching this model.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import androidx.annotation.NonNull;

import com.ixsatix.painter.core.model.PainterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 普通模式json-model
 */
public class ImageMarkContentModel implements Serializable, Cloneable, ContentModel {

	/**
	 * json版本号
	 */
	private String version = "6.0.0";
	/**
	 * 模式类型image普通模式
	 */
	private String type = "image";
	/**
	 * 全局信息
	 */
	private Global global = new Global();
	/**
	 * Layout集合
	 */
	private List<PainterInfo.Layout> layouts = new ArrayList<>();
	/**
	 * PainterInfo集合
	 */
	private List<PainterInfo> painterInfoList = new ArrayList<>();

	/**
	 * Drops the list reference rather than emptying it, so a list handed out earlier keeps its
	 * contents; the next getPainterInfoList call builds a fresh empty list.
	 */
	@Override
	public void clearPainterInfoList() {
		setPainterInfoList(null);
	}

	@NotNull
	@Override
	public Global getGlobal() {
		return global;
	}

	@NotNull
	@Override
	public List<PainterInfo.Layout> getLayouts() {
		// The new list is stored before it is returned, so repeated calls give the same instance
		// and items added through it stay in the model.
		if (this.layouts == null) {
			this.layouts = new ArrayList<>();
		}
		return this.layouts;
	}

	@NotNull
	@Override
	public List<PainterInfo> getPainterInfoList() {
		if (this.painterInfoList == null) {
			this.painterInfoList = new ArrayList<>();
		}
		return this.painterInfoList;
	}

	public void setGlobal(Global global) {
		this.global = global;
	}

	@Override
	public void setLayouts(@Nullable List<PainterInfo.Layout> layouts) {
		this.layouts = layouts;
	}

	public void setPainterInfoList(@Nullable List<PainterInfo> painterInfoList) {
		this.painterInfoList = painterInfoList;
	}

	@NotNull
	@Override
	protected ImageMarkContentModel clone() {
		try {
			ImageMarkContentModel contentModel = (ImageMarkContentModel) (super.clone());
			if (contentModel.global != null) {
				contentModel.global = contentModel.global.clone();
			}

			// New lists are assigned because super.clone copied the original list references, and
			// sharing them would let edits to the copy reach this model; a null source list
			// becomes an empty list in the copy.
			contentModel.layouts = new ArrayList<>();
			if (this.layouts != null) {
				for (PainterInfo.Layout layout : this.layouts) {
					contentModel.layouts.add(layout.clone());
				}
			}

			contentModel.painterInfoList = new ArrayList<>();
			if (this.painterInfoList != null) {
				for (PainterInfo painterInfo : this.painterInfoList) {
					contentModel.painterInfoList.add(painterInfo.clone());
				}
			}

			return contentModel;

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only if cloning fails: a default model with the initial version, type and
		// Global, but none of this model's content.
		return new ImageMarkContentModel();
	}

	/**
	 * 全局信息模型
	 */
	public static class Global implements Serializable, Cloneable {
		/**
		 * 缩放倍数
		 */
		public float zoom = 1;
		/**
		 * dpi
		 */
		public float dpi = 72;
		/**
		 * 单位
		 */
		public String unit = "px";
		/**
		 * 是否水印展示
		 */
		public boolean showWatermark = false;
		/**
		 * 模板来源
		 */
		public String source = "ttxs";

		/**
		 * 裁切辅助线
		 */
		public CutGuide cutGuide;

		/**
		 * Primitive and String fields are covered by the shallow copy; cutGuide is the only
		 * mutable field, so it alone is cloned.
		 */
		@NotNull
		@Override
		public Global clone() {
			try {
				Global global = (Global) super.clone();
				if (global.cutGuide != null) {
					global.cutGuide = global.cutGuide.clone();
				}

				return global;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return new Global();
		}
	}

	/**
	 * 裁切辅助线
	 */
	public static class CutGuide implements Serializable, Cloneable {
		/**
		 * 网格
		 */
		public Grid grid;

		/**
		 * Follows the same pattern as Global: grid is cloned, and any failure, including one from
		 * Grid.clone, yields an empty CutGuide with no grid.
		 */
		@NonNull
		@Override
		public CutGuide clone() {
			try {
				CutGuide cutGuide = (CutGuide) super.clone();
				if (cutGuide.grid != null) {
					cutGuide.grid = cutGuide.grid.clone();
				}
				return cutGuide;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return new CutGuide();
		}

	}

	/**
	 * 网格
	 */
	public static class Grid implements Serializable, Cloneable {
		/**
		 * 是否显示网格
		 */
		public boolean enable;
		/**
		 * 列
		 */
		public int[] columns;
		/**
		 * 行
		 */
		public int[] rows;
		/**
		 * 单元格间距大小
		 */
		public int gapSize;
		/**
		 * 单元格间距颜色
		 */
		public String gapColor;
		/**
		 * 适配方式，如cover覆盖
		 */
		public String fitType;

		/**
		 * The columns and rows arrays are copied, so writing into an element of either array in
		 * the copy does not affect the original.
		 */
		@NonNull
		@Override
		protected Grid clone() throws CloneNotSupportedException {
			Grid grid = (Grid) super.clone();
			if (grid.columns != null) {
				grid.columns = grid.columns.clone();
			}
			if (grid.rows != null) {
				grid.rows = grid.rows.clone();
			}
			return grid;
		}
	}

}
