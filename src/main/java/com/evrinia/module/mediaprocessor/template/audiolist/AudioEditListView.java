/*
 * Compound view that inflates its layout, sets up a vertical RecyclerView with row spacing and
 * fills it through an AudioEditAdapter. setItems, setItemVolume and setOnChangeListener only
 * forward to that adapter.
 */
package com.evrinia.module.mediaprocessor.template.audiolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.evrinia.module.mediaprocessor.template.audiolist.entity.MediaEntity;

import java.util.List;

public class AudioEditListView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private static final String TAG = AudioEditListView.class.getSimpleName();
    private final int itemOffset;
    private LayoutInflater inflater;
    private AudioEditAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    };

    public AudioEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 14 dp becomes the gap above every row except the first, with no gap below.
        itemOffset = DensityUtils.dp2px(context, 14);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_audio_edit_list, this);
        this.recyclerView = findViewById(R.id.rlv_audio_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BottomOffsetDecoration(itemOffset, 0));
        this.adapter = new AudioEditAdapter(context);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Detaches the listener and drops the adapter and context; the forwarding methods must not be
     * called afterwards, because adapter is null.
     */
    public void release(){
        this.adapter.setOnChangeListener(null);
        this.adapter = null;
        this.context = null;
    }

    public void setItemVolume(float volume, int position) {
        adapter.setItemVolume(volume, position);
    }

    public void setItems(List<MediaEntity> entities) {
        this.adapter.setItems(entities);
    }

    public void setOnChangeListener(AudioEditListener listener) {
        adapter.setOnChangeListener(listener);
    }

    /**
     * Audio rows send add, replace and edit with their position, plus volume 0 or 1. Video rows
     * send edit, mute and unmute with their position.
     */
    public interface AudioEditListener {
        void onAddClicked(int position);

        void onReplaceClicked(int position);

        void onEditClicked(int position);

        void onMuteClicked(int position);

        void onUnmuteClicked(int position);

        void onVolumeChanged(float volume);
    }

}
