/*
 * Folder list panel: a FrameLayout that inflates a RecyclerView with a vertical
 * LinearLayoutManager and an ImageFoldersAdapter, plus extra space under the last row. The setters
 * forward the folders, the folder click listener and the video flag to the adapter. None of them
 * redraw, so callers follow them with refresh, which calls notifyDataSetChanged.
 */
package com.ixsatix.module.imagepicker.picker.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.picker.adapter.ImageFoldersAdapter;
import com.ixsatix.module.imagepicker.picker.adapter.MarginBottomDecoration;

import java.util.List;

/**
 * ImageFoldersView extends FrameLayout
 */
public class ImageFoldersView extends FrameLayout {
	private RecyclerView recyclerView;
	private ImageFoldersAdapter adapter;

	public ImageFoldersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the returned view is this FrameLayout, so the lookups search the
		// inflated children.
		ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.picker_view_image_picker_folder, this, true);
		this.recyclerView = (RecyclerView)contentView.findViewById(R.id.rlv_album_folders);
		// dp2px converts 45dp to pixels for the current screen density before it becomes the last
		// row's bottom margin.
		this.recyclerView.addItemDecoration(new MarginBottomDecoration(DensityUtils.dp2px(this.getContext(), 45.0F)));
		this.setupAdapter(context);
	}

	private void setupAdapter(Context context) {
		this.adapter = new ImageFoldersAdapter(context);
		this.recyclerView.setAdapter(this.adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		this.recyclerView.setLayoutManager(layoutManager);
	}

	public void refresh() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}

	}

	/**
	 * A null list is ignored and the previous folders stay.
	 */
	public void setFolders(List<MediaFolder> imageFolders) {
		if (imageFolders != null && this.adapter != null) {
			this.adapter.setFolders(imageFolders);
		}
	}

	/**
	 * A null listener is ignored, so this cannot clear one already set.
	 */
	public void setFolderChoseListener(ImageFoldersAdapter.OnImageFolderChangeListener listener) {
		if (listener != null && this.adapter != null) {
			this.adapter.setOnImageFolderChangeListener(listener);
		}

	}

	public void setNestedChildScrollingEnabled(boolean enabled) {
		this.recyclerView.setNestedScrollingEnabled(enabled);
	}

	/**
	 * The flag is passed unchanged to the adapter's setShowAll.
	 */
	public void setOnlyVideo(boolean onlyVideo) {
		if (this.adapter != null) {
			this.adapter.setShowAll(onlyVideo);
		}

	}
}
