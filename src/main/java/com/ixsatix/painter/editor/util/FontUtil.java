/*
 * Resolves which fonts the text elements of a painter document, group or watermark need, and which
 * of those are not yet on the device, rewriting each element's font family to one it can render.
 * findMissingFonts loads the local font catalog stored under the id "fontStyle" and asks
 * FontRepository for fallback mappings for families absent from that catalog. It then walks the
 * elements, picks a mapped, default or first-catalog font for each, and collects those whose
 * typeface cannot be loaded. The fallback request runs synchronously, so findMissingFonts blocks
 * its calling thread. postDownloadDialog offers the missing list for download, and the
 * fallbackUnavailableFonts methods only swap any family without a local font file for
 * SourceHanSansSC-Regular.
 */
package com.ixsatix.painter.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ixsatix.foundations.font.FontDownloadListener;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.dialogs.FontDownloadDialog;
import com.evrinia.daydaytobusiness.modle.FontMapper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.evrinia.daydaytobusiness.refactor.api.font.FontRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Response;

public class FontUtil {
    /**
     * Returns null for a null document and also, through filterTextElements, for a document with
     * no elements at all, so callers must treat null like an empty list.
     */
    public static List<TextElementModel> getTextElements(PainterInfo painterInfo) {
        if (painterInfo == null) return null;
        return filterTextElements(painterInfo.getAllElements(true));
    }

    public static List<TextElementModel> getTextElements(GroupElementModel group) {
        if (group == null) return null;
        return group.getAllElementsByType(true, TextElementModel.class);
    }

    public static List<TextElementModel> getTextElements(WatermarkElementModel2 watermark) {
        if (watermark == null) return null;
        return watermark.getAllElementsByType(true, TextElementModel.class);
    }

    /**
     * Keeps only TextElementModel instances, in input order. An empty input yields null rather
     * than an empty list, while a non-empty input with no text elements yields an empty list.
     */
    public static List<TextElementModel> filterTextElements(List<BaseElement> elements) {
        if (elements.isEmpty()) return null;
        List<TextElementModel> textElements = new ArrayList<>();
        for (BaseElement element : elements) {
            if (element instanceof TextElementModel) {
                textElements.add((TextElementModel) element);
            }
        }
        return textElements;
    }

    public static List<FontResource> findMissingFonts(PainterInfo painterInfo) {
        return findMissingFonts(getTextElements(painterInfo));
    }

    public static List<FontResource> findMissingFonts(List<TextElementModel> elements) {
        // Null is returned both when there is nothing to check and, below, when the catalog cannot
        // be read; only a non-null result reflects a real lookup.
        if (elements == null || elements.isEmpty()) return null;

        FontResource rootFont = null;
        Map<String, FontResource> resourceMap = new ArrayMap<>();
        // The catalog is one stored row whose data_gson holds a JSON array of FontResource
        // objects.
        DataJsonStorage fontStyle = DbHelper.findFirstByColumn(
                IxsatixApplication.getContext(), "id", "=", "fontStyle", DataJsonStorage.class);

        if (fontStyle != null && fontStyle.data_gson != null) {
            try {
                JSONArray jsonArray = new JSONArray(fontStyle.data_gson);

                for (int i = 0; i < jsonArray.length(); i++) {
                    FontResource fontResource = JsonSerializer.getInstance().fromJson(jsonArray.get(i).toString(), FontResource.class);
                    // The first catalog entry becomes the last-resort font, used when the catalog
                    // has neither the element's family, a mapped family nor
                    // SourceHanSansSC-Regular.
                    if (rootFont == null) {
                        rootFont = fontResource;
                    }
                    // Keyed by getName(); a later entry with the same name replaces an earlier
                    // one.
                    resourceMap.put(fontResource.getName(), fontResource);
                }
            } catch (Exception e) {
                // A parse failure is only logged; entries read before the failing one stay in the
                // map and are still used.
                Log.w("FontDownloadUtil", e);
            }
        }

        if (rootFont == null || resourceMap.isEmpty()) {
            return null;
        }

        // Only families missing from the catalog are sent to the fallback service; an empty or
        // failed request yields an empty list, never null.
        List<FontMapper> fontMappers = loadFontMappers(resourceMap, elements);
        return collectMissingFonts(resourceMap, rootFont, elements, fontMappers);
    }

    private static List<FontMapper> loadFontMappers(Map<String, FontResource> resourceMap, List<TextElementModel> elements) {
        // blockingGet makes the request on the calling thread and waits for it; the first map
        // lambda ignores its argument and reads elements directly.
        return io.reactivex.Single.just(elements)
                .map(textElementModels1 -> joinFontFamilies(elements, resourceMap))
                .map(FontUtil::parseFontList)
                .blockingGet();
    }

