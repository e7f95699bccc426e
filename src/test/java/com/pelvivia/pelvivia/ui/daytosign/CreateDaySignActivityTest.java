/*
 * Two tests walk the custom daily-sign flow. Each opens DayToSignActivity through
 * DayToSignActivityTest.openFromRoute and taps add. It then builds CreateDaySignActivity from the
 * started intent, fills the text step, moves to the image step, picks a size and a background, and
 * generates. Finally it builds DayToSignResultActivity from the next recorded intent. The first
 * test checks that each of the seven results has the typed text, a 720 x 720 image and the chosen
 * background, comparing pixels read from the backend store's files. The second checks that a
 * picked suggestion's content and id reach every result.
 */
package com.pelvivia.pelvivia.ui.daytosign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.Waits;
import com.pelvivia.pelvivia.databinding.FragmentCreateDaySignImageBinding;
import com.pelvivia.pelvivia.databinding.FragmentCreateDaySignTextBinding;
import com.pelvivia.pelvivia.ui.daytosign.adapter.CreateDaySignTextAdapter;
import com.pelvivia.pelvivia.ui.daytosign.adapter.DayToSignResultAdapter;
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignTextBean;
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * Custom daily sign: from the daily sign, "add" opens the two steps (text, then size and
 * background); generating makes seven signs of that text and size, which the result page shows
 * once the backend has drawn them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDaySignActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void customTextSizeAndBackgroundGiveSevenGeneratedSigns() throws IOException {
        ActivityController<DayToSignActivity> home = DayToSignActivityTest.openFromRoute();
        home.get().getBinding().btnAdd.performClick();
        Intent create = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<CreateDaySignActivity> controller = Robolectric.buildActivity(CreateDaySignActivity.class, create).setup();
        CreateDaySignActivity activity = controller.get();
        // Advancing the looper after setup runs posted work, such as fragment commits, before the
        // fragments are looked up.
        frames();

        FragmentCreateDaySignTextBinding text = ((CreateDaySignTextFragment) fragment(activity, CreateDaySignTextFragment.class)).getBinding();
        text.edit.setText("Keep going");
        text.next.performClick();
        // Tapping next switches to the image step; the frames let that switch finish before
        // fragment() searches for the image fragment.
        frames();
        FragmentCreateDaySignImageBinding image = ((CreateDaySignImageFragment) fragment(activity, CreateDaySignImageFragment.class)).getBinding();
        // upload tile + three preset backgrounds; three preset sizes
        Waits.until(() -> image.recyImage.getAdapter().getItemCount() >= 4 && image.recySize.getAdapter().getItemCount() == 3);
        // The wait only checks adapter counts, but findViewHolderForAdapterPosition needs bound
        // rows, so the looper runs once more before clicking.
        frames();
        click(image.recySize, 1);   // Square 1:1 (720 x 720)
        // Position 0 is the upload tile, so position 2 is the second preset, the one whose stored
        // file is background_2.png below.
        click(image.recyImage, 2);  // the second preset background
        image.btGenarate.performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayToSignResultActivity.class.getName(), results.getComponent().getClassName());
        ActivityController<DayToSignResultActivity> resultController = Robolectric.buildActivity(DayToSignResultActivity.class, results).setup();
        DayToSignResultAdapter adapter = (DayToSignResultAdapter) resultController.get().getBinding().recyclerView.getAdapter();
        // Both conditions are needed: allMatch on a partial list would pass as soon as the rows
        // already present are done, so the size of seven is checked too.
        Waits.until(() -> adapter.getData().size() == 7 && adapter.getData().stream().allMatch(t -> t.getStatus() == 1));
        // The expected colour is pixel (2, 2) of the stored background file.
        int background = ImageIO.read(backend.backend().store().file("day_signs/background_2.png").toFile()).getRGB(2, 2);
        for (DayToSignTaskBean sign : adapter.getData()) {
            assertEquals("Keep going", sign.getResultCopywriting().getTopic().getMain());
            assertEquals(720, sign.getResultImage().getWidth());
            assertEquals(720, sign.getResultImage().getHeight());
            String url = sign.getResultImage().getUrl();
            // The part of the URL after "/files/" (7 characters) is the path inside the store. For
            // example, ".../files/day_signs/a.png" gives "day_signs/a.png". The test expects pixel
            // (4, 4) of each generated sign to equal the background colour.
            File png = backend.backend().store().file(url.substring(url.indexOf("/files/") + 7)).toFile();
            assertEquals(background, ImageIO.read(png).getRGB(4, 4));
        }
        // Activities are destroyed in the reverse order of their creation.
        resultController.destroy();
        controller.destroy();
        home.destroy();
    }

    @Test
    public void pickedSuggestionIsSentWithItsTopicId() {
        ActivityController<DayToSignActivity> home = DayToSignActivityTest.openFromRoute();
        home.get().getBinding().btnAdd.performClick();
        ActivityController<CreateDaySignActivity> controller = Robolectric.buildActivity(CreateDaySignActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        CreateDaySignActivity activity = controller.get();
        frames();

        FragmentCreateDaySignTextBinding text = ((CreateDaySignTextFragment) fragment(activity, CreateDaySignTextFragment.class)).getBinding();
        CreateDaySignTextAdapter suggestions = (CreateDaySignTextAdapter) text.recy.getAdapter();
        Waits.until(() -> !suggestions.getData().isEmpty());
        frames();
        CreateDaySignTextBean picked = suggestions.getData().get(0);
        // The adapter's positions count header views first, so the first suggestion sits at
        // getHeaderLayoutCount(); with one header, that is position 1.
        click(text.recy, suggestions.getHeaderLayoutCount());
        assertEquals(picked.getContent(), text.edit.getText().toString());
        text.next.performClick();
        frames();
        FragmentCreateDaySignImageBinding image = ((CreateDaySignImageFragment) fragment(activity, CreateDaySignImageFragment.class)).getBinding();
        Waits.until(() -> image.recyImage.getAdapter().getItemCount() >= 4 && image.recySize.getAdapter().getItemCount() == 3);
        frames();
        // Position 1 is the first preset background after the upload tile.
        click(image.recyImage, 1);
        image.btGenarate.performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        ActivityController<DayToSignResultActivity> resultController = Robolectric.buildActivity(DayToSignResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        DayToSignResultAdapter adapter = (DayToSignResultAdapter) resultController.get().getBinding().recyclerView.getAdapter();
        Waits.until(() -> adapter.getData().size() == 7 && adapter.getData().stream().allMatch(t -> t.getStatus() == 1));
        for (DayToSignTaskBean sign : adapter.getData()) {
            assertEquals(picked.getContent(), sign.getResultCopywriting().getTopic().getMain());
            // The picked suggestion's id must appear both as the copy's topic id and as the task's
            // keyword topic.
            assertEquals(picked.getId(), sign.getResultCopywriting().getTopic().getId());
            assertEquals(picked.getId(), sign.getKeywords().getTopic());
        }
        resultController.destroy();
        controller.destroy();
        home.destroy();
    }

    /**
     * Returns the first fragment of that type in the activity's own fragment manager; if none
     * matches, it fails the test with an AssertionError naming the type.
     */
    private static Fragment fragment(CreateDaySignActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The row at that position must already be bound, which is why callers run frames() before
     * clicking; afterwards the looper runs so the click's effects land.
     */
    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        frames();
    }

    /**
     * idleFor moves the looper's clock forward 100 ms and runs tasks due within that window,
     * including delayed posts that idle() alone would leave pending.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
