/*
 * Models the template (poster) edit document: besides Global and the layout and page lists, it
 * stores a list of music strings and a cached painterInfo page. Template data comes in as layouts,
 * and convertLayouts2PainterInfoList must run first to turn them into PainterInfo pages; it then
 * drops the layouts. After that, the matting helpers find auto-matting image boxes in the first
 * page by tag and write cutout results back into them or their linked boxes, while the crop-grid
 * helpers read Global's cutGuide.
 */
package com.ixsatix.module.ttxs.imageedit.bean.template;

import android.util.SizeF;

import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkContentModel;
import com.ixsatix.module.ttxs.imageedit.bean.record.ContentModel;
import com.ixsatix.module.ttxs.imageedit.util.LayoutUtils;
import com.ixsatix.module.ttxs.imageedit.util.PainterInfoUtils;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.utils.MetaInfoUtils;
import com.ixsatix.painter.editor.finder.image.ImageBoxFinder;
import com.ixsatix.painter.editor.image.box.update.ImageBoxUpdater;
import com.ixsatix.painter.editor.layout.LayoutProcessor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 模版模式json-model
 */
public class ImageTemplateContentModel implements Serializable, Cloneable, ContentModel {

	/**
	 * json版本号
	 */
	private String version;
	/**
	 * 模式类型poster 模版模式
	 */
	private String type = "poster";
	/**
	 * 全局信息
	 */
	private ImageMarkContentModel.Global global = new ImageMarkContentModel.Global();
	/**
	 * PainterInfo集合
	 */
	@Nullable
	private List<PainterInfo> painterInfoList = new ArrayList<>();
	/**
	 * Layout集合
	 */
	private List<PainterInfo.Layout> layouts = new ArrayList<>();

	/**
	 * 模版使用的配乐音乐
	 */
	private List<String> copyrightMusics = new ArrayList<>();

	/**
	 * Fallback page that getPainterInfoList inserts when the list exists but is empty;
	 * clearPainterInfoList resets it together with the list.
	 */
	private PainterInfo painterInfo;

	/**
	 * 将抠图结果应用到指定的图片组件
	 */
	private void applyMatting(MattingResult matResult, ImageBoxElementModel... imageBoxElementModels) {
		String path = matResult.getPath();
		// Nothing is applied when the result has no path or no target boxes are passed.
		if (matResult.isPathEmpty() || ObjectUtils.isArrayEmpty(imageBoxElementModels)) {
			//地址为空或者没有组件时直接return
			return;
		}

		// Every box is updated against the size of the first page; this needs at least one
		// PainterInfo, otherwise get(0) throws IndexOutOfBoundsException.
		SizeF painterSize = new SizeF(getPainterInfoList().get(0).getWidth(), getPainterInfoList().get(0).getHeight());

		for (ImageBoxElementModel imageBoxElementModel : imageBoxElementModels) {
			if (imageBoxElementModel == null) {
				continue;
			}

			//可替换组件的Tag为空，或者Tag值等于当前组件的Tag值时才进行替换
			if (!matResult.isReplaceTagEmpty() && !imageBoxElementModel.getCategory().equalsIgnoreCase(matResult.getReplaceTag())) {
				continue;
			}

			// A box marked for auto matting that receives matting data gets the cutout with its id
			// and original url. Any other box, or a result without matting data, just has its
			// image swapped to path.
			if (imageBoxElementModel.isAutoMattingCategory() && !matResult.isMattingEmpty()) {
				//设置智能抠图参数
				ImageBoxUpdater.setMattingImage(imageBoxElementModel, matResult.getMattingID(), matResult.getOriginImageUrl(), path, painterSize);
			} else {
				//更新组件路径
				ImageBoxUpdater.replaceImage(imageBoxElementModel, path, true, painterSize);

			}
		}

	}

	/**
	 * The cached page is cleared too, so an empty list later passed to setPainterInfoList is not
	 * refilled with it; until a list is set, getPainterInfoList returns a new, unstored empty list
	 * on each call.
	 */
	@Override
	public void clearPainterInfoList() {
		setPainterInfoList(null);
		painterInfo = null;
	}