    /**
     * Builds a comma-separated list of families not found in the catalog, e.g. "A,B". Families
     * already seen are skipped, so each is sent once.
     */
    private static String joinFontFamilies(List<TextElementModel> elements, Map<String, FontResource> resourceMap) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        Set<String> seenFamilies = new HashSet<>();
        for (TextElementModel textElementModel : elements) {
            // String.valueOf turns a null family into the key "null", so a null family is also
            // handled only once.
            if (!seenFamilies.add(String.valueOf(textElementModel.getFontFamily()))) {
                continue;
            }

            if (resourceMap.get(textElementModel.getFontFamily()) == null) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                    stringBuilder.append(textElementModel.getFontFamily());
                } else {
                    stringBuilder.append(textElementModel.getFontFamily());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * An empty family list skips the request and returns an empty list. Call.execute is
     * synchronous, and a thrown exception or a null body both become an empty list.
     */
    private static List parseFontList(String fontFamilies) throws Exception {
        if (TextUtils.isEmpty(fontFamilies)) {
            return new ArrayList<FontMapper>();
        }
        try {
            Call<List<FontMapper>> fontFallbacks = FontRepository.getInstance().getFontFallbacks(fontFamilies);
            Response<List<FontMapper>> response = fontFallbacks.execute();
            List<FontMapper> body = response.body();
            return body != null ? body : new ArrayList<FontMapper>();
        } catch (Exception e) {
            Log.w("FontDownloadUtil", e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    private static List<FontResource> collectMissingFonts(Map<String, FontResource> fontResourceMap, FontResource rootFont, List<TextElementModel> elements, List<FontMapper> fontMappers) {
        List<FontResource> missingFonts = new ArrayList<>();
        // Groups the mappings by source family, e.g. mappings X→D1 and X→D2 give X → [D1, D2];
        // entries with an empty source or destination are skipped.
        Map<String, List<String>> fontMapMap = new ArrayMap<>();

        for (FontMapper fontMapper : fontMappers) {
            if (TextUtils.isEmpty(fontMapper.getSrc()) || TextUtils.isEmpty(fontMapper.getDest())) continue;

            List<String> destList = fontMapMap.get(fontMapper.getSrc());
            if (destList == null) {
                destList = new ArrayList<>();
                fontMapMap.put(fontMapper.getSrc(), destList);
            }
            destList.add(fontMapper.getDest());
        }

        for (TextElementModel element : elements) {
            String fontFamily = element.getFontFamily();
            List<String> destList = fontMapMap.get(fontFamily);
            if (destList != null && !destList.isEmpty()) {
                // There is no break, so every destination present in the catalog overwrites
                // fontFamily and the last one wins: with D1 and D2 both in the catalog the element
                // gets D2. If none is present, the original family is kept.
                for (String destName : destList) {
                    FontResource fontResource = fontResourceMap.get(destName);
                    if (fontResource != null) {
                        fontFamily = destName;
                    }
                }
            }

            FontResource fontResource = fontResourceMap.get(fontFamily);
            // Fallback order when the chosen family is not in the catalog: SourceHanSansSC-Regular
            // if the catalog has it, otherwise the first catalog entry's font_name.
            if (fontResource == null) {
                fontFamily = "SourceHanSansSC-Regular";
                FontResource defaultFontResource = fontResourceMap.get("SourceHanSansSC-Regular");
                if (defaultFontResource == null) {
                    fontFamily = rootFont.font_name;
                    Typeface typeface = DbHelper.loadTypeface(IxsatixApplication.getContext(), rootFont.font_name);
                    // loadTypeface returning null counts as not on the device; the contains check
                    // keeps each resource in the result at most once, even when many elements
                    // share it.
                    if (typeface == null && !missingFonts.contains(rootFont)) {
                        missingFonts.add(rootFont);
                    }
                } else {
                    Typeface typeface = DbHelper.loadTypeface(IxsatixApplication.getContext(), "SourceHanSansSC-Regular");
                    if (typeface == null && !missingFonts.contains(defaultFontResource)) {
                        missingFonts.add(defaultFontResource);
                    }
                }
            } else {
                Typeface typeface = DbHelper.loadTypeface(IxsatixApplication.getContext(), fontFamily);
                if (typeface == null && !missingFonts.contains(fontResource)) {
                    missingFonts.add(fontResource);
                }
            }
            // Every element's family is rewritten here, even when its font still has to be
            // downloaded, so the document names the same font that appears in the result.
            element.setFontFamily(fontFamily);
        }
        return missingFonts;
    }


    public static void postDownloadDialog(Context context, List<FontResource> missingFonts, FontDownloadListener listener) {
        // Skips the dialog when the context is an Activity that is already finishing; this is
        // checked only before posting, not when the dialog is built.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Dialog creation is handed to ThreadUtils.execute instead of running inline.
        ThreadUtils.execute(() -> showDownloadDialog(context, missingFonts, listener));
    }

    private static void showDownloadDialog(Context context, List missingFonts, FontDownloadListener listener) {
        FontDownloadDialog downloadDialog = new FontDownloadDialog(context);
        downloadDialog.setFontResources(missingFonts);
        // With both flags off, the user cannot close the dialog by tapping outside or pressing
        // back; download progress goes to the given listener.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.setDownloadCallback(listener);
        downloadDialog.show();
    }

    public static void fallbackUnavailableFonts(GroupElementModel group) {
        fallbackUnavailableFonts(getTextElements(group));
    }

    public static void fallbackUnavailableFonts(PainterInfo painterInfo) {
        fallbackUnavailableFonts(getTextElements(painterInfo));
    }

    private static void fallbackUnavailableFonts(List<TextElementModel> elements) {
        if (elements == null || elements.isEmpty()) return;

        // Caches only families that have a font file, so each present family is checked once while
        // absent ones are checked again for each element. For families A, A, B with only A on
        // disk, hasFontFile runs once for A and once for B, and only the B element changes.
        Set<String> fontFamilies = new HashSet<>();
        for (TextElementModel element : elements) {
            String fontFamily = element.getFontFamily();
            if (fontFamilies.contains(fontFamily)) {
                continue;
            }
            if (DbHelper.hasFontFile(IxsatixApplication.getContext(), fontFamily)) {
                fontFamilies.add(fontFamily);
                continue;
            }
            element.setFontFamily("SourceHanSansSC-Regular");
        }
    }

    /**
     * Single-element form without caching; like the list form, it never consults the catalog or
     * the fallback service.
     */
    public static void applyFallbackFont(TextElementModel element) {
        if (!DbHelper.hasFontFile(IxsatixApplication.getContext(), element.getFontFamily())) {
            element.setFontFamily("SourceHanSansSC-Regular");
        }
    }
}
