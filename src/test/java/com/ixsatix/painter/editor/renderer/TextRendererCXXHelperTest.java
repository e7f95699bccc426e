/*
 * Drives the text bitmap of TextRendererCXXHelper down its failure path: the text has an enabled
 * effect whose filling takes its image from a file that does not exist in the cache folder. The
 * listener writes either the bitmap or the exception into one list, the test waits until the list
 * holds something, and then requires the first entry to be a DataException. The LocalBackend rule
 * is active for the whole test.
 */
package com.ixsatix.painter.editor.renderer;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixsatix.foco.account.Waits;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.model.TextEffectFilling;
import com.ixsatix.painter.editor.model.TextElementModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The old editor's text bitmap (TextRendererCXXHelper): every request ends in a success or a
 * failure for its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TextRendererCXXHelperTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void textFilledWithAnImageThatFailsToLoadReportsTheFailure() {
        TextEffectFilling.ImageContent image = new TextEffectFilling.ImageContent();
        // No file is written at this path during the test, so loading the filling image cannot
        // succeed.
        image.setImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        TextEffectFilling filling = new TextEffectFilling();
        filling.setEnable(true);
        filling.setType(1);
        filling.setImageContent(image);
        TextElementModel.TextEffect effect = new TextElementModel.TextEffect();
        effect.setEnable(true);
        effect.setFilling(filling);
        TextElementModel text = new TextElementModel();
        text.setContent("Hello");
        text.setFontSize(20);
        text.setColor("#FF0000FF");
        text.setLeftTopAndSize(0, 0, 100, 40);
        text.setTextEffects(Collections.singletonList(effect));

        // Both callbacks add to the same list so that either outcome ends the wait, and the check
        // afterwards tells which one arrived.
        List<Object> results = new ArrayList<>();
        new TextRendererCXXHelper().createTextBitmap(true, text, new TextRendererCXXHelper.TextRendererCXXListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onFail(DataException exception) {
                results.add(exception);
            }
        });

        // The listener may be called after createTextBitmap returns, so the test polls and does
        // not check at once.
        Waits.until(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof DataException);
    }
}
