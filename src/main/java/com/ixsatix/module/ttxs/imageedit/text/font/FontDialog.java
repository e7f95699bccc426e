/*
 * Shows a font picker as a dialog panel, docked at the bottom on phones and at the top-right on
 * pads, and reports the chosen font to its caller. On setup, initDatas creates the task manager,
 * then setFontData reads the arguments and builds the list, either at once from the FontsManager
 * cache or later in its success callback. initFontList sorts the fonts, registers them with the
 * task manager and builds the adapter. Clicks update mSelectedFontResource and post
 * onFontSelectedWithTypeface, and a font that is not yet installed is applied when its download
 * ends. Closing sends onFontSelected, and the dismiss listener follows on destroy.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.animation.AnimatorUtils;
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity;
import com.ixsatix.module.tools.base.analytic.material.expose.ExposeBatcher;
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity;
import com.ixsatix.module.ttxs.imageedit.util.FontUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;
import com.evrinia.daydaytobusiness.view.TaskList.base.ItemChangeListener;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItem;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskListManager;
import com.evrinia.daydaytobusiness.view.TaskList.font.TextFontStyleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 选择字体dialog
 */
public class FontDialog extends BaseDialogFragment {

    private static final String TAG = "FontDialog";
    /**
     * Argument key for the serialized ArrayList of font names the edited text uses; these names
     * sort first, and if any is missing, a default row is added.
     */
    public static final String EXTRA_SEL_FONTS = "sel_fonts";
    /**
     * Argument key for the font being edited; setFontData replaces a name that is not installed
     * with the system default font name.
     */
    public static final String EXTRA_SEL_FONT_NAME = "sel_font_name";
    /**
     * Name matched against mFontList to pick the highlighted row; set from the arguments, from
     * setSelectedFontName and from each selection.
     */
    private String mCurrentEditFontName;
    /**
     * Last picked font, passed to onFontSelected on exit and to the dismiss listener on destroy;
     * it stays null until a row matches or is clicked.
     */
    private FontResource mSelectedFontResource;
    private ArrayList<String> mSelectedFontList; // 选中的字体名列表
    private List<FontResource> mFontList = new ArrayList<>(); // 字体列表
    private FontSelectedListener mFontSelectedListener;
    private String editorType;
    private FontDismissListener mOnDismissListener;
    private ObjectAnimator mPanelEnterAnimator;
    private ObjectAnimator mPanelExitAnimator;
    private StickyListHeadersListView rcvTextFontDialog;
    private View mPanelView;
    /**
     * Phone panel height in pixels; 0 or less makes setWindowLayoutParam use 400dp, so set it
     * before the window params are applied.
     */
    private int mCustomPanelHeight;
    private View mContainerView;
    private FontListAdapter mFontItemAdapter; // 字体列表adapter
    /**
     * Name from the most recent click on a real font, so that only this font's finished download
     * is applied.
     */
    private String mLastClickFontName;
    /**
     * Holds a download task per row; the adapter is built on it, and its change callback refreshes
     * the list.
     */
    private TaskListManager<FontResource> mTasksManager;

    /**
     * Collects row exposures keyed by position; onStop flushes them.
     */
    private ExposeBatcher materialExposeAnalyticManager;// 物料埋点管理

    //是否为横屏、pad设备
    private boolean isLandscapeOrientation;

    /**
     * editorType is copied into every click and exposure analytics event.
     */
    public FontDialog(String editorType) {
        this.editorType = editorType;
    }

    /**
     * 创建默认字体
     */
    private FontResource createDefaultFont() {
        // Placeholder row that uses the localized default label as both name and alias, with
        // credit 0; initFontList later swaps the name for the system font name.
        FontResource fontResource = new FontResource();
        fontResource.font_name = getString(R.string.mark_default_font);
        fontResource.alias = fontResource.font_name;
        fontResource.credit = 0;
        return fontResource;
    }