	public void convertLayouts2PainterInfoList() {
		// Null or empty layouts leave the pages untouched, so calling this again after the layouts
		// were dropped does nothing.
		if (layouts == null || layouts.isEmpty()) {
			return;
		}

		if (painterInfoList != null) {
			painterInfoList.clear();
		} else {
			painterInfoList = new ArrayList<>();
		}

		// LayoutUtils decides from the layouts and the document type whether each layout becomes
		// its own page or all layouts are stacked into one.
		if (LayoutUtils.shouldSplitLayouts(layouts, type)) {
			//每个Layout生成一个PainterInfo
			for (PainterInfo.Layout layout : layouts) {
				if (layout == null) {
					continue;
				}

				// prepareLayout and the page processors work on a clone, so the source layout is
				// only changed by the materials entry written into its meta info.
				PainterInfo.Layout clonedLayout = layout.clone();

				PainterInfo painterInfo = new PainterInfo();
				LayoutProcessor.prepareLayout(clonedLayout);
				painterInfo.addLayout(clonedLayout);
				// The page size is the layout size truncated to int; for example, 1080.7 by 1920.2
				// becomes 1080 by 1920.
				painterInfo.setWidth((int) clonedLayout.getWidth());
				painterInfo.setHeight((int) clonedLayout.getHeight());

				layout.getMetaInfo().put("materials",
						MetaInfoUtils.getMaterials(clonedLayout));
				PainterInfoUtils.preprocess(painterInfo);
				PainterInfoUtils.postprocess(painterInfo);
				painterInfoList.add(painterInfo);
			}
		} else {
			//所有Layout合并到一个PainterInfo，高度累加
			PainterInfo painterInfo = new PainterInfo();
			// For the merged page, the height is a running int sum, and each += truncates the
			// result. For example, heights 800.5 and 600.5 give 800, then 1400.
			int painterInfoHeight = 0;

			for (PainterInfo.Layout layout : layouts) {
				if (layout == null) {
					continue;
				}

				PainterInfo.Layout clonedLayout = layout.clone();

				painterInfoHeight += clonedLayout.getHeight();
				LayoutProcessor.prepareLayout(clonedLayout);
				painterInfo.addLayout(clonedLayout);
				// Overwritten on every pass, so the merged page takes the width of the last
				// non-null layout.
				painterInfo.setWidth((int) clonedLayout.getWidth());

				layout.getMetaInfo().put("materials",
						MetaInfoUtils.getMaterials(clonedLayout));
			}

			painterInfo.setHeight(painterInfoHeight);
			PainterInfoUtils.preprocess(painterInfo);
			PainterInfoUtils.postprocess(painterInfo);
			painterInfoList.add(painterInfo);
		}

		//转换完成后清空Layout
		setLayouts(null);
	}

	/**
	 * 通过Tag标记查找画布中的抠图数据
	 */
	public List<MattingDataBean> findPainterInAutoMattingData(String... tags) {
		// Searches only the first page, so there must be at least one. Returns an empty list when
		// no auto-matting box matches; otherwise it returns one bean per non-null box, in finder
		// order, holding the box's category and current url.
		List<PainterInfo> painterInfoList = getPainterInfoList();
		List<ImageBoxElementModel> imageBoxElementModels = ImageBoxFinder.findAutoMattingElements(painterInfoList.get(0), tags);
		List<MattingDataBean> mattingDataBeans = new ArrayList<>();
		if (ObjectUtils.isListEmpty(imageBoxElementModels)) {
			return mattingDataBeans;
		}

		for (int i = 0; i < imageBoxElementModels.size(); i++) {
			ImageBoxElementModel imageBoxElementModel = imageBoxElementModels.get(i);
			if (imageBoxElementModel == null) {
				continue;
			}

			mattingDataBeans.add(new MattingDataBean(imageBoxElementModel.getCategory(),
					imageBoxElementModel.getUrl()));
		}

		return mattingDataBeans;
	}

	/**
	 * Returns the finder's list unchanged; logging the ids is wrapped in a catch, so a logging
	 * failure cannot change the result.
	 */
	public List<String> findPainterInAutoMattingTags(String... tags) {
		List<PainterInfo> painterInfoList = getPainterInfoList();
		List<String> elementIds = ImageBoxFinder.findAutoMattingTags(painterInfoList.get(0), tags);
		if (!ObjectUtils.isListEmpty(elementIds)) {
			try {
				LogUtils.d(Arrays.toString(elementIds.toArray()));
			} catch (Exception ignore) {
			}
		}
		return elementIds;
	}

	/**
	 * 返回配乐音乐列表
	 */
	public List<String> getCopyrightMusics() {
		return copyrightMusics;
	}

	/**
	 * The cell count is the number of row entries times column entries; for example, 3 rows and 2
	 * columns give 6. Returns 0 without a cut guide or grid, and once a grid is present both
	 * arrays must be non-null.
	 */
	public int getCropGridNum() {
		ImageMarkContentModel.CutGuide cutGuide = global.cutGuide;
		if (cutGuide == null || cutGuide.grid == null) {
			return 0;
		}

		ImageMarkContentModel.Grid grid = cutGuide.grid;
		return grid.rows.length * grid.columns.length;
	}

