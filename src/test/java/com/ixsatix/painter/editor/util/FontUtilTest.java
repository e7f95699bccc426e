package com.ixsatix.painter.editor.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.painter.editor.model.TextElementModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.LocalBackend;

/**
 * The font check of a design: families the catalog lacks are mapped through the backend's
 * font fallbacks or the default family, and the catalogued fonts whose file is not on the device
 * are the ones to download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontUtilTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    private static TextElementModel text(String family) {
        TextElementModel t = new TextElementModel();
        t.setFontFamily(family);
        return t;
    }

    @Test
    public void missingFontsAreMappedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DataJsonStorage catalog = new DataJsonStorage();
        catalog.id = "fontStyle";
        catalog.data_gson = backend.backend().store().all("fonts").toString();
        DbHelper.saveOrUpdate2(app, catalog);

        // An earlier test may have downloaded the font into the shared cache folder.
        File ttf = new File(AppConfig.getInstance().fontCacheDir + "DejaVuSans-Bold.ttf");
        ttf.delete();

        TextElementModel mapped = text("Helvetica-Bold");
        TextElementModel unknown = text("NoSuchFont");
        List<TextElementModel> elements = Arrays.asList(mapped, unknown);
        List<FontResource> missing = FontUtil.findMissingFonts(elements);

        assertEquals("DejaVuSans-Bold", mapped.getFontFamily());
        assertEquals("SourceHanSansSC-Regular", unknown.getFontFamily());
        List<String> names = new ArrayList<>();
        for (FontResource f : missing) names.add(f.getName());
        assertEquals(Arrays.asList("DejaVuSans-Bold", "SourceHanSansSC-Regular"), names);

        // Once a font's file is on the device it is no longer missing, and the fallback keeps it.
        ttf.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/backend-data/files/fonts/DejaVuSans-Bold.ttf"), ttf.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        missing = FontUtil.findMissingFonts(elements);
        assertEquals(1, missing.size());
        assertEquals("SourceHanSansSC-Regular", missing.get(0).getName());
        TextElementModel other = text("NoSuchFont");
        FontUtil.applyFallbackFont(mapped);
        FontUtil.applyFallbackFont(other);
        assertEquals("DejaVuSans-Bold", mapped.getFontFamily());
        assertEquals("SourceHanSansSC-Regular", other.getFontFamily());
    }
}
