/*
 * Shows a list of media paths as thumbnails in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, which inflate the item layout and fill
 * it. The thumbnail comes from the PickerManager image loader, and video paths also get a visible
 * tag with their formatted duration. The path list is held by reference and swapped with
 * setImages. A listener set through setOnImageFolderChangeListener before binding reports the
 * adapter position of each clicked row.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.util.FileTypeUtils;
import com.ixsatix.module.imagepicker.util.MediaUtils;

import java.util.List;

/**
 * ImagesSelectAdapter extends RecyclerView.Adapter
 */
public class ImagesSelectAdapter extends RecyclerView.Adapter{
	private OnItemClickListener itemClickListener;

	private Context context;

	/**
	 * Null is allowed; getItemCount then reports zero.
	 */
	private List<String> images;

	public ImagesSelectAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	public ImagesSelectAdapter.SelectedMediaHolder createHolder(ViewGroup parent, int viewType) {
		return new ImagesSelectAdapter.SelectedMediaHolder(LayoutInflater.from(this.context).inflate(R.layout.picker_item_selected_media, null));	}

	public void bindHolder(final ImagesSelectAdapter.SelectedMediaHolder holder, int position){
		// Looks up the path by the position argument, which is valid during binding.
		final String path = this.images.get(position);

		// Loader failures are printed and swallowed, so the video tag and click handler below are
		// still set for this row.
		try {
			PickerManager.getInstance().getImageLoader().loadImage(holder.thumbnail, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Holders are recycled, so the tag is set both ways; without the GONE branch an image row
		// could keep a previous video's duration.
		if (FileTypeUtils.isVideo(path)) {
			holder.videoTagLayout.setVisibility(View.VISIBLE);
			String formatString = MediaUtils.formatDuration(MediaUtils.getVideoDuration(path));
			holder.durationText.setText(formatString);
		} else {
			holder.videoTagLayout.setVisibility(View.GONE);
		}

		// Only rows bound after a listener is registered get a click handler.
		if (this.itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The position is read again at click time because rows may have moved since
					// binding. getAdapterPosition returns -1 while an update is pending, and such
					// clicks are logged instead of forwarded.
					if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < ImagesSelectAdapter.this.images.size()) {
						ImagesSelectAdapter.this.itemClickListener.onItemClick(v, holder.getAdapterPosition());
					} else {
						Logger.error("image picker", "holder.getAdapterPosition() is error  pos= " + holder.getAdapterPosition());
					}

				}
			});
		}

	}


	/**
	 * Only replaces the reference; nothing is redrawn until the adapter is notified.
	 */
	public void setImages(List<String> images){
		this.images=images;

	}

	public int getItemCount() {
		return this.images == null ? 0 : this.images.size();
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		this.bindHolder((ImagesSelectAdapter.SelectedMediaHolder)holder, i);
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
		return this.createHolder(group, i);
	}

	public void setOnImageFolderChangeListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	class SelectedMediaHolder extends RecyclerView.ViewHolder {
		private ImageView thumbnail;
		private ViewGroup videoTagLayout;
		private TextView durationText;

		public SelectedMediaHolder(View itemView) {
			super(itemView);
			this.thumbnail = (ImageView)itemView.findViewById(R.id.iv_item_selected_photo);
			this.videoTagLayout = (ViewGroup)itemView.findViewById(R.id.ll_item_video_tag);
			this.durationText = (TextView)itemView.findViewById(R.id.tv_item_videoDuration);
		}

	}

}
