/*
 * Keeps the font catalogue in memory, fills it by fetching every page of the font list, caches it,
 * downloads missing previews and answers name lookups against it. reload bumps fetchGeneration,
 * clears the list and starts fetchFontsPage at page 1. Each full page is appended and requests the
 * next page. The first short page ends the chain: it notifies the listener, saves the list as JSON
 * under "fontStyle", sets the font_update preference and queues preview downloads. The constructor
 * reads that cache, and the "fontMapperStyle" mappers, only when the preference is set, so lookups
 * work before any fetch finishes.
 */
package com.evrinia.daydaytobusiness.refactor.upload;

import android.content.Context;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontMapper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.api.font.FontRepository;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FontsManager
{

    /**
     * Shared by every lookup and by the paged fetch, which appends to it. getFonts exposes this
     * same list, so readers see it cleared and refilled during reload.
     */
    private List<FontResource> fonts = new ArrayList<>();
    /**
     * Filled only from the cached "fontMapperStyle" record in the constructor, and read by
     * mapFontName.
     */
    private List<FontMapper> fontMappers = new ArrayList<>();

    /**
     * A single listener; setListener replaces it.
     */
    private FontsListener listener;

    /**
     * Incremented by reload; responses from an older paged fetch are ignored.
     */
    private int fetchGeneration;

    private static final class FontsManagerHolder
    {
        private static FontsManager INSTANCE = new FontsManager();
    }

    public static FontsManager getInstance()
    {
        return FontsManagerHolder.INSTANCE;
    }

    /**
     * Null, empty or "{}" input becomes an empty list. Each array element is converted by Gson on
     * its own. If parsing fails midway, the error is logged and the items parsed so far are
     * returned; a root that is not an array yields an empty list.
     */
    private static <T> ArrayList<T> parseJsonList(String services, Class<T> clazz)
    {
        if (StringUtils.isEmpty(services) || services.equals("{}"))
        {
            services = "[]";
        }
        ArrayList<T> serviceList = new ArrayList<>();
        try
        {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(services);
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array)
            {
                serviceList.add(gson.fromJson(item, clazz));
            }
        }
        catch (Exception e)
        {
            Logger.error("HlgFontsManager", e);
        }
        return serviceList;
    }

    /**
     * Recurses over pages of 200: each full page is appended and page+1 is requested, and the
     * first page with fewer than 200 items ends the chain. With 450 fonts the pages hold 200, 200
     * and then 50, so the chain stops at page 3. With exactly 400, page 3 returns 0 items and
     * still ends it. The generation captured at call time lets a later reload discard responses
     * that are still in flight.
     */
    private void fetchFontsPage(final int page)
    {
        final int generation = fetchGeneration;
        FontRepository.getInstance().getFonts(page, 200).subscribe(new ApiObserver<List<FontResource>>()
        {
            @Override
            public void onFailure(ApiException it)
            {
                // A failure stops the chain with no retry, and fonts keeps the pages already
                // appended.
                if (generation != fetchGeneration) return;
                Log.i("test", "onFailure: " + it.getMsg());
                if (listener != null)
                {
                    listener.onFailure(it);
                }
            }

            @Override
            public void onSuccess(List<FontResource> it)
            {
                if (generation != fetchGeneration) return;
                // 不足一页说明已取到最后一页
                if (it.size() < 200)
                {
                    fonts.addAll(makeWritable(it));
                    // A separate list is used for notifying, saving and pruning, so removing
                    // already-downloaded names below leaves fonts unchanged.
                    final List<FontResource> fonts1 = new ArrayList<>(fonts);
                    if (listener != null)
                    {
                        listener.onSuccess(fonts1);
                    }

                    String json = DefaultJsonHelper.getInstance().toJson(fonts1);
                    DataJsonStorage dataJsonStorage = new DataJsonStorage();
                    dataJsonStorage.id = "fontStyle";
                    dataJsonStorage.data_gson = json;
                    // Saved under the same id that the constructor reads back, so the next launch
                    // starts from this list.
                    DbHelper.saveOrUpdate2(IxsatixApplication.getContext(), dataJsonStorage);

                    // Setting this flag is what makes the constructor load the cache on later
                    // launches.
                    if(!isFontUpdated(IxsatixApplication.getContext())){
                        setFontUpdated(IxsatixApplication.getContext(),true);
                    }

                    final File downLoadDir = new File(AppConfig.getInstance().fontSvgDir);
                    if (!downLoadDir.exists())
                    {
                        downLoadDir.mkdirs();
                    }
                    File[] files = downLoadDir.listFiles();
                    // If the directory cannot be listed, no previews are downloaded.
                    if (files == null) return;

                    // 只下载本地还没有的字体预览
                    List<String> fileNames = new ArrayList<>();
                    for (File file : files)
                    {
                        fileNames.add(file.getName());
                    }
                    Iterator<FontResource> iterator = fonts1.iterator();
                    while (iterator.hasNext())
                    {
                        FontResource resource = iterator.next();
                        // Font names are compared with the file names in the directory. Each
                        // download below is saved under its font's name, so a font whose preview
                        // already exists is skipped.
                        if (fileNames.contains(resource.getName()))
                        {
                            iterator.remove();
                        }
                    }
                    List<BaseDownloadTask> tasks = new ArrayList<>();
                    for (FontResource resource : fonts1)
                    {
                        String svgUrl = resource.getPreview().getUrl();
                        String svgName = resource.getName();
                        BaseDownloadTask task = FileDownloader.getImpl().create(svgUrl).setPath(AppConfig.getInstance().fontSvgDir + svgName);
                        tasks.add(task);
                    }

                    // All tasks start together with up to 3 automatic retries, synchronous
                    // callbacks and no progress callbacks.
                    FileDownloadQueueSet queue = new FileDownloadQueueSet(new FileDownloadSampleListener());
                    queue.disableCallbackProgressTimes();
                    queue.setAutoRetryTimes(3);
                    queue.setSyncCallback(true);
                    queue.downloadTogether(tasks);
                    queue.start();
                }
                else
                {
                    // A full page is kept and the next page is fetched; the listener is told
                    // nothing until the last page arrives.
                    fonts.addAll(makeWritable(it));
                    fetchFontsPage(page + 1);
                }
            }
        });
    }

    /**
     * Stored under the preference key "font_update".
     */
    public static void setFontUpdated(Context context,boolean isUpdate){
        PreferenceUtils.putBoolean(context,"font_update",isUpdate);
    }

    /**
     * Defaults to false, so on a first launch the constructor skips the cache.
     */
    public static boolean isFontUpdated(Context context){
        return PreferenceUtils.getBooleanOrDefault(context,"font_update",false);
    }

    /**
     * Calls chmod() on each item in place and returns the same list.
     */
    private List<FontResource> makeWritable(List<FontResource> fonts)
    {
        for (FontResource font : fonts)
        {
            font.chmod();
        }
        return fonts;
    }

    private void loadCachedFonts()
    {
        DataJsonStorage jsonStorage = DbHelper.findById2(IxsatixApplication.getContext(), DataJsonStorage.class, "fontStyle");
        if (jsonStorage != null)
        {
            fonts = parseJsonList(jsonStorage.data_gson,FontResource.class );
        }
    }

    private void loadCachedFontMappers()
    {
        DataJsonStorage jsonStorage = DbHelper.findById2(IxsatixApplication.getContext(), DataJsonStorage.class, "fontMapperStyle");
        if (jsonStorage != null)
        {
            fontMappers = parseJsonList(jsonStorage.data_gson,FontMapper.class);
        }
    }

    /**
     * Runs on the first getInstance call and reads the application context from
     * IxsatixApplication. Without the flag, fonts and fontMappers start empty.
     */
    private FontsManager()
    {
        if(isFontUpdated(IxsatixApplication.getContext())) {
            loadCachedFonts();
            loadCachedFontMappers();
        }
    }

    /**
     * Adds getTtfSize of the first font whose name matches each key. Keys with no matching font
     * add nothing, and the map's values are never read. For example, keys {A, B} where only A is
     * known with size 1200 give 1200.
     */
    public long calculateTotalSize(Map<String, String> uniqueFontsExist)
    {
        long result = 0;
        Set<String> fontSet = uniqueFontsExist.keySet();
        for (String s : fontSet)
        {
            for (FontResource font : fonts)
            {
                if (font.getName().equals(s))
                {
                    result += font.getTtfSize();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first font with exactly this name, or null. fontFamily must not
     * be null.
     */
    public FontResource findFont(String fontFamily)
    {
        for (FontResource font : fonts)
        {
            if (fontFamily.equals(font.getName()))
                return font;
        }
        return null;
    }

    /**
     * Maps each requested name to its font's getTtf value. Names with no matching font are left
     * out, and duplicate names collapse into one key.
     */
    public HashMap<String, String> getTtfMap(List<String> fontList)
    {
        HashMap<String, String> result = new HashMap<>();
        for (String lackFont : fontList)
        {
            for (FontResource font : fonts)
            {
                if (lackFont.equals(font.getName()))
                {
                    result.put(lackFont, font.getTtf());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each call replaces the single listener and starts a full reload.
     */
    public void setListener(FontsListener listener)
    {
        this.listener = listener;
        reload();
    }

    /**
     * The first mapper whose src equals font wins; with no match, the input name is returned
     * unchanged.
     */
    public String mapFontName(String font)
    {
        String fontName = font;
        for (FontMapper fontMapper : fontMappers)
        {
            if (fontMapper.getSrc().equals(font))
            {
                fontName = fontMapper.getDest();
                break;
            }
        }
        return fontName;
    }

    public List<String> mapFontNames(List<String> fontNameList)
    {
        // Input that ObjectUtils.isEmpty reports as empty is returned as the same object, not a
        // new list.
        if (ObjectUtils.isEmpty(fontNameList))
            return fontNameList;
        List<String> result = new ArrayList<>();
        for (String font : fontNameList)
        {
            result.add(mapFontName(font));
        }
        return result;
    }

    public void reload()
    {
        // The generation is bumped before clearing so that any page still in flight drops its
        // result instead of appending to the new list.
        fetchGeneration++;
        fonts.clear();
        fetchFontsPage(1);
    }

    public List<FontResource> getFonts()
    {
        // Returns the live internal list, not a copy.
        return fonts;
    }

    public interface FontsListener
    {
        void onFailure(ApiException it);

        void onSuccess(List<FontResource> fonts);
    }
}
