/*
 * Checks that the text editor's font dialog, given the shared cached font list, passes a tapped
 * installed font to its listener with a loaded typeface. installedFont copies the bundled TTF into
 * the font cache under a new name and returns a matching FontResource. Before and After save and
 * restore the FontsManager list around each test, because the test replaces that live list's
 * contents. The test shows the dialog with one selected font, waits for its adapter, taps row 1
 * and then row 0, and requires a non-default typeface for the first font.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.photoedit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The text editor's font dialog lists the fonts of the cached font list; a tapped installed font is
 * handed to the editor with its own face.
 */
@RunWith(RobolectricTestRunner.class)
public class FontDialogTest {

    /**
     * A snapshot of the shared list, taken before the test edits it.
     */
    private final List<FontResource> cachedFonts = new ArrayList<>();

    private static FontResource installedFont(String name) throws Exception {
        // The path is plain concatenation, so fontCacheDir must end in a separator. The name
        // "FontDialogAlpha" gives fontCacheDir + "FontDialogAlpha.ttf".
        File ttf = new File(AppConfig.getInstance().fontCacheDir + name + ".ttf");
        // The cache directory may not exist yet in a fresh sandbox.
        ttf.getParentFile().mkdirs();
        // The source path is relative to the working directory. REPLACE_EXISTING lets reruns
        // overwrite a file left behind by an earlier run.
        Files.copy(Paths.get("src/main/assets/font/SourceHanSansSC-Regular.ttf"), ttf.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        FontResource font = new FontResource();
        font.font_name = name;
        font.alias = name;
        font.font_url = "http://127.0.0.1/fonts/" + name + ".ttf";
        return font;
    }

    @Before
    public void keepTheCachedFontList() {
        // Copies the entries, because the test clears and refills this same list.
        cachedFonts.addAll(FontsManager.getInstance().getFonts());
    }

    @After
    public void restoreTheCachedFontList() {
        // Restored in place, since the list is shared and the dialog reads it through the same
        // reference.
        FontsManager.getInstance().getFonts().clear();
        FontsManager.getInstance().getFonts().addAll(cachedFonts);
    }

    @Test
    public void anInstalledFontInTheFirstRowIsAppliedWithItsOwnFace() throws Exception {
        // The text uses one installed font, so no default row is added and that font is row 0.
        List<FontResource> fonts = FontsManager.getInstance().getFonts();
        fonts.clear();
        fonts.add(installedFont("FontDialogAlpha"));
        fonts.add(installedFont("FontDialogBeta"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FontDialog dialog = new FontDialog("test");
        Bundle arguments = new Bundle();
        arguments.putString(FontDialog.EXTRA_SEL_FONT_NAME, "FontDialogAlpha");
        arguments.putStringArrayList(FontDialog.EXTRA_SEL_FONTS,
                new ArrayList<>(Collections.singletonList("FontDialogAlpha")));
        dialog.setArguments(arguments);
        // Keyed by font_name, so each tap's typeface can be checked separately.
        Map<String, Typeface> applied = new HashMap<>();
        dialog.setFontSelectedListener(new FontDialog.FontSelectedListener() {
            @Override
            public void onFontSelected(FontResource fontResource) {
            }

            @Override
            public void onFontSelectedWithTypeface(FontResource resource, Typeface typeface) {
                applied.put(resource.font_name, typeface);
            }
        });
        dialog.show(host.getSupportFragmentManager());
        // The view and the list's adapter appear after the dialog is shown, so the test waits for
        // both.
        Waits.until(() -> dialog.getView() != null
                && ((StickyListHeadersListView) dialog.getView().findViewById(R.id.rcv_textFontDialog)).getAdapter() != null);
        StickyListHeadersListView list = dialog.getView().findViewById(R.id.rcv_textFontDialog);
        FontListAdapter adapter = (FontListAdapter) list.getAdapter();

        // The second font first, then back to the first row.
        adapter.getView(1, null, (ViewGroup) list).performClick();
        Waits.until(() -> applied.containsKey("FontDialogBeta"));
        // Row 0 is tapped after another row was chosen, so selecting the first row again must
        // still deliver its face.
        adapter.getView(0, null, (ViewGroup) list).performClick();
        Waits.until(() -> applied.containsKey("FontDialogAlpha"));

        assertNotNull(applied.get("FontDialogAlpha"));
        // Compares identity, so falling back to the shared default typeface fails the test.
        assertNotSame(Typeface.DEFAULT, applied.get("FontDialogAlpha"));
    }
}
