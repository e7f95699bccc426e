/*
 * A FrameLayout that inflates a RecyclerView font list and builds fontResources: first a default
 * entry at index 0, then only the free (credit 0) fonts from FontsManager, added at once or when
 * the manager's listener reports success. Each font is registered with the TaskListManager
 * downloader, which calls back onChanged through a weak reference so the adapter refreshes on the
 * UI thread. Item clicks and setPosition resolve a Typeface with DbHelper and report it to the
 * FontSelectListener, falling back to the default font. On detach the downloader is released and
 * set to null, after which cacheFontResources adds nothing.
 */
package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;
import com.evrinia.daydaytobusiness.view.TaskList.base.ItemChangeListener;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskListManager;
import com.evrinia.daydaytobusiness.view.TaskList.font.TextFontStyleAdapter;
import com.wq.photo.adapter.HeaderAndFooterRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FontView extends FrameLayout implements ItemChangeListener {

    private Context context;
    private FontSelectListener fontListener;

    private HeaderAndFooterRecyclerAdapter headerAdapter;
    private TextFontStyleAdapter styleAdapter;

    /**
     * Index 0 is always the default font added by loadFontList; indexOfFont, setPosition and the
     * getters all index into this list.
     */
    private ArrayList<FontResource> fontResources;
    private TaskListManager<FontResource> downloader;

    public FontView(Context context) {
        super(context);
        fontResources = new ArrayList<>();
        init(context);
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontResources = new ArrayList<>();
        init(context);
    }

    private String getFontName(int index) {
        return fontResources.get(index).font_name;
    }

    /**
     * Fires only when the clicked position is 0 and differs from the adapter's current selection,
     * so tapping the default font again while it is selected reports nothing.
     */
    private void notifyDefaultFontSelected(int position, int selectedPosition) {
        if (fontListener != null && selectedPosition != position && position == 0) {
            fontListener.onFontSelected(Typeface.DEFAULT, context.getString(R.string.default_font_name), context.getString(R.string.default_font_name), "", 0);
        }
    }

    /**
     * The downloader must exist first, because the adapter, connectService and loadFontList all
     * use it.
     */
    private void init(Context context) {
        this.context = context;
        downloader = new TaskListManager<>();
        initRecyclerView();
        loadFontList();
    }

    private void cacheFontResources(List<FontResource> fontList) {
        // Stops a late FontsManager success callback from adding fonts after onDetachedFromWindow
        // has released the downloader.
        if (downloader == null) return;
        for (FontResource fr : fontList) {
            // Only free fonts are kept: credits [0, 5, 0] append two entries after the default
            // one.
            if (fr.credit == 0) {
                fontResources.add(fr);
                // Each font's cache file path is fontCacheDir + font_name + ".ttf".
                String path = AppConfig.getInstance().fontCacheDir + fr.font_name + ".ttf";
                downloader.obtainItem(fr.font_url, path, fr);
            }
        }
        if (styleAdapter != null)
            styleAdapter.notifyDataSetChanged();
    }

    private String getFontAlias(int index) {
        return fontResources.get(index).alias;
    }

    private void loadFontList() {
        FontResource font = new FontResource();
        font.font_name = context.getString(R.string.default_font_name);
        font.credit = 0;
        fontResources.add(font);
        String path = AppConfig.getInstance().fontCacheDir + font.font_name + ".ttf";
        downloader.findOrCreateItem(font.font_url, path, font);
        List<FontResource> list = FontsManager.getInstance().getFonts();
        // With no list cached yet, the fonts arrive through the listener; on failure only the
        // default entry remains.
        if (list == null || list.isEmpty()) {
            FontsManager.getInstance().setListener(new FontsManager.FontsListener() {
                @Override
                public void onSuccess(List<FontResource> list) {
                    cacheFontResources(list);
                }

                @Override
                public void onFailure(ApiException ex) {

                }
            });
        } else {
            cacheFontResources(list);
        }
    }

    private String getFontPreviewUrl(int index) {
        return fontResources.get(index).font_preview_url;
    }


    private void initRecyclerView() {
        inflate(context, R.layout.activity_textfont_view, this);
        RecyclerView gv = findViewById(R.id.lv_style);
        styleAdapter = new TextFontStyleAdapter(downloader);
        // From the constructors fontListener is still null at this point, so calling
        // setOnFontListener later does not attach the expose listener.
        if (fontListener != null)
            styleAdapter.setOnItemExposeListener(fontListener);
        styleAdapter.setOnItemClickListener(new TextFontStyleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int structRealIndex, FontResource fr, int position) {
                if (fontListener != null)
                    fontListener.onFontItemClicked(fr, structRealIndex);
                if (fontListener != null)
                    fontListener.itemTypeFaceClick(fr,position);
                // Index 0 is the default font: the listener may be notified, and no typeface is
                // loaded.
                if (structRealIndex == 0) {
                    notifyDefaultFontSelected(structRealIndex, styleAdapter.getSelectedPosition());
                    return;
                }
                int selected = styleAdapter.getSelectedPosition();
                if (structRealIndex > 0) {
                    if (fr == null) {
                        notifyDefaultFontSelected(structRealIndex, selected);
                        return;
                    }
                    // The typeface is looked up by font_name, and the listener hears of it only
                    // when it loaded and the item is not already selected.
                    Typeface typeface = DbHelper.loadTypeface(context, fr.font_name);
                    if (fontListener != null && typeface != null && selected != structRealIndex) {
                        fontListener.onFontSelected(typeface, fr.font_name, fr.alias, fr.font_preview_url, structRealIndex);
                    }
                }
            }
        });
        // The wrapper adapter is what addHeadView later gives a header view to.
        headerAdapter = new HeaderAndFooterRecyclerAdapter(styleAdapter);
        gv.setLayoutManager(new LinearLayoutManager(getContext()));
        gv.setAdapter(headerAdapter);
        // The weak reference means the downloader holds no strong reference to this view;
        // onChanged is its callback.
        downloader.connectService(new WeakReference<ItemChangeListener>(this));
    }

    /**
     * Both an empty name and a name with no match return 0, the default entry; for example, ""
     * gives 0.
     */
    public int indexOfFont(String fontName) {
        if (StringUtils.isEmpty(fontName)) return 0;
        for (int i = 0; i < fontResources.size(); i++) {
            if (fontResources.get(i).font_name.equals(fontName)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onChanged() {
        if (styleAdapter != null)
            this.post(new Runnable() {
                @Override
                public void run() {
                    styleAdapter.notifyDataSetChanged();
                }
            });
    }

    public void addHeadView(View v) {
        headerAdapter.setHeaderView(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
    }

    public void setFontChecked(String fontName) {
        // Every entry whose name matches updates the selection; with no match the selection stays
        // as it was.
        for (int i = 0; i < fontResources.size(); i++) {
            if (fontName.equals(fontResources.get(i).font_name)) {
                styleAdapter.setSelectedPosition(i);
                styleAdapter.notifyDataSetChanged();
            }
        }

    }


    public void setOnFontListener(FontSelectListener listener) {
        fontListener = listener;
    }

    /**
     * A positive index whose typeface cannot be loaded is reset to 0, so the listener gets the
     * default font and the adapter selects the default entry too. For example, position 3 with no
     * typeface ends with selection 0. The adapter's selection is updated even when no listener is
     * set.
     */
    public void setPosition(int position) {
        if (fontListener != null) {
            if (position > 0) {
                String fontName = getFontName(position);
                String fontAlias = getFontAlias(position);
                String fontPreview = getFontPreviewUrl(position);
                Typeface typeface = DbHelper.loadTypeface(context, fontName);
                if (typeface == null) {
                    position = 0;
                    fontListener.onFontSelected(Typeface.DEFAULT, context.getString(R.string.default_font_name), context.getString(R.string.default_font_name), "", 0);
                } else {
                    fontListener.onFontSelected(typeface, fontName, fontAlias, fontPreview, position);
                }
            } else {
                fontListener.onFontSelected(Typeface.DEFAULT, context.getString(R.string.default_font_name), context.getString(R.string.default_font_name), "", 0);
            }
        }
        if (styleAdapter != null) {
            styleAdapter.setSelectedPosition(position);
        }
    }

    public interface FontEventListener {
        void onFontPreviewed(FontResource fr);

        void onFontDownloadStarted(FontResource fr);

        void onFontDownloadFinished(FontResource fr);

        void onFontDownloadFailed(FontResource fr);

        void itemTypeFaceClick(FontResource fr,int position);
    }

    /**
     * Subclasses must implement only onFontSelected; every other callback has an empty default
     * body.
     */
    public abstract static class FontSelectListener implements FontEventListener, TextFontStyleAdapter.ExposeListener {

        public abstract void onFontSelected(Typeface tf, String name, String alias, String previewUrl, int position);

        @Override
        public void onItemExposed(int count, int position) {

        }

        @Override
        public void onFontPreviewed(FontResource fr) {

        }

        public void onFontItemClicked(FontResource fr, int position) {

        }

        @Override
        public void onFontDownloadStarted(FontResource fr) {

        }

        @Override
        public void onFontDownloadFinished(FontResource fr) {

        }

        @Override
        public void onFontDownloadFailed(FontResource fr) {

        }

        @Override
        public void itemTypeFaceClick(FontResource fr, int position) {

        }
    }

    public @interface FontDownloadStatus {

        int IDLE = 0;
        int DOWNLOAD = 1;
        int NOT_DOWNLOAD = 2;
    }

}
