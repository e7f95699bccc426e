/*
 * Walks from the home tab's material page to a package's mark tool. It selects home pager page 3,
 * waits for the material fragment and its second module row, clicks the first package, and checks
 * which screen was started and its package_id. It then builds that package screen from the
 * captured intent and clicks its bottom bar once a listener is set. Next it waits for the image
 * picker to be started, answers the picker's callback with one path, and checks the editor
 * intent's tool mode.
 */
package com.pelvivia.pelvivia.ui.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkActivity;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.home.Home2Fragment;
import com.pelvivia.pelvivia.ui.main.MainActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * Material centre from the home tab: a package of the material tab opens its package
 * screen, whose bottom bar opens the mark tool its module's filter names ("/mark/sticker"): the
 * picker, then the photo editor on the sticker tool.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPackageActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void packageOfTheMaterialTabOpensItsMarkTool() {
        // Starts are read from the application's shadow because they come from several contexts:
        // the home page, the package screen and the picker callback.
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home2Fragment home = (Home2Fragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // Selecting the page does not hand back its fragment, so the wait below polls the child
        // fragment manager until a MaterialFragment shows up.
        home.getBinding().viewPager.setCurrentItem(3);
        Waits.until(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MaterialFragment));
        MaterialFragment material = (MaterialFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialFragment).findFirst().get();
        RecyclerView modules = material.getView().findViewById(R.id.rv_content);
        // The holder at adapter position 1 exists only after the module list has data and has laid
        // out that row.
        Waits.until(() -> modules.findViewHolderForAdapterPosition(1) != null);
        // The package list is a nested RecyclerView that reuses the id rv_content inside the
        // module row, so it is looked up from the row's itemView.
        RecyclerView packages = modules.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_content);
        packages.getChildAt(0).performClick();

        // getNextStartedActivity takes the intent off the shadow's record, so later checks see
        // only later starts.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MaterialPackageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("package_id"));
        MaterialPackageActivity pack = Robolectric.buildActivity(MaterialPackageActivity.class, open).setup().get();
        View bottomBar = pack.findViewById(R.id.bottom_unlock_blur);
        // The bar's click listener is set after setup, and a click before then would do nothing.
        Waits.until(bottomBar::hasOnClickListeners);
        bottomBar.performClick();

        // Peeking leaves the recorded start in place; the picker is matched only by the end of its
        // class name.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().endsWith("ImagePickerActivity"));
        // This calls the picker's stored callback with one path and the package screen as context,
        // which runs the step after selection that starts the photo editor.
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(pack, Collections.singletonList("/sdcard/a.png"));
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageMarkActivity.class.getName(), editor.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check.
        assertEquals(5, editor.getIntExtra("function_map_toolmode", -1));
    }
}
