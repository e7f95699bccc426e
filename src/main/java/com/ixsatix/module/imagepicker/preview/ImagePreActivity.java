/*
 * Shows a full-screen preview of the media items held in SelectionHolder, paged by a ViewPager
 * that starts at the "imagePosition" extra, and lets the user toggle the current item's selection
 * or close the screen. setupViews finds the views, wires every listener and builds the single
 * ExoPlayer; setupData reads the list and shows the first page, so it depends on setupViews having
 * run. showItem either shows a play button or, for a selected item when "auto_play" is set, hides
 * the pager and loops the item inline. onPause, onResume and onDestroy pause, resume and release
 * that shared player. Closing finishes with RESULT_CANCELED; selecting finishes 200 ms later with
 * RESULT_OK and a "preSelectPath" extra.
 */
package com.ixsatix.module.imagepicker.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.loader.provider.ImagePickerProvider;
import com.ixsatix.module.imagepicker.picker.adapter.ImagePreViewAdapter;
import com.ixsatix.module.imagepicker.util.SelectionHolder;
import com.ixsatix.module.imagepicker.view.HackyViewPager;
import com.ixsatix.module.imagepicker.view.PickerTitleBarView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.List;

public class ImagePreActivity extends IxsatixActivity {
    private PickerTitleBarView titleBar;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private ImageView playButton;
    private HackyViewPager viewPager;
    private List<MediaItem> mediaItems;
    private ImagePreViewAdapter adapter;
    private LinearLayout selectLayout;
    private ImageView checkIcon;
    /**
     * Index of the page shown first; setupData clamps it to zero or above but not to the list
     * size.
     */
    private int currentPosition = 0;
    /**
     * Read from the "auto_play" extra; showItem plays inline only when this and the item's
     * selected flag are both true.
     */
    private boolean autoPlay;
    /**
     * Bound to the main looper so the delayed finish runs on the UI thread; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in setupViews.
        return R.layout.picker_activity_pre_image;
    }

    private void onDataReady() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed finish so it can't call setResult or finish after destruction.
        handler.removeCallbacksAndMessages(null);
        // Stop then release the player, and null the field so no later code reuses the released
        // instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses when playback was requested; the player stays prepared, so onResume can
        // continue from the same point.
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Inline playback resumes only when showItem made the player view visible, meaning it took
        // its playback branch.
        if (playerView.getVisibility() == View.VISIBLE) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        }
    }

    @Override
    protected void setupData() {
        // The list comes from a shared singleton and may be null; the check below guards the first
        // lookup.
        mediaItems = SelectionHolder.getInstance().getItems();
        currentPosition = getIntent().getIntExtra("imagePosition", 0);
        // A negative extra falls back to the first page; a value past the end skips the initial
        // showItem, e.g. position 5 with 3 items shows nothing here.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        autoPlay = getIntent().getBooleanExtra("auto_play", false);
        adapter = new ImagePreViewAdapter(this, mediaItems);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        if (mediaItems != null && currentPosition < mediaItems.size()) {
            // The first page's play button and check icon are set directly here, with the same
            // calls the page-change listener makes on later swipes.
            showItem(mediaItems.get(currentPosition));
            updateCheckIcon(mediaItems.get(currentPosition).getPath());
        }

        onDataReady();
    }

    private void showItem(MediaItem item) {
        // A positive duration marks the item as a video, so the play button that opens an external
        // player is shown.
        if (item.getDuration() > 0) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
        if (item.isSelected() && autoPlay) {
            playerView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Produces DataSource instances through which media data is loaded.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(this, Util.getUserAgent(this, "IxsaTix"));
            // The stored path is parsed as a URI for the media source.
            Uri uri = Uri.parse(item.getPath());
            // This is the MediaSource representing the media to be played.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            // Wrapping in LoopingMediaSource makes the clip repeat without end until the player is
            // stopped.
            LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
            // Prepare the player with the source.
            playerView.setPlayer(player);
            // The player built in setupViews is attached to the view and prepared with the looping
            // source, then playback starts once ready.
            player.prepare(loopingSource);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void setupViews() {
        titleBar = findViewById(R.id.layout_actionBar);
        // The bar shows only a close icon; the title and right-hand text are hidden.
        titleBar.setLeftIcon(R.drawable.picker_ic_close);
        titleBar.setShowCenter(false);
        titleBar.setShowRight(false);
        playerView = findViewById(R.id.exo_player_view);
        playButton = findViewById(R.id.iv_main_play);
        viewPager = findViewById(R.id.vp_main_preImage);
        selectLayout = findViewById(R.id.ll_pre_select);
        checkIcon = findViewById(R.id.iv_item_check);
        View container = findViewById(R.id.rl_preview_container);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon and the container tap share this listener, so both return
                // RESULT_CANCELED with an empty intent.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        };
        titleBar.setLeftClick(listener);
        container.setOnClickListener(listener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page refreshes the play button, possible inline playback and
                // check icon for that item.
                showItem(mediaItems.get(position));
                updateCheckIcon(mediaItems.get(position).getPath());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps when the pager index lies past the end of the list.
                if (viewPager.getCurrentItem() > mediaItems.size() - 1) {
                    return;
                }
                // Disabled so repeated taps can't toggle again during the 200 ms wait; it isn't
                // re-enabled because the activity then finishes.
                selectLayout.setEnabled(false);
                MediaItem item = mediaItems.get(viewPager.getCurrentItem());
                final String path = item.getPath();
                // For a selected item the toggle passes its duration and the configured minimum
                // and maximum video duration; otherwise a plain toggle is used. The returned flag
                // decides what path goes back to the caller.
                final boolean a = item.isSelected() ? SelectedImages.getInstance().toggleVideoSelection(path, item.getDuration(),
                        PickerManager.getInstance().getOptions().getMinVideoDuration(), PickerManager.getInstance().getOptions().getMaxVideoDuration()) : SelectedImages.getInstance().toggleSelection(path);
                updateCheckIcon(mediaItems.get(viewPager.getCurrentItem()).getPath());
                // The updated check icon stays visible for 200 ms before the result is set; the
                // path is returned when the flag is true, otherwise an empty string.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("preSelectPath", a ? path : "");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 200);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is exposed through this module's FileProvider authority so another app
                // can open it as a content URI.
                Uri videoUri = FileProvider.getUriForFile(ImagePreActivity.this,
                        ImagePickerProvider.getAuthority(ImagePreActivity.this),
                        new File(mediaItems.get(viewPager.getCurrentItem()).getPath()));
                intent.setDataAndType(videoUri, "video/*");
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Each activity able to handle the intent gets read and write access to the URI,
                // since a content URI from this provider is not readable by other packages by
                // default.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Starts the viewer only when some activity resolves, so a device without a video
                // player does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        });
        // The single player is created here once; showItem, onPause, onResume and onDestroy all
        // use this instance.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        // 创建播放器
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();


    }

    /**
     * Picks the selected or unselected drawable according to whether SelectedImages currently
     * contains the path.
     */
    private void updateCheckIcon(String path) {
        if (SelectedImages.getInstance().contains(path)) {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.picker_ic_albun_selected));
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.picker_ic_albun_unselected));
        }
    }
}
