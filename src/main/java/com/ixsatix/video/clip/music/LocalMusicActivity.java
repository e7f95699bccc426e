/*
 * Lists the device's audio files so the user can pick several and import them. The constructor
 * creates the MediaLoader. setupViews styles the title bar's right-hand button and looks up the
 * views. setupData starts an asynchronous audio scan whose callback, onMusicLoaded, uses those
 * views, so setupViews must have run before the callback arrives. Tapping rows toggles their
 * selection in the adapter and enables the button while at least one item is chosen. Pressing the
 * button posts an ImportLocalMusicEvent carrying the selected labels and closes the screen.
 */
package com.ixsatix.video.clip.music;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.foundations.uikit.titleview.TitleBarApi;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.VideoClipStorage;
import com.ixsatix.video.clip.music.event.ImportLocalMusicEvent;
import com.ixsatix.video.clip.music.view.LocalMusicAdapter;
import com.wq.photo.MediaLoader;
import com.wq.photo.mode.TimeSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalMusicActivity extends IxsatixActivity {

    private MediaLoader photoPicker;
    private RecyclerView recyclerView;
    private LocalMusicAdapter adapter;
    private TextView emptyView;
    private ProgressBar progressBar;
    private StateRadiusButton rightButton;

    public LocalMusicActivity() {
        photoPicker = new MediaLoader();
    }

    @Override
    protected void setupData() {
        // The widest duration range keeps audio length from filtering out any file.
        photoPicker.setDurationRange(0, Integer.MAX_VALUE);
        photoPicker.loadAudiosAsync(this, list -> onMusicLoaded(list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_local;
    }

    private void initList(List<TimeSpan> musics) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalMusicAdapter(this, musics, VideoClipStorage.INSTANCE.getAudioDir().getAbsolutePath(), "mp3");
        recyclerView.setAdapter(adapter);
        // Without an item animator, the notifyItemChanged call in toggleSelection redraws the row
        // immediately instead of cross-fading it.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The click listener hands over the item untyped, so it is cast back to TimeSpan before
        // toggling.
        adapter.setOnItemClickListener((view, timeSpan, position) -> toggleSelection(view, (TimeSpan) timeSpan, position));
    }

    private void updateButtonState(boolean enable) {
        if (enable) {
            rightButton.setBackgroundColor(getResources().getColor(R.color.blue_2254F4));
            rightButton.setTextColor(Color.WHITE);
        } else {
            rightButton.setBackgroundColor(getResources().getColor(R.color.gray_f5f6f9));
            // When disabled, the button keeps its normal text colour and uses a separate disabled
            // text colour.
            rightButton.setUnableTextColor(getResources().getColor(R.color.white_d3d8dd));
        }
        rightButton.setEnabled(enable);
    }

    private void onMusicLoaded(List<TimeSpan> list) {
        progressBar.setVisibility(View.GONE);
        // A null or empty result shows the empty text, hides the list and leaves Add disabled, and
        // the adapter is never created.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            initList(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            updateButtonState(false);
        }
    }


    private void toggleSelection(View itemView, TimeSpan item, int position) {
        // The list returned by getSelectedItems is edited in place, and the button state follows
        // its size. For example, removing the only selected item disables Add.
        List<TimeSpan> selectedItems = adapter.getSelectedItems();
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        updateButtonState(selectedItems.size() > 0);
        // Only the tapped row is rebound so it can show its new selection state.
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void setupViews() {
        TitleBarApi titleBar = getTitleBar();
        titleBar.setTitleBarHeight(56);
        titleBar.setTitleText(ResourceUtils.getString(this, R.string.video_music_music_list));
        titleBar.setRightText(ResourceUtils.getString(this, R.string.video_music_add));
        titleBar.setRightTextSize(14);
        titleBar.setTitleTextSize(17);
        rightButton = titleBar.getCustomRightTextView();
        ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(this, 70);
        layoutParams.height = DensityUtils.dpToPx(this, 33);
        rightButton.setLayoutParams(layoutParams);
        rightButton.setRadius(DensityUtils.dpToPx(this, 4));
        // The button starts disabled, so it cannot be pressed before an adapter exists or before
        // anything is selected.
        updateButtonState(false);
        rightButton.setOnClickListener(v -> {
            // 发通知
            ArrayList<String> paths = new ArrayList<>();
            List<TimeSpan> selectedItems = adapter.getSelectedItems();
            for (TimeSpan selectedItem : selectedItems) {
                // Each selected item's label is what gets sent as its path in the import event.
                paths.add(selectedItem.label);
            }
            EventBus.getDefault().post(new ImportLocalMusicEvent(paths));
            // The event is posted before finish, so subscribers receive the paths as this screen
            // closes.
            finish();
        });

        recyclerView = findViewById(R.id.mRecyclerView);
        emptyView = findViewById(R.id.tv_nodata);
        progressBar = findViewById(R.id.progressBar);
    }
}
