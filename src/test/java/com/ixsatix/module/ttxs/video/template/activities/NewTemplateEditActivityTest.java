/*
 * Exercises the renderMode-0 template editor and its presenter under Robolectric. The tap test
 * opens NewTemplateEditActivity through openTemplate, which writes a one-image Lottie template and
 * a red PNG into the files directory and waits for the frame list. It then taps the image slot and
 * checks the album sheet. The other two tests build TemplateEditPresenter directly, with a
 * dynamic-proxy VideoEditView2 that records the calls of interest and returns null for every other
 * method. An anonymous subclass stubs refreshView, isPreviewing and selectAudioItem. The
 * controller field carries the opened activity to the @After hook.
 */
package com.ixsatix.module.ttxs.video.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.widget.FrameImageView;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.evrinia.module.mediaprocessor.template.edit.TemplateEditPresenter;
import com.evrinia.module.mediaprocessor.template.edit.VideoEditView2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.backend.LocalBackend;

import me.yokeyword.fragmentation.ISupportFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fill a video template, in the editor of renderMode-0 templates: opened as
 * VideoTemplateOpener opens it, a tap on the template's image opens the album that replaces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class NewTemplateEditActivityTest {
    /**
     * A Lottie composition of 200x200 at 25 fps from frame 0 to 75, with one 100x100 image asset
     * image_0 stored as img_0.png and drawn by a single image layer. 75 frames at 25 fps give 3 s,
     * the 3000 ms set as the model's duration and as the layer's endTime.
     */
    private static final String LOTTIE = "{\"v\":\"5.5.2\",\"fr\":25,\"ip\":0,\"op\":75,\"w\":200,\"h\":200,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":100,\"h\":100,\"u\":\"\",\"p\":\"img_0.png\",\"e\":0}],"
            + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":2,\"nm\":\"photo\",\"refId\":\"image_0\",\"sr\":1,"
            + "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[100,100,0]},"
            + "\"a\":{\"a\":0,\"k\":[50,50,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
            + "\"ao\":0,\"ip\":0,\"op\":75,\"st\":0,\"bm\":0,\"showTime\":0,\"startTime\":0,\"endTime\":3000}]}";

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    private ActivityController<NewTemplateEditActivity> controller;

    /** Closing stops the editor's presenter, so no frame work outlives the test's application. */
    @After
    public void closeEditor() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void tapOnTheTemplatesImageOpensTheAlbum() throws Exception {
        NewTemplateEditActivity activity = openTemplate();
        JigsawModelLayout area = activity.findViewById(R.id.jml_editor_area);
        FrameImageView slot = (FrameImageView) area.getItemViewList().get(0);
        // Waiting until the slot has its source bitmap means the tap lands on a slot that holds
        // the template's own image, the state the assertion below relies on.
        Waits.until(() -> slot.getSourceBmp() != null);

        // getLeft and getTop are relative to the slot's parent, so this is the slot's centre in
        // that parent's coordinates.
        float x = slot.getLeft() + slot.getWidth() / 2f;
        float y = slot.getTop() + slot.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point, with no move in
        // between, so the area sees a single tap.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The slot still holds the template's own image, so the album rises at its 270dp peek.
        ViewGroup sheet = activity.findViewById(R.id.fl_sliding_layout);
        // The album view must be the sliding layout's first child, which shows the picker was
        // placed into the sheet.
        assertSame(activity.findViewById(R.id.bottom_sheet_album), sheet.getChildAt(0));
        // dp2px converts with the activity's density, so the expected peek follows whatever
        // density the test environment uses.
        assertEquals(DensityUtils.dp2px(activity, 270), PickerBottomBehavior.from(sheet).getPeekHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title_group).getVisibility());
    }

    @Test
    public void twoQuickTapsOnAnAudioItemsEditOpenItsEditorOnce() {
        // A model with background music and no frame models, so the only audio item the presenter
        // lists is the music.
        CaptureModel captureModel = new CaptureModel.Builder()
                .setDuration(3000).setWidth(200).setHeight(200).setFps(25)
                .setBackgroungAudio("/sdcard/music/song.mp3")
                .setRenderMode(0)
                .build();
        List<ISupportFragment> opened = new ArrayList<>();
        // Collects every fragment passed to startForResult. Every other view method, getters
        // included, returns null.
        VideoEditView2 view = (VideoEditView2) Proxy.newProxyInstance(VideoEditView2.class.getClassLoader(),
                new Class<?>[]{VideoEditView2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startForResult")) {
                        opened.add((ISupportFragment) args[0]);
                    }
                    return null;
                });
        // These overrides make view refreshes and audio selection do nothing and make preview
        // always read as stopped.
        TemplateEditPresenter presenter = new TemplateEditPresenter(RuntimeEnvironment.getApplication(), captureModel, null) {
            @Override
            public void refreshView() {
            }

            @Override
            public boolean isPreviewing() {
                return false;
            }

            @Override
            public void selectAudioItem(int index) {
            }
        };
        presenter.attachView(view);
        // Frame data is set by hand to an empty list, so the presenter has key frames without
        // parsing any template.
        presenter.keyFramesData = new KeyFramesData();
        presenter.keyFramesData.setFrameModelList(new ArrayList<>());
        // Lists the template's music as audio item 0.
        presenter.setBackgroundVolume(1f);

        // Both calls run back to back on one thread with no clock advance between them. Only one
        // startForResult may reach the view, so the second call must open nothing.
        presenter.openItemEditor(0);
        presenter.openItemEditor(0);

        assertEquals(1, opened.size());
    }

    @Test
    public void aLoadedWatermarkIsShownOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 40x20 white PNG used as the watermark image, the same size given to the builder below.
        File mark = new File(app.getFilesDir(), "mark.png");
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(mark)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureModel captureModel = new CaptureModel.Builder()
                .setDuration(3000).setWidth(200).setHeight(200).setFps(25)
                .setRenderMode(0)
                .build();
        // Returned to the presenter through getModelArea. The 400x400 layout params give the area
        // a size without attaching it to a window.
        JigsawModelLayout area = new JigsawModelLayout(app);
        area.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        // Records the thread on which setAndShowWaterMark gets a non-null watermark; calls with a
        // null argument are ignored.
        AtomicReference<Thread> shownOn = new AtomicReference<>();
        VideoEditView2 view = (VideoEditView2) Proxy.newProxyInstance(VideoEditView2.class.getClassLoader(),
                new Class<?>[]{VideoEditView2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getModelArea")) {
                        return area;
                    }
                    if (method.getName().equals("setAndShowWaterMark") && args[0] != null) {
                        shownOn.set(Thread.currentThread());
                    }
                    return null;
                });
        TemplateEditPresenter presenter = new TemplateEditPresenter(app, captureModel, null) {
            @Override
            public void refreshView() {
            }

            @Override
            public boolean isPreviewing() {
                return false;
            }

            @Override
            public void selectAudioItem(int index) {
            }
        };
        presenter.attachView(view);
        presenter.setWaterMark(new WaterMark.WaterMarkBuilder()
                .setPosition(10, 10).setSize(40, 20).setImagePath(mark.getPath()).setFullScreen(true).build());

        presenter.refreshWaterMark();

        // Polls until the view has been shown a watermark, then the recorded thread must be the
        // main looper's thread.
        Waits.until(() -> shownOn.get() != null);
        assertSame(Looper.getMainLooper().getThread(), shownOn.get());
    }

    /** Opens an unzipped template of one image layer shown at 0 ms and waits for its frames. */
    private NewTemplateEditActivity openTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is a process-wide singleton, so init runs only when no callback is set yet,
        // for example by an earlier test.
        if (VideoEditConfig.getInstance().getCallback() == null) {
            VideoEditConfig.getInstance().init();
        }
        // The directory name carries the same 48 that the entity below uses as its template id.
        File dir = new File(app.getFilesDir(), "template_48/");
        dir.mkdirs();
        File json = new File(dir, "ae.json");
        Files.write(json.toPath(), LOTTIE.getBytes(StandardCharsets.UTF_8));
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // img_0.png is the file name the Lottie asset points to, so the layer resolves to this red
        // 100x100 bitmap.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "img_0.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 3000 ms at 25 fps matches the 75 frames of the Lottie JSON; renderMode 0 is the mode
        // this editor is opened for.
        CaptureModel captureModel = new CaptureModel.Builder()
                .setDuration(3000).setWidth(200).setHeight(200).setFps(25)
                .setParseJsonPath(json.getPath())
                .setConfigPath(new File(dir, "config.json").getPath())
                .setUnZipDir(dir.getPath() + "/")
                .setRenderMode(0)
                .build();
        TemplateEntity entity = new TemplateEntity.Builder().setTemplateId(48, 0, 0).build();

        // The intent VideoTemplateOpener starts the editor with for renderMode 0.
        Intent intent = new Intent(app, NewTemplateEditActivity.class)
                .putExtra("key_config_model", captureModel)
                .putExtra("key_frame_ratio", 1f)
                .putExtra(VideoEditConfig.templetEntityKey, entity);
        // visible() attaches the window, so views are laid out and have the sizes the tap
        // coordinates are computed from.
        controller = Robolectric.buildActivity(NewTemplateEditActivity.class, intent).setup().visible();
        NewTemplateEditActivity activity = controller.get();
        RecyclerView frames = activity.findViewById(R.id.rv_frames);
        // Waits until the frame list has an adapter with more than two items, the sign that the
        // template was parsed into frames.
        Waits.until(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() > 2);
        return activity;
    }
}
