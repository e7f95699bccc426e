/*
 * Fills a RecyclerView from a list of MediaEntity rows, using the media resource type as the view
 * type: 1 builds a video row, 0 an audio row. Binding sets each row's content and derives the mute
 * button's label from the entity's volume. Button taps in the holders go to the AudioEditListener
 * set through setOnChangeListener, and each tap also flips the mute label at once. The listener
 * can push a new volume back through setItemVolume, which redraws that row.
 */
package com.evrinia.module.mediaprocessor.template.audiolist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.evrinia.component.album.SkipFrequentlyClickListener;
import com.evrinia.component.album.bean.MediaData;
import com.evrinia.module.mediaprocessor.template.audiolist.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class AudioEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; setItems replaces its contents instead of keeping the caller's list.
     */
    private List<MediaEntity> items;
    private Context context;
    private LayoutInflater inflater;
    private AudioEditListView.AudioEditListener listener;
    private final int thumbnailSize;

    /**
     * The mute button's text is also its state: the click handlers compare the current text with
     * muteLabel to decide whether a tap mutes or unmutes.
     */
    private String muteLabel = "";
    private String mutedLabel = "";


    public AudioEditAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        thumbnailSize = DensityUtils.dp2px(context, 26);
        muteLabel = context.getResources().getString(R.string.template_audio_mute);
        mutedLabel = context.getResources().getString(R.string.template_audio_already_mute);
    }

    /**
     * position must be within items; notifyItemChanged rebinds the row, so a volume of exactly 0
     * shows mutedLabel and any other volume shows muteLabel.
     */
    public void setItemVolume(float volume, int position) {
        items.get(position).setVolume(volume);
        notifyItemChanged(position);
    }

    public void setItems(List<MediaEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder builds a holder only for types 1 and 0.
        return items.get(position).getMediaData().getResourceType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaEntity item = items.get(position);
        MediaData mediaData = item.getMediaData();
        String path = mediaData.getMediaPath();
        int type = mediaData.getResourceType();
        // 0: 音频, 1: 视频
        switch (type) {
            case 1:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Kept on the holder because its click handlers read this field at tap time,
                // reporting the row it was last bound to.
                videoViewHolder.position = position;

                if (!TextUtils.isEmpty(path)) {
                    Glide.with(context).load(path).override(thumbnailSize, thumbnailSize).centerCrop().into(videoViewHolder.thumbnail);
                    // The title formats the default material string with the zero-based position,
                    // so the third row is formatted with 2.
                    videoViewHolder.title.setText(String.format(ResourceUtils.getString(IxsatixApplication.getContext(), R.string.template_audio_default_material), position));
                }

                // The label follows the entity's volume, not the button's last text, so a tap
                // whose volume was never updated through setItemVolume is undone on rebind.
                if(items.get(position).getVolume() == 0){
                    videoViewHolder.muteButton.setText(mutedLabel);
                }else{
                    videoViewHolder.muteButton.setText(muteLabel);
                }
                break;
            case 0:
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.position = position;
                // Binding reverses the holder's defaults: add hidden, menu container shown.
                audioViewHolder.addButton.setVisibility(View.INVISIBLE);
                audioViewHolder.menuContainer.setVisibility(View.VISIBLE);
                String name = FileUtils.getFileNameWithoutExtension(path);
                // A base name containing backgroundAudio, such as that of backgroundAudio_1.mp3,
                // is shown as the default music label instead.
                if (!TextUtils.isEmpty(name) && name.contains("backgroundAudio")) {
                    name = ResourceUtils.getString(IxsatixApplication.getContext(), R.string.template_audio_default_music);
                }
                audioViewHolder.nameText.setText(name);
                audioViewHolder.logo.setImageResource(R.drawable.ic_mockup_audio_sel);

                if(items.get(position).getVolume() == 0){
                    audioViewHolder.muteButton.setText(mutedLabel);
                }else{
                    audioViewHolder.muteButton.setText(muteLabel);
                }

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View videoView = inflater.inflate(R.layout.view_audio_edit_video_item, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
            case 0:
                View audioView = inflater.inflate(R.layout.view_audio_edit_item, parent, false);
                holder = new AudioViewHolder(audioView);
                break;
        }
        return holder;
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView muteButton;
        public int position;


        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            View btnEdit = itemView.findViewById(R.id.tv_audio_video_edit_btn);
            thumbnail = itemView.findViewById(R.id.iv_audio_video_image);
            title = itemView.findViewById(R.id.tv_audio_video_text);
            muteButton = itemView.findViewById(R.id.tv_audio_video_mute);

            btnEdit.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEditClicked(position);
                }
            });

            // muteLabel sends onMuteClicked and switches to mutedLabel; any other text sends
            // onUnmuteClicked and switches back. The entity's volume is not changed here.
            muteButton.setOnClickListener(v -> {
                if (TextUtils.equals(muteLabel, muteButton.getText())) {
                    if (listener != null) {
                        listener.onMuteClicked(position);
                    }
                    muteButton.setText(mutedLabel);
                } else {
                    if (listener != null) {
                        listener.onUnmuteClicked(position);
                    }
                    muteButton.setText(muteLabel);
                }
            });
        }

    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup menuContainer;
        public TextView addButton;
        public ImageView logo;
        public TextView nameText;
        public TextView muteButton;
        public int position;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            menuContainer = itemView.findViewById(R.id.rl_template_audio_menu_container);
            addButton = itemView.findViewById(R.id.tv_template_audio_add);
            TextView replaceButton = itemView.findViewById(R.id.tv_template_audio_replace);
            TextView editButton = itemView.findViewById(R.id.tv_template_audio_edit);
            logo = itemView.findViewById(R.id.iv_audio_logo);
            nameText = itemView.findViewById(R.id.tv_audio_name);
            muteButton = itemView.findViewById(R.id.tv_template_audio_mute);
            // Defaults before any bind; onBindViewHolder flips both for every audio row.
            addButton.setVisibility(View.VISIBLE);
            menuContainer.setVisibility(View.INVISIBLE);

            // Unlike the video row, this toggle sends no position: volume 0 to mute and 1 to
            // restore.
            muteButton.setOnClickListener(v -> {
                if (TextUtils.equals(muteLabel, muteButton.getText())) {
                    if (listener != null) {
                        listener.onVolumeChanged(0f);
                    }
                    muteButton.setText(mutedLabel);
                } else {
                    if (listener != null) {
                        listener.onVolumeChanged(1.f);
                    }
                    muteButton.setText(muteLabel);
                }
            });

            // Add, replace and edit report the position stored at the last bind.
            addButton.setOnClickListener(new SkipFrequentlyClickListener() {
                @Override
                protected void onSkipFrequentlyClicked(View v) {
                    if (listener != null) {
                        listener.onAddClicked(AudioViewHolder.this.position);
                    }
                }
            });

            replaceButton.setOnClickListener(new SkipFrequentlyClickListener() {
                @Override
                protected void onSkipFrequentlyClicked(View v) {
                    if (listener != null) {
                        listener.onReplaceClicked(AudioViewHolder.this.position);
                    }
                }
            });

            editButton.setOnClickListener(new SkipFrequentlyClickListener() {
                @Override
                protected void onSkipFrequentlyClicked(View v) {
                    if (listener != null) {
                        listener.onEditClicked(AudioViewHolder.this.position);
                    }
                }
            });
        }
    }

    /**
     * null is accepted, since every handler checks listener before calling it.
     */
    public void setOnChangeListener(AudioEditListView.AudioEditListener listener) {
        this.listener = listener;
    }
}
