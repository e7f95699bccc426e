/*
 * Opens the shared image picker configured for jigsaw input. Once the user confirms, it closes the
 * picker and starts JigsawSpliceActivity with the picked paths and the requested JigsawMode.
 */
package com.ixsatix.module.jigsawpuzzle.settings;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.DefaultCameraPicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.jigsawpuzzle.JigsawSpliceActivity;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.shadowinterface.image.jigsaw.JigsawMode;

import java.util.ArrayList;
import java.util.List;

public class JigsawPicker {

    public static void openPicker(final Activity activity, final JigsawMode mode) {
        ImagePicker.of(PickerOptions.create(3)
                .setPageSize(9)
                .setCompress(true)
                .setEnableSort(true)
                .setSaveToGallery(false)
                .setEnableCamera(true)
                .setShowTimeline(true)
                .setConfirmText(activity.getResources().getString(R.string.picker_select_picture_or_video_puzzle))
                .setShowCamera(true)
                .setVideoCapture(true)
                .setSingleSelect(true)
                .setCameraLauncher(new DefaultCameraPicker())
                .setMinVideoDuration(2000L)
                .setMaxTotalDuration(600000L)
                .setPickCallback((pickerActivity, paths) -> {
                    // The lambda captures the launching activity so the editor is started from it
                    // rather than from the picker that is being finished.
                    onImagesPicked(activity, mode, pickerActivity, paths);
                })
        ).startPicker(activity, 0);
    }

    private static void onImagesPicked(Activity activity, JigsawMode mode, Activity pickerActivity, List paths) {
        // The picker is finished before the empty check, so a confirm with no paths just closes it
        // and opens nothing.
        pickerActivity.finish();
        if (paths == null || paths.size() == 0) return;
        Intent intent = new Intent(activity, JigsawSpliceActivity.class);
        // The cast requires the picker to hand back an ArrayList. The paths travel under the
        // select_phoneItems key and the mode under tool_mode.
        intent.putStringArrayListExtra("select_phoneItems", (ArrayList<String>) paths);
        intent.putExtra("tool_mode", mode);
        activity.startActivity(intent);
    }
}