    private void initTaskManager() {
        // The refresh is posted to the list view instead of running inside the callback, and it is
        // skipped while no adapter exists yet.
        mTasksManager = new TaskListManager<>();
        mTasksManager.connectService(new WeakReference<ItemChangeListener>(new ItemChangeListener() {
            @Override
            public void onChanged() {
                if (mFontItemAdapter != null) {
                    rcvTextFontDialog.post(new Runnable() {
                        @Override
                        public void run() {
                            mFontItemAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }));
    }

    /**
     * 通过传入参数获取FontList
     */
    private void initFontList(List<FontResource> fontList) {
        // Cleared first, so a later call, such as one from a FontsManager success, rebuilds the
        // list instead of appending to it.
        mFontList.clear();
        Logger.debug("maple", "Font Used: " + mCurrentEditFontName);

        // 排序 1. 已安装且已选中 2. 免费 3. 付费 4. 非商业授权
        List<FontResource> sortedList = new ArrayList<>();
        List<FontResource> needVipList = new ArrayList<>();
        List<FontResource> canDownLoadList = new ArrayList<>();
        List<FontResource> selectedFontList = new ArrayList<>();
        // 非商业授权字体列表
        List<FontResource> noCommercialList = new ArrayList<>();
        // Groups are tested in this order, so a font that is selected and installed wins even over
        // a non-commercial or paid flag; font_type records the group (2 selected, 3
        // non-commercial, 1 paid, 0 free).
        for (FontResource fontResource : fontList) {
            if (isCurrentSelectFont(fontResource.font_name) && FontListAdapter.isFontInstalled(fontResource.font_name)) { // 已安装且已选中
                fontResource.font_type = 2;
                selectedFontList.add(fontResource);
            } else if (fontResource.isAuthorizedNoCommercial()) {//非商业授权字体
                fontResource.font_type = 3;
                noCommercialList.add(fontResource);
            } else if (!fontResource.isFreeFont()) { // 付费字体
                fontResource.font_type = 1;
                needVipList.add(fontResource);
            } else { // 免费字体
                fontResource.font_type = 0;
                canDownLoadList.add(fontResource);
            }
        }
        // 默认字体
        boolean isAllInstalled = isAllFontExist();
        // The default row goes first only when some font the text uses is not installed; for
        // example, selected [A, E] with E missing gives: default, A, free, paid, non-commercial.
        if (!isAllInstalled) {
            FontResource fontResource = createDefaultFont();
            fontResource.font_type = 2;
            sortedList.add(fontResource);
        }
        sortedList.addAll(selectedFontList);
        sortedList.addAll(canDownLoadList);
        sortedList.addAll(needVipList);
        //最后加入 非商业授权字体
        sortedList.addAll(noCommercialList);

        // Only the default row and fonts with credit 0 become rows, so a sorted font with a
        // non-zero credit is dropped here; a server font named like the default label is also
        // treated as the default row.
        for (FontResource item : sortedList) {
            if (TextUtils.equals(item.font_name, getString(R.string.mark_default_font))) { // 默认字体，多语言支持
                item.font_name = FontUtils.getSystemDefaultFontName();
                item.alias = item.font_name;
                // The default row has no font_url and is registered with findOrCreateItem; the
                // other rows go through obtainItem.
                mTasksManager.findOrCreateItem(item.font_url, AppConfig.getInstance().fontCacheDir + item.font_name + ".ttf", item);
                mFontList.add(item);
            } else if (item.credit == 0) { // 免费下载
                mFontList.add(item);
                mTasksManager.obtainItem(item.font_url, AppConfig.getInstance().fontCacheDir + item.font_name + ".ttf", item);
            }
        }
        // 设置adapter
        setAdapter();
    }

    /**
     * 判断所有字体是否安装
     */
    private boolean isAllFontExist() {
        // Returns true for a null or empty selection, so initFontList then adds no default row.
        if (mSelectedFontList != null && mSelectedFontList.size() > 0) {
            for (int i = 0; i < mSelectedFontList.size(); i++) {
                if (!FontListAdapter.isFontInstalled(mSelectedFontList.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否是当前编辑字体
     */
    private boolean isCurrentSelectFont(String fontName) {
        // Linear search with TextUtils.equals, so a null name matches only a null entry.
        if (mSelectedFontList != null && mSelectedFontList.size() > 0) {
            for (String item : mSelectedFontList) {
                if (TextUtils.equals(item, fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 字体选中后更新
     */
    private void notifySelectedFont(final FontResource resource, final Typeface typeface) {
        // State changes at once, so onExitDialog and onDestroy see this choice even if the posted
        // callback has not run yet.
        mSelectedFontResource = resource;
        mCurrentEditFontName = resource.font_name;

        if (mFontItemAdapter != null) {
            // The listener call goes through the list view's queue, and it is skipped when no
            // adapter exists.
            rcvTextFontDialog.post(new Runnable() {
                @Override
                public void run() {
                    if (mFontSelectedListener != null) {
                        mFontSelectedListener.onFontSelectedWithTypeface(resource, typeface);
                    }
                }
            });
        }
    }

    /**
     * 字体点击埋点
     */
    private void performAnalyticFontClick(int position, FontResource resource) {
        // Click event with the row position; a missing preview is sent as an empty url.
        MaterialItemClickEntity.create()
                .setMaterial_id(resource.getId())
                .setMaterial_location(position)
                .setEditorType(editorType)
                .setMaterialSourceEditor()
                .setMaterial_title(resource.getName())
                .setMaterial_url(resource.getPreview() == null ? "" : resource.getPreview().getUrl())
                .setTab_locationProperty()
                .setClick_source_fun_tab("字体")
                .build();
    }

    /**
     * 设置adapter
     */
    private void setAdapter() {
        // Each initFontList call replaces the adapter; the selection is set before the adapter is
        // attached, so the first draw already shows it.
        mFontItemAdapter = new FontListAdapter(getActivity(), mTasksManager);
        setFontSelected();
        rcvTextFontDialog.setAdapter(mFontItemAdapter);

        mFontItemAdapter.setOnItemClickListener(new TextFontStyleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FontResource resource, int itemId) {
                Logger.debug("maple", "onItemClick: position = " + position + ", fontResource = " + resource);
                // A click on the highlighted row does nothing, not even analytics.
                if (mFontItemAdapter.getSelectedPosition() == position) {
                    return;
                }
                // A null resource resets to a fresh default entry with Typeface.DEFAULT.
                if (resource == null) { // 复位
                    notifySelectedFont(createDefaultFont(), Typeface.DEFAULT);
                    return;
                }
                // The default row is the only one without a url (obtainItem lists no other) and
                // gets Typeface.DEFAULT without loading a file; without it, row 0 is a real font.
                if (TextUtils.isEmpty(resource.font_url)) { // 默认字体
                    notifySelectedFont(resource, Typeface.DEFAULT);
                    return;
                }
                // Recorded before the install check, so a download started by this click can be
                // applied when it ends.
                mLastClickFontName = resource.font_name;
                // A font that is not installed is not applied here; onFontDownloaded handles it,
                // and analytics are sent either way.
                if (FontListAdapter.isFontInstalled(resource.font_name)) { // 选中字体
                    Typeface typeface = DbHelper.loadTypeface(getContext(), resource.font_name);
                    Logger.debug("maple", "setOnItemClickListener notifySelectedFont!!!");
                    notifySelectedFont(resource, typeface);
                }
                performAnalyticFontClick(position, resource);
            }
        });

        mFontItemAdapter.setOnItemDownloadedListener(new FontListAdapter.OnFontDownloadedListener() {
            @Override
            public void onFontDownloaded(FontResource resource) {
                // Downloads of fonts clicked earlier are ignored, so the latest click wins; the
                // context check drops downloads that end after the dialog detached.
                if (!mLastClickFontName.equals(resource.font_name)) return;
                if (getContext() == null) return;
                Typeface typeface = DbHelper.loadTypeface(getContext(), resource.font_name);
                // A null typeface leaves the current selection unchanged.
                if (typeface != null) {
                    Logger.debug("maple", "setOnItemDownloadedListener notifySelectedFont!!!");
                    notifySelectedFont(resource, typeface);
                }
            }
        });
    }

    /**
     * 获取字体数据
     */
    private void setFontData() {
        // Without arguments, no list is built at all.
        if (getArguments() == null) return;

        mSelectedFontList = (ArrayList) getArguments().getSerializable(EXTRA_SEL_FONTS);
        mCurrentEditFontName = getArguments().getString(EXTRA_SEL_FONT_NAME);
        // 没安装到本地，使用默认字体
        if (!FontListAdapter.isFontInstalled(mCurrentEditFontName)) {
            mCurrentEditFontName = FontUtils.getSystemDefaultFontName();
        }

        //如果有缓存，优先加载缓存
        List<FontResource> fonts = FontsManager.getInstance().getFonts();
        // A cache builds the list at once; otherwise the list appears when FontsManager succeeds,
        // and a failure leaves it empty.
        if (fonts != null && !fonts.isEmpty()) {
            initFontList(fonts);
        } else {
            FontsManager.getInstance().setListener(new FontsManager.FontsListener() {

                @Override
                public void onFailure(ApiException e) {
                }

                @Override
                public void onSuccess(List<FontResource> fonts) {
                    initFontList(fonts);
                }
            });
        }

    }

    /**
     * 设置当前字体选中状态
     */
    private void setFontSelected() {
        if (mFontItemAdapter == null) return;
        // No list or no name highlights row 0, which is the default row when one was added.
        if (mFontList.isEmpty() || TextUtils.isEmpty(mCurrentEditFontName)) {
            mFontItemAdapter.setSelectedPosition(0);
            return;
        }
        // Index i in mFontList is used as the adapter position, so both must order rows the same
        // way; with no match, the previous selection stays.
        for (int i = 0; i < mFontList.size(); i++) {
            if (TextUtils.equals(mFontList.get(i).font_name, mCurrentEditFontName)) {
                mSelectedFontResource = mFontList.get(i);
                mFontItemAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    private void startEnterAnimation() {
        // Posted to the panel's queue, not run inside initViews; the container becomes visible
        // only when the panel starts to move.
        mPanelView.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtils.show(getActivity(), mPanelView, mPanelEnterAnimator, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (mContainerView != null) {
                            mContainerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // isLandscapeOrientation is set in onCreate, which runs before the fragment inflates its
        // layout.
        return isLandscapeOrientation ? R.layout.dialog_text_font_pad : R.layout.dialog_text_font;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.container_text_font;
    }

    @Override
    protected void initDatas() {
        // Order matters: initFontList registers rows with mTasksManager, so the manager must exist
        // before setFontData.
        initTaskManager();
        setFontData();
    }

    @Override
    protected void initListener(View view) {
        // The pad layout has back and complete buttons, and the phone layout has one; onClick
        // closes the dialog the same way for all of them.
        if (isLandscapeOrientation) {
            setViewOnClickListener(view, R.id.ll_text_font_pad_back);
            setViewOnClickListener(view, R.id.iv_text_font_pad_complete);
        } else {
            setViewOnClickListener(view, R.id.tv_textFontDialog_completed);
        }
    }

    @Override
    protected void initViews(View view) {

        materialExposeAnalyticManager = ExposeBatcher.create();

        // Only some layouts have this container, hence the null checks; it starts invisible and is
        // shown by the enter animation.
        mContainerView = view.findViewById(R.id.rrl_text_font_pad);
        if (mContainerView != null) mContainerView.setVisibility(View.INVISIBLE);
        mPanelView = AnimatorUtils.findView(view, getPanelViewId());
        rcvTextFontDialog = (StickyListHeadersListView) view.findViewById(R.id.rcv_textFontDialog);
        mPanelEnterAnimator = new ObjectAnimator();
        mPanelExitAnimator = new ObjectAnimator();
        startEnterAnimation();


        rcvTextFontDialog.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Adds one entity per visible position, keyed by that position; a row without data
                // ends the whole pass, including rows after it.
                for (int j = 0; j < visibleItemCount; j++) {
                    int scrollPosition = firstVisibleItem + j;
                    try {
                        TaskItem item = (TaskItem) rcvTextFontDialog.getAdapter().getItem(scrollPosition);
                        if (item == null || item.getData() == null) {
                            return;
                        }
                        materialExposeAnalyticManager.add(scrollPosition, MaterialExposeAnalyticEntity.create()
                                .setMaterial_id(((FontResource) item.getData()).getId())
                                .setEditorType(editorType)
                                .setMaterial_location(scrollPosition)
                                .setMaterialSourceEditor()
                                .setExpose_source_fun_tab("字体")
                                .setTab_locationProperty().setMaterial_title(item.getTag())
                                .setMaterial_url(item.getUrl()));


                    } catch (ArrayIndexOutOfBoundsException e) {
                        // A position past the adapter's data ends the pass.
                        break;
                    }
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three buttons exit through the animated path.
        if (v.getId() == R.id.tv_textFontDialog_completed || v.getId() == R.id.ll_text_font_pad_back || v.getId() == R.id.iv_text_font_pad_complete) {
            onExitDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pad check stored before the layout and window params are chosen.
        isLandscapeOrientation = TabletChecker.isPadDevice(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, with null if nothing was ever matched or picked.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mSelectedFontResource);
        }
    }

    @Override
    protected void onExitDialog() {
        // 数据更新回调
        if (mFontSelectedListener != null) {
            // The final choice is reported before the exit animation; dismissAllowingStateLoss
            // does not throw if the animation ends after state was saved.
            mFontSelectedListener.onFontSelected(mSelectedFontResource);
        }
        AnimatorUtils.hide(getActivity(), mPanelView, mPanelExitAnimator, new AnimatorUtils.AnimatorEndCallback() {
            @Override
            public void onAnimationEnd(Animator anim) {
                dismissAllowingStateLoss();
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        if (materialExposeAnalyticManager != null) {
            // Sends the batched exposures whenever the dialog stops.
            materialExposeAnalyticManager.flush();
        }
    }

    /**
     * 设置面板View高度，默认400dp
     */
    public void setCustomPanelHeight(int height) {
        // Read only in setWindowLayoutParam, so a later call does not resize a shown panel.
        mCustomPanelHeight = height;
    }

    /**
     * 设置字体选中监听器
     */
    public FontDialog setFontSelectedListener(FontSelectedListener listener) {
        mFontSelectedListener = listener;
        return this;
    }

    public void setOnDismissListener(FontDismissListener listener) {
        mOnDismissListener = listener;
    }

    public FontDialog setSelectedFontName(String fontName) {
        // Before the list is built, only the name is kept, and setFontData overwrites it whenever
        // arguments exist.
        mCurrentEditFontName = fontName;
        setFontSelected();
        return this;
    }

    @Override
    protected void setWindowLayoutParam(Window window) {
        super.setWindowLayoutParam(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Leaves the content behind the panel undimmed.
        params.dimAmount = 0.0f;
        if (isLandscapeOrientation) {
            // Pad: 12dp in from the end edge, full height, anchored top-end.
            params.x = DensityUtils.dpToPx(IxsatixApplication.getApplication(), 12.0f);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP | Gravity.END;
        } else {
            // Phone: with no custom height, the panel is 400dp tall, full width, at the bottom.
            if (mCustomPanelHeight <= 0) {
                mCustomPanelHeight = DensityUtils.dpToPx(IxsatixApplication.getContext(), 400.0f);
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = mCustomPanelHeight;
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);
    }

    public void show(FragmentManager fragmentManager) {
        // Uses TAG as the fragment tag.
        show(fragmentManager, TAG);
    }

    /**
     * onFontSelected fires once on exit with the final choice; onFontSelectedWithTypeface fires
     * for each applied pick.
     */
    public interface FontSelectedListener {

        void onFontSelected(FontResource fontResource);

        /**
         * 字体选中回调，附带已加载的字体
         *
         * @param resource 字体信息
         * @param typeface 已加载的字体
         */
        void onFontSelectedWithTypeface(FontResource resource, Typeface typeface);
    }

    public interface FontDismissListener {
        /**
         * Receives mSelectedFontResource when the dialog is destroyed.
         */
        void onDismiss(FontResource resource);
    }
}
