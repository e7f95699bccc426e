/*
 * Drives the auto-matting photo flow from start to end against a local backend. The test makes a
 * 60×60 white picture with a red square in it and puts it in FakeMediaStore. It grants storage
 * permissions and opens the picker from a bare preview activity with a template that has one
 * auto-matting tag. It then clicks the photo in the picker's grid and waits until the editor
 * activity is started. Last, it checks the editor's template, the MediaViewModel's matting paths
 * and the backend's mattings record. It also decodes the cutout file to check that the white
 * ground became transparent and the red square stayed.
 */
package com.ixsatix.focoimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.focoimagepicker.picker.ImagePickerActivity;
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel;
import com.ixsatix.module.imagepicker.FakeMediaStore;
import com.ixsatix.module.ttxs.imageedit.bean.template.MattingResult;
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateActivity;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel;
import com.pelvivia.pelvivia.ui.preview.editor.ToEditorKtKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubs.backend.LocalBackend;

/**
 * Pick photos for an auto-matting template: the template preview opens the picker on a
 * template with one cut-out slot; picking the gallery's photo starts its cutout on the server and,
 * once that has ended, the photo template editor (the wired PhotoTemplateActivity) opens on the
 * downloaded template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoMattingPickerTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pickingThePhotoCutsItOutAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The red square covers pixels 20 to 39 on both axes. Point (30,30) is inside it and point
        // (5,5) is on the white ground; the cutout assertions check these two points.
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 60);
        g.setColor(Color.RED);
        g.fillRect(20, 20, 20, 20);
        g.dispose();
        File photo = temp.newFile("photo.png");
        ImageIO.write(image, "png", photo);
        // Puts the photo in FakeMediaStore, so the picker's grid has it in the cell after the
        // camera.
        FakeMediaStore.install(photo);
        // Grants both storage permissions, so the picker can read the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The preview found one auto-matting slot in poster 1001.
        PhotoTemplateModel model = new PhotoTemplateModel(0, 1001);
        // One entry in painterInAutoMattingTags gives the template one auto-matting slot.
        ImageTemplateModel template = new Gson().fromJson("{\"painterInAutoMattingTags\":[\"autoMatting\"]}",
                ImageTemplateModel.class);
        // A bare FragmentActivity stands in as the preview screen that opens the picker.
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToEditorKtKt.openImagePicker(preview, model, template);
        Intent pick = shadowOf(preview).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        // Building the picker with the captured intent passes it the model and template from its
        // extras.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Waits up to 200 rounds of 25 ms, about 5 seconds, for the grid to list the camera cell
        // and the photo.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The RecyclerView only binds view holders after it has been measured and laid out;
        // without this, findViewHolderForAdapterPosition(1) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Cell 0 is the camera, cell 1 the photo.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent editor = null;
        // Polls up to 400 rounds. Each round sleeps 25 ms of real time and also moves the main
        // looper's clock forward 25 ms.
        for (int i = 0; i < 400 && editor == null; i++) {
            Thread.sleep(25);
            // the downloader hands its results to the main thread a few milliseconds later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // The editor intent is read from the application's shadow rather than from the
            // picker's.
            editor = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(editor);
        assertEquals(PhotoTemplateActivity.class.getName(), editor.getComponent().getClassName());
        ImageTemplateModel opened = (ImageTemplateModel) editor.getSerializableExtra("BUNDLE_KEY_TEMPLATE_MODEL");
        // Poster id 1001 came from the PhotoTemplateModel given to the picker, so the editor opens
        // on the same template.
        assertEquals(1001, opened.material_id);
        // The same MediaViewModel the picker used is read back through a ViewModelProvider keyed
        // to the picker.
        PhotoTemplateModel picked = new ViewModelProvider(picker).get(MediaViewModel.class).applyMattingPaths();
        assertEquals(1, picked.getAutoMattingPaths().size());
        MattingResult cutout = picked.getAutoMattingPaths().get(0);
        assertEquals(photo.getPath(), cutout.getOriginImageUrl());
        assertEquals("图片单图选图", picked.getEditFrom());
        // The server's cutout kept the red square and dropped the white ground; its record holds the result.
        assertEquals(1, backend.backend().store().all("mattings").size());
        // The cutout's matting id is the id of the backend's only mattings record.
        assertEquals(backend.backend().store().all("mattings").get(0).get("id").getAsInt(), cutout.getMattingID());
        assertTrue(backend.backend().store().all("mattings").get(0).has("result_image"));
        BufferedImage cut = ImageIO.read(new File(cutout.getPath()));
        // Shifting right by 24 bits with >>> leaves the alpha byte, so 0 means the white ground at
        // (5,5) is fully transparent.
        assertEquals(0, cut.getRGB(5, 5) >>> 24);
        // The pixel at (30,30) inside the square is opaque pure red.
        assertEquals(0xFFFF0000, cut.getRGB(30, 30));
        assertTrue(picker.isFinishing());
    }
}