	@NotNull
	@Override
	public ImageMarkContentModel.Global getGlobal() {
		return global;
	}

	@NotNull
	@Override
	public List<PainterInfo.Layout> getLayouts() {
		if (this.layouts == null) {
			this.layouts = new ArrayList<>();
		}
		return this.layouts;
	}

	@NotNull
	@Override
	public List<PainterInfo> getPainterInfoList() {
		// Puts the cached page back into an existing but empty list, so it reappears after the
		// list was emptied with clear(). When the list is null, a new empty list is returned each
		// time and not stored, so items added to it are lost.
		if (painterInfo != null && this.painterInfoList != null && this.painterInfoList.isEmpty()) {
			this.painterInfoList.add(painterInfo);
		}

		return this.painterInfoList == null ? new ArrayList<>() : this.painterInfoList;
	}

	public String getType() {
		return type;
	}

	/**
	 * 获取json版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 是否是：裁切网格模板
	 */
	public boolean isCropGridTemplate() {
		// Only a grid whose fitType is exactly "cover" counts (the match is case-sensitive); a
		// null fitType gives false.
		ImageMarkContentModel.CutGuide cutGuide = global.cutGuide;
		if (cutGuide == null || cutGuide.grid == null) {
			return false;
		}

		return "cover".equals(cutGuide.grid.fitType);
	}

	/**
	 * 通过Tag标记替换画布中的抠图地址
	 */
	public void replaceAutoMattingUrl(List<MattingResult> matResults, String... tags) {
		// Results are matched to boxes by position: the i-th result goes to the i-th auto-matting
		// box in the first page. A missing, null or empty result skips that box, and extra results
		// are ignored.
		PainterInfo painterInfo = getPainterInfoList().get(0);
		List<ImageBoxElementModel> imageBoxElementModels = ImageBoxFinder.findAutoMattingElements(painterInfo, tags);

		for (int i = 0; i < imageBoxElementModels.size(); i++) {
			MattingResult matResult = null;
			if (matResults != null && matResults.size() > i) {
				matResult = matResults.get(i);
			}

			if (matResult == null || matResult.isEmpty()) {
				continue;
			}

			ImageBoxElementModel imageBoxElementModel = imageBoxElementModels.get(i);
			// When other boxes share this box's link id, the result is applied to that whole group
			// instead of the box alone.
			List<ImageBoxElementModel> linkImageBoxElementModels = ImageBoxFinder
					.findLinkedElements(painterInfo, imageBoxElementModel.getLinkId());

			try {
				if (!ObjectUtils.isListEmpty(linkImageBoxElementModels)) {
					applyMatting(matResult, linkImageBoxElementModels.toArray(
							new ImageBoxElementModel[linkImageBoxElementModels.size()]));
					continue;
				}
			} catch (Exception e) {
				if (!ObjectUtils.isListEmpty(linkImageBoxElementModels)) {
					continue;
				}
			}

			applyMatting(matResult, imageBoxElementModel);
		}
	}

	/**
	 * 设置模板使用的配乐列表
	 */
	public void setCopyrightMusics(List<String> copyrightMusics) {
		this.copyrightMusics = copyrightMusics;
	}

	public void setGlobal(ImageMarkContentModel.Global global) {
		this.global = global;
	}

	@Override
	public void setLayouts(@Nullable List<PainterInfo.Layout> layouts) {
		this.layouts = layouts;
	}

	public void setPainterInfoList(@Nullable List<PainterInfo> painterInfoList) {
		this.painterInfoList = painterInfoList;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 设置json版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Unlike the plain-image model, this copy keeps null layouts as null and shares the music list
	 * and the cached painterInfo with the original; if cloning fails, it returns null instead of a
	 * default model.
	 */
	@Override
	public ImageTemplateContentModel clone() {
		ImageTemplateContentModel contentModel = null;
		try {
			contentModel = (ImageTemplateContentModel) super.clone();
			if (contentModel.global != null) {
				contentModel.global = contentModel.global.clone();
			}

			// A new page list is always built, so a null list here becomes an empty one in the
			// copy.
			contentModel.painterInfoList = new ArrayList<>();
			if (this.painterInfoList != null) {
				for (PainterInfo painterInfo : this.painterInfoList) {
					contentModel.painterInfoList.add(painterInfo.clone());
				}
			}

			if (contentModel.layouts != null) {
				List<PainterInfo.Layout> layouts = new ArrayList<>();
				for (PainterInfo.Layout layout : contentModel.layouts) {
					layouts.add(layout.clone());
				}
				contentModel.layouts = layouts;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return contentModel;
	}
}
