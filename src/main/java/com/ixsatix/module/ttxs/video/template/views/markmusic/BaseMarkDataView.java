/*
 * Shows a bottom panel for picking a material: a horizontal row of category tabs above a ViewPager
 * whose pages each hold up to six items, plus cancel and ok buttons. open() stores the
 * SelectListener, slides the panel in and fills it, either from pages it already has or through
 * the PagedMaterialLoader that the subclass supplies. The loader's filters become tabs, and its
 * per-filter lists become pages. Tapping an item downloads its file if needed and reports it as
 * focused; ok commits the focus, checking VIP items first, and cancel reverts to the last
 * committed choice. Selection state lives in three fields shared by the outer view and its inner
 * adapter.
 */
package com.ixsatix.module.ttxs.video.template.views.markmusic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.adapters.MarkMusicTabAdapter;
import com.ixsatix.module.ttxs.video.template.adapters.RvBaseAdapter;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.managers.PagedMaterialLoader;
import com.ixsatix.module.ttxs.video.template.views.IndicatorView;
import com.ixsatix.shadowinterface.beans.video.FilterBean;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;
import com.evrinia.component.album.SkipFrequentlyClickListener;
import com.evrinia.daydaytobusiness.dialogs.FileDownloadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMarkDataView extends FrameLayout {
    /**
     * Material lists keyed by filter id, set when the loader reports pages; updatePages reads the
     * selected tab's list from it.
     */
    private HashMap<Integer, List<MaterialBean>> materialMap;

    /**
     * Receives item taps, committed choices and dismissals; it is set on each open() and is null
     * before the first one.
     */
    protected SelectListener listener;


    /**
     * Translucent overlay that initViews adds over the content, starting below the top title when
     * that title is visible; setControl shows it to block taps on items.
     */
    private View maskView;

    public BaseMarkDataView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, wires the click listener and builds the loader.
     * getLayoutId is called here, so an override must not depend on subclass fields, which are not
     * yet assigned at this point.
     */
    public BaseMarkDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null));
        setOnClickListener(clickListener);
        dataManager = createDataManager();
    }

    public BaseMarkDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private View cancelButton;
    private View okButton;
    /**
     * Tab position requested before the tab adapter exists; setTabTitleResource applies it when
     * the tabs arrive.
     */
    private int currentTab;
    private IndicatorView indicatorView;
    private PagedMaterialLoader dataManager;

    /**
     * Called once from the two-argument constructor; the loader supplies filters, pages and item
     * details and receives the selectFilter and applyMaterial calls.
     */
    protected abstract PagedMaterialLoader createDataManager();

    /**
     * Hook that updatePages runs with the selected tab's filter id before that tab's pages are
     * built.
     */
    protected abstract void onTabSelected(int tabId);

    /**
     * Item last tapped and reported through onItemClick but not yet confirmed; cancel resets it to
     * mSelectedRes.
     */
    private MaterialBean mFocusedRes;
    /**
     * Item last confirmed through ok; it becomes the focus again on cancel.
     */
    private MaterialBean mSelectedRes;
    /**
     * Highlight id used to seed pages created later; it is -1 after clearing and 0 after a cancel
     * with nothing confirmed.
     */
    private int mSelectedId;

    /**
     * Latest download dialog, kept so onCancel can pause and close it.
     */
    FileDownloadDialog downloadDialog;

    public void selectFilter(FilterBean filter) {
        dataManager.addFilter(filter);
    }

    public void applyMaterial(MaterialBean materialBean) {
        dataManager.addMaterial(materialBean);
    }

    /**
     * Downloads one file, keyed by key, into getCacheDirPath() through a modal dialog that back
     * presses and outside touches cannot cancel; the results go to callback.
     */
    protected void downloadFile(String key, String url, FileDownloadDialog.DownloadCallback callback) {
        HashMap<String, String> infos = new HashMap<>();
        infos.put(key, url);
        downloadDialog = new FileDownloadDialog(getContext(), infos, getCacheDirPath());
        downloadDialog.setLoadingText(ResourceUtils.getString(getContext(), R.string.video_template_loading));
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCallback(callback);
        downloadDialog.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_ffffff_solid));
        downloadDialog.setProgressColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4));
        downloadDialog.setProgressBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_D9DDE1));
        downloadDialog.setProgressTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_212832));
        downloadDialog.setProgressInfoTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_5D646E));
        downloadDialog.show();

    }

    /**
     * Run from onFinishInflate. It looks up the child views and sets up the horizontal tab list
     * with 6 dp edge padding and 30 dp gaps. It adds the hidden mask as the last child, so the
     * mask draws over the inflated content.
     */
    public void initViews() {
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(clickListener);
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title)).setText(getTitile());
        viewPager = findViewById(R.id.viewpager);
        tabRecyclerView = findViewById(R.id.tab_title_recycle_view);
        progressBar = findViewById(R.id.progressBar);
        indicatorView = findViewById(R.id.indicator_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(manager);
        int horizontalPadding = DensityUtils.dp2px(getContext(), 6);
        int interval = DensityUtils.dp2px(getContext(), 30);
        tabRecyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        tabRecyclerView.addItemDecoration(new RvBaseAdapter.GridSpacingItemDecoration(horizontalPadding,
                0, interval, horizontalPadding));
        maskView = new View(getContext());
        maskView.setBackgroundResource(R.color.white_e5FFFFFF);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View topTitleView = findViewById(R.id.top_title);
        // When the top title is showing, the mask starts below it, offset by that title's layout
        // height, so the title row stays uncovered.
        if (topTitleView.getVisibility() == View.VISIBLE) {
            int titleHeight = topTitleView.getLayoutParams().height;
            params.topMargin = titleHeight;
        }
        // The shared click listener acts only on the cancel and ok ids, so clicks on the mask are
        // consumed with no effect.
        maskView.setOnClickListener(clickListener);
        maskView.setVisibility(GONE);
        addView(maskView, params);
    }

    /**
     * When false, open and hide skip animations; hideWithAnimation then returns early and leaves
     * visibility unchanged.
     */
    private boolean animationEnabled = true;

    public void disableAnimation() {
        animationEnabled = false;
    }

    /**
     * Slides the panel down by its own height while fading it out over 300 ms, and sets it
     * INVISIBLE only when the animation ends.
     */
    protected void hideWithAnimation() {
        if (!animationEnabled) {
            return;
        }
        playAnimation(300, 0, getHeight(), 1, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays a combined vertical translation and alpha fade on this view; translateDurationFrom and
     * translateDurationTo are start and end y offsets in pixels. AnimationSet(true) makes both
     * parts share the set's interpolator.
     */
    private void playAnimation(int duration, float translateDurationFrom,
                               float translateDurationTo, float alphaFrom, float alphaTo, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                translateDurationFrom, translateDurationTo);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(listener);
        startAnimation(set);
    }

    /**
     * Layout inflated by the two-argument constructor; it must contain every id that initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.videotemplate_view_base_mark_data;
    }

    /**
     * Pauses and closes any download, then reverts the focus to the confirmed item through the
     * adapter, which also calls onDismiss. Without pages it only calls onDismiss. The panel hides
     * in either case.
     */
    public void onCancel() {
        dismissDownloadDialog();
        if (viewPager.getAdapter() != null) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.cancelCurrentFocusView();
        } else if (listener != null) {
            listener.onDismiss();
        }
        hideWithAnimation();
    }

    /**
     * Commits the focused item through the adapter, which may check VIP access first; without
     * pages it only dismisses. Hiding starts at once, even though a VIP check may answer later.
     */
    public void onConfirm() {
        if (viewPager.getAdapter() != null) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.confirmCurrentFocusView();
        } else if (listener != null) {
            listener.onDismiss();
        }
        hideWithAnimation();
    }

    /**
     * Drops both the focused and confirmed items and highlights nothing (-1); before any pages
     * exist, it resets only the stored highlight id.
     */
    public void clearSelection() {
        if (viewPager.getAdapter() != null) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.clearCurrentFocus();
        } else {
            mSelectedId = -1;
        }
    }


    protected abstract String getCacheDirPath();

    protected abstract String getFileSuffix();

    /**
     * Builds one BaseMarkDataChildView per page of materials and routes their item taps into the
     * shared selection fields of the outer view.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Page views by position. They stay cached after destroyItem, so a page shown again is
         * reused and updataSelectId still refreshes it.
         */
        private HashMap<Integer, View> mViewMap;
        private List<List<MaterialBean>> mDataList;

        public ViewPagerAdapter(List<List<MaterialBean>> datas) {
            mViewMap = new HashMap();
            mDataList = datas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in mViewMap for reuse.
            container.removeView(mViewMap.get(position));
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseMarkDataChildView child;
            if (mViewMap.get(position) == null) {
                // Pages are built lazily, the first time the pager asks for a position.
                child = new BaseMarkDataChildView(getContext(), mDataList.get(position), getCacheDirPath(), getFileSuffix(), new BaseMarkDataChildView.MarkItemClickListener() {

                    @Override
                    public void onItemClick(View view, MaterialBean material, int position) {
                        onMusicItemClick(view, material);
                    }

                });

                // The initial highlight prefers the pending focus, then the confirmed item, then
                // the stored id.
                if (mFocusedRes != null) {
                    child.setCurrentSelectId(mFocusedRes.id);
                } else if (mSelectedRes != null) {
                    child.setCurrentSelectId(mSelectedRes.id);
                } else {
                    child.setCurrentSelectId(mSelectedId);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                child.setLayoutParams(layoutParams);

                mViewMap.put(position, child);
            } else {
                child = (BaseMarkDataChildView) mViewMap.get(position);
            }

            // The view itself serves as the page key, matching isViewFromObject.
            container.addView(child, 0);
            return child;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reverts the choice: onDismiss is sent first, then the focus goes back to the confirmed
         * item and the highlight to its id, or to 0 when nothing is confirmed.
         */
        private void cancelCurrentFocusView() {
            if (listener != null) {
                listener.onDismiss();
            }
            mFocusedRes = mSelectedRes;
            updataSelectId(null == mSelectedRes ? 0 : mSelectedRes.id);

        }

        /**
         * Allows only one detail load and download at a time. Further taps on missing files are
         * ignored until this is reset by an error, a bad detail, a failed download or
         * onAllCompleted.
         */
        private boolean isAudioLoading = false;

        /**
         * An item whose file_path already exists is focused at once. Otherwise its detail is
         * loaded, the url field of its content JSON is downloaded as title.suffix into the cache
         * dir, and file_path is set to the downloaded file before focusing. For example, a title
         * of Rain with suffix mp3 gives the key Rain.mp3.
         */
        private void onMusicItemClick(View view, final MaterialBean material) {
            if (FileUtils.fileExists(material.file_path)) {
                onMusicSelectListenerOnItemClick(material);
            } else {
                if (!isAudioLoading) {
                    isAudioLoading = true;
                    dataManager.loadMaterial(material.id, new PagedMaterialLoader.MaterialCallback<MaterialBean>() {
                        @Override
                        public void onError() {
                            ToastUtils.show(getContext() ,ResourceUtils.getString( getContext() ,R.string.video_template_details_data_load_error));
                            isAudioLoading = false;
                        }

                        @Override
                        public void onSuccess(MaterialBean detail) {
                            // A missing detail or empty content ends the attempt quietly, with
                            // only a log line.
                            if (detail == null || TextUtils.isEmpty(detail.content)) {
                                Logger.d("MusicResource is null or MusicResource.content is null");
                                isAudioLoading = false;
                                return;
                            }
                            String audioPath = null;
                            try {
                                audioPath = new JSONObject(detail.content).getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isAudioLoading = false;
                                return;
                            }

                            String fileName = material.title + "." + getFileSuffix();
                            downloadFile(fileName, audioPath, new FileDownloadDialog.DownloadCallback() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(String key, String file_path) {
                                    material.file_path = file_path;
                                    onMusicSelectListenerOnItemClick(material);
                                }

                                @Override
                                public void onFailure(String key, Throwable e) {
                                    ToastUtils.show(getContext(), getResources().getString(R.string.res_download_failed));
                                    isAudioLoading = false;
                                }

                                @Override
                                public void onAllCompleted() {
                                    isAudioLoading = false;
                                }
                            });
                        }
                    });
                }
            }
        }

        /**
         * Makes the item the pending focus, reports its id and local path through onItemClick, and
         * highlights it on every cached page.
         */
        private void onMusicSelectListenerOnItemClick(MaterialBean material) {
            mFocusedRes = material;
            if (listener != null) {
                listener.onItemClick(material.id, material.file_path);
            }
            updataSelectId(material.id);
        }

        /**
         * Stores the id for pages created later and pushes it to every cached page, each of which
         * then redraws.
         */
        private void updataSelectId(int selectId) {
            mSelectedId = selectId;
            for (Map.Entry<Integer, View> entry : mViewMap.entrySet()) {
                BaseMarkDataChildView view = (BaseMarkDataChildView) entry.getValue();
                view.setCurrentSelectId(selectId);
                view.refresh();
            }
        }

        /**
         * Commits the focus; onMaterialReady is sent only when there is an item to commit.
         */
        private void changeCurrentSelectView() {
            mSelectedRes = mFocusedRes;
            if (listener != null && mSelectedRes != null) {
                listener.onMaterialReady(mSelectedRes.id, mSelectedRes.file_path);
            }
        }

        /**
         * With no focus, reports -1 and a null path as the committed choice. A VIP item is
         * committed only when the checkFree callback reports a purchase; otherwise the choice is
         * reverted as on cancel. Any other item is committed at once.
         */
        private void confirmCurrentFocusView() {
            if (mFocusedRes == null) {
                listener.onMaterialReady(-1, null);
            } else {
                if (mFocusedRes.isVip()) {
                    VideoEditConfig.getInstance().getCallback().checkFree(mFocusedRes.id + "", new VideoEditConfig.EventStateCallback() {
                        @Override
                        public void onEventState(boolean isPurchase) {
                            if (isPurchase) {
                                changeCurrentSelectView();
                            } else {
                                cancelCurrentFocusView();
                            }
                        }
                    });
                } else {
                    changeCurrentSelectView();
                }
            }
        }

        /**
         * Forgets both choices and clears the highlight on all cached pages.
         */
        private void clearCurrentFocus() {
            mSelectedRes = null;
            mFocusedRes = null;
            updataSelectId(-1);
        }
    }


    /**
     * The views from the layout added in the constructor exist by now, so initViews can find them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    /**
     * Callbacks to the host: onItemClick on each focus change, onMaterialReady on commit, and
     * onDismiss on cancel or revert.
     */
    public interface SelectListener {
        void onItemClick(int selectId, String localPath);

        void onMaterialReady(int selectedId, String filePath);

        void onDismiss();
    }

    /**
     * Shared by the buttons, the mask and the root view; the clicks this listener passes on go to
     * onClick.
     */
    private SkipFrequentlyClickListener clickListener = new SkipFrequentlyClickListener() {
        @Override
        protected void onSkipFrequentlyClicked(View v) {
            BaseMarkDataView.this.onClick(v);
        }
    };

    /**
     * Only the cancel and ok ids trigger an action; clicks on other views, such as the root or the
     * mask, do nothing.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            onCancel();
        } else if (id == R.id.ok) {
            onConfirm();
        }
    }


    /**
     * Must be called after initViews. The panel slides up from its own height while fading in over
     * 200 ms, then its data is reused or loaded.
     */
    public void open(SelectListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
        if (animationEnabled) {
            playAnimation(200, getHeight(), 0, 0, 1, null);
        }
        loadData();
    }

    /**
     * Handles three cases. Pages already in the pager are kept. Data the loader already holds is
     * turned into pages without a request. Otherwise a spinner shows while the loader fetches
     * filters, which become tabs, and pages, which fill materialMap.
     */
    private void loadData() {
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() != 0) {
            //已有数据，打开
            hideProgress();
        } else if (dataManager.hasPages()) {
            //有缓存数据，打开
            hideProgress();
            updatePages();

        } else {
            //无数据，加载
            showProgress();
            dataManager.load(new PagedMaterialLoader.DataCallback<MaterialBean, FilterBean>() {

                @Override
                public void onError() {
                    hideProgress();
                    ToastUtils.show(getContext(), ResourceUtils.getString( getContext() ,R.string.video_template_load_data_error));
                }

                @Override
                public void onPagesLoaded(HashMap<Integer, List<MaterialBean>> pages) {
                    // Replaces the whole map, then builds pages for whichever tab is selected; if
                    // the tabs are not set yet, updatePages does nothing.
                    materialMap = pages;
                    hideProgress();
                    updatePages();
                }

                @Override
                public void onFiltersLoaded(List<FilterBean> filters) {
                    setTabTitleResource(filters);
                }
            });
        }
    }


    protected abstract String getTitile();

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * true hides the mask and enables ok; false covers the items with the mask and disables ok.
     * Call it after initViews.
     */
    public void setControl(boolean confirmButtonValid) {
        if (confirmButtonValid) {
            maskView.setVisibility(GONE);
        } else {
            maskView.setVisibility(VISIBLE);
        }
        okButton.setEnabled(confirmButtonValid);
    }

    /**
     * Highlights materialId on existing pages or stores it for pages built later; it does not
     * change the focused or confirmed items.
     */
    public void setCurrentSelect(int materialId) {
        if (viewPager.getAdapter() != null) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.updataSelectId(materialId);
        } else {
            mSelectedId = materialId;
        }
    }

    /**
     * Pauses the dialog's downloads, then closes it.
     */
    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.pauseAll();
            downloadDialog.dismiss();
        }
    }

    /**
     * When tabs exist, applies the position to the tab adapter and redraws it; otherwise stores it
     * for setTabTitleResource. Pages are not rebuilt here.
     */
    public void setCurrentTab(int currentTab) {
        if (tabRecyclerView != null && tabRecyclerView.getAdapter() != null) {
            ((MarkMusicTabAdapter) tabRecyclerView.getAdapter()).setSelectedPosition(currentTab);
            tabRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            this.currentTab = currentTab;
        }
    }

    /**
     * Hides the top title row. The mask's top offset is set in initViews and is not changed here.
     */
    public void setTopView(int topView) {
        View view = findViewById(R.id.top_title);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the pager for the selected tab: it runs onTabSelected, then splits that tab's
     * materials, in order, into pages of six. With 14 items the pages hold 6, 6 and 2: the full
     * list is closed and a new one started at positions 6 and 12, and position 13, the last,
     * closes the final page. With no tab selected the pager is left unchanged, and with no items
     * it gets zero pages.
     */
    private void updatePages() {
        if (tabRecyclerView != null && tabRecyclerView.getAdapter() != null) {
            FilterBean filter = ((MarkMusicTabAdapter) tabRecyclerView.getAdapter()).getSelectedItem();
            if (filter == null) {
                return;
            }
            onTabSelected(filter.id);
            List<MaterialBean> datas = materialMap.get(filter.id);
            // split the materials of the selected tab into pages of six items
            List<List<MaterialBean>> viewpagerdata = new ArrayList<>();
            List<MaterialBean> list = new ArrayList<>();
            if (null != datas) {
                for (int position = 0; position < datas.size(); position++) {
                    MaterialBean data = datas.get(position);
                    if (list.size() < 6) {
                        list.add(data);
                    } else {
                        viewpagerdata.add(list);
                        list = new ArrayList<>();
                        list.add(data);
                    }
                    // Closes the last, possibly partial page once the final item is placed; with
                    // exactly six items, this is where the only page is added.
                    if (position >= datas.size() - 1 && list.size() > 0) {
                        viewpagerdata.add(list);
                    }
                }
            }
            // A new adapter is made every time, so cached page views are dropped; the selection
            // fields remain and seed the new pages.
            viewPager.setAdapter(new ViewPagerAdapter(viewpagerdata));
            // The indicator dots appear only with two or more pages.
            if (viewpagerdata.size() > 1) {
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(INVISIBLE);
            }
            indicatorView.setViewPager(viewPager);
        }
    }

    /**
     * Creates the tab list from the loaded filters, restores the stored tab position, and rebuilds
     * the pages on each tab tap.
     */
    private void setTabTitleResource(List<FilterBean> filters) {

        MarkMusicTabAdapter adapter = new MarkMusicTabAdapter(getContext(), filters);
        adapter.setSelectedPosition(currentTab);
        adapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                updatePages();
                tabRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        tabRecyclerView.setAdapter(adapter);

    }

}
