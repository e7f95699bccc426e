package com.ixsatix.module.ttxs.video.template.templeTemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.templeTemplate.adapter.VideoTemplateFrameAdapter;
import com.ixsatix.module.ttxs.video.template.templeTemplate.fragment.VideoTemplateCutoutFragment;
import com.ixsatix.module.ttxs.video.template.templeTemplate.widget.VideoTemplateView;
import com.ixsatix.module.ttxs.video.template.utils.VideoTemplateOpener;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.evrinia.module.mediaprocessor.template.TemplateManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stubs.backend.LocalBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Open a video template: the 3D template editor, started as VideoTemplateOpener starts it
 * on an unzipped template, parses the template's Lottie description (one replaceable image shown
 * at 0 ms) into key frames that the frame list then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class Temple3DTemplateActivityTest {
    private static final String LOTTIE = "{\"v\":\"5.5.2\",\"fr\":25,\"ip\":0,\"op\":75,\"w\":200,\"h\":200,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":100,\"h\":100,\"u\":\"\",\"p\":\"img_0.png\",\"e\":0}],"
            + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":2,\"nm\":\"photo\",\"refId\":\"image_0\",\"sr\":1,"
            + "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[100,100,0]},"
            + "\"a\":{\"a\":0,\"k\":[50,50,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
            + "\"ao\":0,\"ip\":0,\"op\":75,\"st\":0,\"bm\":0,\"showTime\":0,\"startTime\":0,\"endTime\":3000}]}";

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    private ActivityController<Temple3DTemplateActivity> controller;

    /** The editor's keyboard watcher must not see a layout pass after the test's application is gone. */
    @After
    public void closeEditor() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void openerStartsTheEditorWhichParsesTheTemplateIntoFrames() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();
        RecyclerView frames = activity.findViewById(R.id.rv_frames);
        // Header and footer around the one frame of the template's image.
        assertEquals(3, frames.getAdapter().getItemCount());
    }

    /**
     * Fill a video template: a photo taken with the camera replaces the selected image of
     * the template.
     */
    @Test
    public void cameraPhotoReplacesTheSelectedImage() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();
        VideoTemplateView templateView = activity.findViewById(R.id.tv_template_view);
        assertEquals("image_0", templateView.getCurLayerResModel().getRefId());
        File photo = writeImage(new File(activity.getFilesDir(), "photo.png"), Color.BLUE);

        activity.onActivityResult(110, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));

        assertEquals(photo.getPath(), templateView.getCurLayerResModel().getSrcImgUrl());
    }

    /**
     * Pick a cover: a cover picked on the cover screen marks the frame list's cover; an export
     * then sets it on the video, which is recorded as a work and uploaded.
     */
    @Test
    public void pickedCoverMarksTheFrameListsCover() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();
        File cover = writeImage(new File(activity.getFilesDir(), "cover.png"), Color.GREEN);

        activity.onActivityResult(1007, Activity.RESULT_OK, new Intent().putExtra("video_cover", cover.getPath()).putExtra("videoCoverPoint", -1L));

        RecyclerView frames = activity.findViewById(R.id.rv_frames);
        View mark = ((VideoTemplateFrameAdapter) frames.getAdapter()).getCoverLayout().findViewById(R.id.iv_cover_complete);
        assertEquals(View.VISIBLE, mark.getVisibility());
        activity.findViewById(R.id.export).performClick();
        Waits.until(() -> backend.backend().store().all("works").size() == 1);
        Waits.until(() -> backend.backend().store().all("works").get(0).has("preview"));
    }

    /**
     * Replace media from the gallery: the edit menu's change button opens the album panel
     * with its menus at the bottom and no drag bar.
     */
    @Test
    public void changeButtonOpensTheAlbum() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();

        activity.findViewById(R.id.ll_btn_change).performClick();

        ImagePickerPanelView album = activity.findViewById(R.id.bottom_sheet_album);
        assertEquals(View.INVISIBLE, album.getDragBarView().findViewById(R.id.iv_drag_bar).getVisibility());
    }

    /**
     * Cut a video segment: for a video put in the selected slot the edit menu's cut button
     * opens the cut screen; confirming keeps the segment and closes it.
     */
    @Test
    public void editButtonCutsTheSelectedVideo() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();
        VideoTemplateView templateView = activity.findViewById(R.id.tv_template_view);
        File video = new File(activity.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "200");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "200");
        // What the album panel does with the video picked for the selected slot.
        templateView.replaceMaterial(video.getPath(), 0, false, new File(activity.getFilesDir(), "template_49").getPath() + "/");

        activity.findViewById(R.id.ll_btn_edit).performClick();
        Waits.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof VideoTemplateCutoutFragment);
        View cutScreen = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).requireView();
        Waits.until(() -> cutScreen.findViewById(R.id.v_video_cut_area).getWidth() > 0);
        cutScreen.findViewById(R.id.ll_edit_ok).performClick();

        Waits.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) == null);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_fragment_container).getVisibility());
        assertEquals(video.getPath(), templateView.getCurLayerResModel().getSrcImgUrl());
    }

    /**
     * Export: "export" on a free template renders it through the template engine into the
     * template's output file; the finished video is saved into the media directory and recorded as
     * a work, which is uploaded.
     */
    @Test
    public void exportRendersTheTemplateAndSavesTheVideo() throws Exception {
        Temple3DTemplateActivity activity = openTemplate();
        File mediaDir = new File(StoragePaths.getMediaDirectory(activity.getApplication()));

        activity.findViewById(R.id.export).performClick();

        Waits.until(() -> backend.backend().store().all("works").size() == 1);
        assertTrue(new File(TemplateManager.getInstance().getOutputPath()).exists());
        assertEquals(1, mediaDir.list().length);
        // The work is then uploaded in the background with a cover taken from the video and
        // the template it was made from.
        Waits.until(() -> backend.backend().store().all("works").get(0).has("preview"));
        JsonObject work = backend.backend().store().all("works").get(0);
        assertEquals(49, work.get("source_id").getAsInt());
        assertTrue(work.getAsJsonObject("preview").get("url").getAsString().startsWith(backend.url()));
    }

    private static File writeImage(File file, int color) throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens an unzipped template of one image layer shown at 0 ms and waits for its frames. */
    private Temple3DTemplateActivity openTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (VideoEditConfig.getInstance().getCallback() == null) {
            VideoEditConfig.getInstance().init();
        }
        File dir = new File(app.getFilesDir(), "template_49/");
        dir.mkdirs();
        File json = new File(dir, "ae.json");
        Files.write(json.toPath(), LOTTIE.getBytes(StandardCharsets.UTF_8));
        writeImage(new File(dir, "img_0.png"), Color.RED);
        CaptureModel captureModel = new CaptureModel.Builder()
                .setDuration(3000).setWidth(200).setHeight(200).setFps(25)
                .setParseJsonPath(json.getPath())
                .setConfigPath(new File(dir, "config.json").getPath())
                .setUnZipDir(dir.getPath() + "/")
                .setRenderMode(1)
                .build();
        TemplateEntity entity = new TemplateEntity.Builder().setTemplateId(49, 0, 0).build();

        // The opener loads the video SDK (its engine's assets copied out), then starts the editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTemplateOpener.open(host, captureModel, entity);
        Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(Temple3DTemplateActivity.class, intent).setup().visible();
        Temple3DTemplateActivity activity = controller.get();
        RecyclerView frames = activity.findViewById(R.id.rv_frames);
        Waits.until(() -> frames.getAdapter().getItemCount() > 2);
        return activity;
    }
}
