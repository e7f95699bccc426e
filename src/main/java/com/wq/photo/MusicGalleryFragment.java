/*
 * Lists audio files for picking inside MediaChoseActivity. On the first view creation it loads all
 * audio through MediaLoader, then reloads the list limited to items from FILTER_MIN_TIME_MS
 * upward, and the all_music button switches between that limit and no lower bound. One AudioPlayer
 * plays and pauses items as the adapter's callbacks ask. The import button passes the labels of
 * the selected items to notifyPicsChosen and closes the activity, and onDestroyView releases the
 * loader and stops the player.
 */
package com.wq.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.AudioPlayer;
import com.wq.photo.adapter.MusicAdapter;
import com.wq.photo.adapter.RvBaseAdapter;
import com.wq.photo.mode.TimeSpan;

import java.util.ArrayList;
import java.util.List;

public class MusicGalleryFragment extends Fragment implements View.OnClickListener {
    private View mContentView;
    private RecyclerView mRecyclerView;
    private AudioPlayer mMediaPlayerUtil;
    private MediaLoader mMediaDataManager;
    private ImageButton mPointAlbumIB;
    private ProgressBar mProgressBar;
    /**
     * 30 * 1000 = 30000 ms, the default lower bound given to loadAudiosInRange.
     */
    private int FILTER_MIN_TIME_MS = 30 * 1000;
    private boolean mShowAllMusic = false;

    /**
     * The player and loader are created once per fragment instance, not once per view.
     */
    public MusicGalleryFragment() {
        mMediaPlayerUtil = new AudioPlayer();
        mMediaDataManager = new MediaLoader();
    }

    /**
     * Shows the progress bar, then replaces the list with the loader's results for the from–to
     * bounds when the callback fires.
     */
    private void filterMusicData(int from, int to) {
        mProgressBar.setVisibility(View.VISIBLE);
        mMediaDataManager.loadAudiosInRange(from, to, new MediaLoader.LoadCallback() {
            @Override
            public void onLoadComplete(List<TimeSpan> trimmedAudios) {
                mProgressBar.setVisibility(View.GONE);
                setAudioMediaData(trimmedAudios);
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(300);
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.addItemDecoration(new RvBaseAdapter.GridSpacingItemDecoration(0, 1, 0, 1));
    }

    private void initView(View contentView) {
        View cancel = contentView.findViewById(R.id.back);
        cancel.setOnClickListener(this);
        View allMusic = contentView.findViewById(R.id.all_music);
        allMusic.setOnClickListener(this);
        View mImportBtn = contentView.findViewById(R.id._import);
        mImportBtn.setOnClickListener(this);
        mPointAlbumIB = contentView.findViewById(R.id.point_album);
        mRecyclerView = contentView.findViewById(R.id.recycle);
        mProgressBar = contentView.findViewById(R.id.progress);
        initRecycleView();
        // The first load is unbounded, and its result is never shown directly: the callback
        // immediately reloads with FILTER_MIN_TIME_MS as the lower bound.
        mMediaDataManager.setDurationRange(0, Integer.MAX_VALUE);
        mMediaDataManager.loadAudiosAsync(getContext(), new MediaLoader.LoadCallback() {
            @Override
            public void onLoadComplete(List<TimeSpan> items) {
                mProgressBar.setVisibility(View.GONE);
                filterMusicData(FILTER_MIN_TIME_MS, Integer.MAX_VALUE);
            }
        });
    }

    public static MusicGalleryFragment newInstance() {
        return new MusicGalleryFragment();
    }

    /**
     * The first result creates the adapter with position -1 and attaches the listener. Later
     * results reuse that adapter, reset its position to -1 and swap in the new items.
     */
    private void setAudioMediaData(List<TimeSpan> data) {

        if (mRecyclerView.getAdapter() == null) {
            MusicAdapter musicAdapter = new MusicAdapter(getContext(), data);
            musicAdapter.setPosition(-1);
            musicAdapter.setActionListener(new MusicAdapter.MusicActionListener() {
                @Override
                public void onItemChanged(int size) {

                    // The album button is disabled while every item is selected and enabled
                    // otherwise.
                    if (((MusicAdapter)mRecyclerView.getAdapter()).isAllSelected()){
                        mPointAlbumIB.setEnabled(false);
                    } else {
                        mPointAlbumIB.setEnabled(true);
                    }
                }

                @Override
                public void onPauseClick() {
                    mMediaPlayerUtil.pause();
                }

                @Override
                public void onPlayClick(String audiopath) {
                    mMediaPlayerUtil.play(audiopath, 0, 1.0F);
                    mMediaPlayerUtil.start();
                }
            });
            mRecyclerView.setAdapter(musicAdapter);
        } else {
            MusicAdapter musicAdapter = (MusicAdapter) mRecyclerView.getAdapter();
            musicAdapter.setPosition(-1);
            musicAdapter.setItems(data);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            getActivity().finish();
        } else if (id == R.id.all_music) {
            // mShowAllMusic tracks the filter mode. When the 30-second filter is active, a click
            // shows all audio. When everything is shown, a click restores the filter.
            if (!mShowAllMusic) {
                filterMusicData(0, Integer.MAX_VALUE);
                mShowAllMusic = true;
                // The album button follows the mode: it is disabled while all audio is shown and
                // enabled when the limit is restored.
                mPointAlbumIB.setEnabled(false);
            } else {
                filterMusicData(FILTER_MIN_TIME_MS, Integer.MAX_VALUE);
                mShowAllMusic = false;
                mPointAlbumIB.setEnabled(true);
            }
        } else if (id == R.id._import) {
            // The selected items' labels become the result. If no adapter exists yet, an empty
            // list is still sent before the activity finishes.
            ArrayList<String> choseList = new ArrayList<>();
            MusicAdapter adapter = (MusicAdapter) mRecyclerView.getAdapter();
            if (adapter != null) {
                for (TimeSpan item : adapter.getSelectedItems()) {
                    choseList.add(item.label);
                }
            }
            ((MediaChoseActivity) getActivity()).notifyPicsChosen(choseList);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view returns it without calling initView or
        // loading again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_music_gallery, null);
            initView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the loader here pairs with the loading started in initView.
        mMediaDataManager.release();
        mMediaPlayerUtil.stop();
    }
}
