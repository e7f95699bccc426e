/*
 * Keeps the image-mark resources for one function type: category lists per category type, their
 * materials (cached in the local database and paged from the API), and the user's history and
 * custom marks. loadPage starts the database reads. isCategorySelected runs CategoryLoadTask to
 * fetch a category's first page, and selectCategory appends later pages. Results reach listeners
 * as EventBus events. Three synchronized id sets track which loads are in flight, done or
 * exhausted, and dataLock serialises list changes with database writes. getCategories then builds
 * the visible category list, adds history and custom categories, and picks the default selection,
 * so categoriesByType stays empty for a type until its background read has finished.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Callback;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.database.ImageMarkResourceDao;
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkGroup;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack;
import com.ixsatix.module.ttxs.imageedit.holder.ResourceLoadEvent;
import com.ixsatix.module.ttxs.imageedit.util.ImageEditSession;
import com.ixsatix.module.ttxs.photoedit.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageMarkResourceStore extends ImageMarkDataSource<ImageMarkCategoryBean> {

    /**
     * True while the FUNC_PURCHASE key sits in loadingIds, i.e. while a request under that key is
     * in flight.
     */
    @Override
    boolean isRefreshing() {
        return isFunctionSelected(FUNC_PURCHASE);
    }

    /**
     * True once the FUNC_PURCHASE key has been added to loadedIds.
     */
    @Override
    boolean canLoadMore() {
        return isCategoryExpanded(FUNC_PURCHASE);
    }


    /**
     * Guards historyResources, customResources and categoriesByType, and holds the database writes
     * that go with them, so background tasks and UI-thread callers do not interleave.
     */
    final Object dataLock = new Object();


    // Loads the first page of a category from the API and caches it in the database
    class CategoryLoadTask implements Runnable {
        /**
         * The store whose id sets, page map, service and DAO the task updates; the task reads
         * functionType from it to build beans.
         */
        final ImageMarkResourceStore owner;
        final String categoryId;
        final ImageMarkCategoryBean category;

        /**
         * category may be null; the database write and the event still happen, but no in-memory
         * list is replaced and no page number is recorded.
         */
        CategoryLoadTask(ImageMarkResourceStore owner, String categoryId, ImageMarkCategoryBean category) {
            this.owner = owner;
            this.categoryId = categoryId;
            this.category = category;
        }
        /**
         * Clears the loading flag before posting, so a listener reacting to the event can start
         * another load for the same category. The event carries a copy of the list, with the
         * append flag false to mark a first-page replacement.
         */
        public void notifyResult(String categoryId, boolean success, List<ImageMarkResourceBean> _resources, boolean isReachEnd) {
            owner.loadingIds.remove(categoryId);
            EventBus.getDefault().post(new ResourceLoadEvent(categoryId, success, _resources == null ? null : new ArrayList<>(_resources), false, isReachEnd));
        }

        /**
         * Runs on a TaskExecutor thread and calls the API synchronously. Every path ends in
         * notifyResult, either from the posted runnable on success or directly on failure or
         * exception.
         */
        @Override
        public void run() {
            try {
                String catId = categoryId;
                // "0" restricts the request when offline or price-filtered; null leaves the
                // parameter unset.
                String forFree = LoginUtil.isOfflineMode() ? "0" : null;
                String forPrice = LoginUtil.isPriceFiltered() ? "0" : null;
                // Mosaic asks for 100 items on the first page and other types for 50. This count
                // also drives the page bookkeeping and the end-of-list test below.
                int count = "mosaic".equals(owner.functionType) ? 100 : 50;
                Response<List<MarkMaterialBean>> response = owner.markApiService
                        .fetchMaterials(catId, 1, count, forFree, forPrice).execute();
                // A non-success status or an empty body is treated like an exception: a failure
                // event with no data.
                if (response.isSuccessful() && response.body() != null) {
                    List<ImageMarkResourceBean> _resources = new ArrayList<>();
                    final List<MarkMaterialBean> materials = response.body();
                    for (MarkMaterialBean bean : materials) {
                        _resources.add(bean.convert2ImageMarkResourceBean(owner.functionType, catId));
                    }
                    // The lock keeps this database rewrite from running at the same time as the
                    // database read in loadCategories or the history and custom writes.
                    synchronized (owner.dataLock) {
                        final List<ImageMarkResourceBean> resources = _resources;
                        // The list swap is deferred via ThreadUtils.post, so the database
                        // writes below can run before the category list is replaced.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the current selection across the refresh: the selected
                                // bean is found first, then the list's contents are replaced in
                                // place, then the bean with the same markId is selected again.
                                if (category != null) {
                                    List<ImageMarkResourceBean> list = category.getList();
                                    ImageMarkResourceBean selected = owner.findSelected(list);
                                    list.clear();
                                    list.addAll(resources);
                                    owner.markSelected(list, selected);
                                    // The first page is recorded in units of the 50-item pages
                                    // that selectCategory requests, so the next call asks for the
                                    // page after the items already loaded.
                                    owner.pageByCategory.put(categoryId, count / 50);
                                }
                                // Once loaded, isCategorySelected returns false for this id, so it
                                // is not fetched again automatically.
                                owner.loadedIds.add(categoryId);
                                // A short page means no more pages. For example, 37 items against
                                // a count of 50 marks the category exhausted, and selectCategory
                                // then skips it. A full page clears any earlier exhausted mark.
                                boolean isReachEnd = materials.size() < count;
                                if (!isReachEnd) {
                                    owner.exhaustedIds.remove(categoryId);
                                } else {
                                    owner.exhaustedIds.add(categoryId);
                                }
                                notifyResult(categoryId, true, resources, isReachEnd);
                            }
                        });

                        // Replaces the category's cached rows: all rows for catId are deleted,
                        // then the freshly converted list is inserted.
                        owner.photoEditDatabase.deleteByType(catId);
                        owner.photoEditDatabase.insertAll(_resources);
                    }
                } else {
                    // Also reached when body() is null.
                    notifyResult(categoryId, false, null, false);
                }
            } catch (Exception e) {
                // Any exception, including a failure in conversion or in the database calls, ends
                // as a failure event. The catch does not undo a runnable that was already posted.
                e.printStackTrace();
                notifyResult(categoryId, false, null, false);
            }
        }
    }



    /**
     * Always false. clearData calls it, but its result is not used.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Sets the category id and fills in the category id of each bean that has none. Beans that
     * already carry an id keep it.
     */
    private void assignCategoryId(ImageMarkCategoryBean category, String catId) {
        category.setId(catId);
        for (ImageMarkResourceBean bean : category.getList()) {
            if (TextUtils.isEmpty(bean.getCategoryId())) {
                bean.setCategoryId(catId);
            }
        }
    }

    /**
     * These three keys are stored in loadingIds and loadedIds beside real category ids, so the
     * same sets can track the purchase, history and custom loads.
     */
    static final String FUNC_PURCHASE = "ImageMarkResourceDataManagerPurchase";
    static final String FUNC_HISTORY = "ImageMarkResourceDataManagerHistory";
    static final String FUNC_CUSTOM = "ImageMarkResourceDataManagerCustom";
    /**
     * Created once per store. It is used synchronously by the background tasks and asynchronously
     * by selectCategory.
     */
    final ImageMarkService markApiService = createService(HttpClient.getInstance(), ImageMarkService.class);
    final ImageMarkResourceDao photoEditDatabase = PhotoEditDatabase.getInstance().imageMarkResourceDao();
    /**
     * Ids with a request in flight. It is added before a task starts and removed when it ends, and
     * it is what isFunctionSelected checks. The set is synchronized because executor threads and
     * HTTP callbacks change it.
     */
    final Set<String> loadingIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Ids whose first load succeeded; it is checked by isCategoryExpanded.
     */
    final Set<String> loadedIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ids whose last page came back short; it is checked by isFunctionExpanded and stops
     * selectCategory from paging further.
     */
    final Set<String> exhaustedIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Recent marks for this function, most recent first, at most 16 entries once
     * onResourceSelected has truncated the list.
     */
    private final List<ImageMarkResourceBean> historyResources = new ArrayList<>();
    /**
     * Category lists keyed by category type. A type is filled only after loadCategories' database
     * task has finished.
     */
    private final HashMap<Integer, List<ImageMarkCategoryBean>> categoriesByType = new HashMap<>();
    private final List<ImageMarkResourceBean> customResources = new ArrayList<>();
    /**
     * Returned by getResources2.
     */
    private final List<ImageMarkResourceBean> purchaseResources = new ArrayList<>();
    /**
     * The last page loaded for each category, counted in 50-item pages; a missing entry counts as
     * page 1.
     */
    final Map<String, Integer> pageByCategory = new HashMap<>();


    /**
     * Category types whose load has started. Nothing here removes entries, so each type is loaded
     * at most once per store.
     */
    private final Set<Integer> requestedTypes = new HashSet<>();
    String functionType;
    private String historyUserId;
    private String customUserId;
    /**
     * Makes loadCustomHistory run only once per store.
     */
    private boolean customHistoryRequested;

    /**
     * Uses functionType as the history and custom user ids as well.
     */
    ImageMarkResourceStore(String functionType) {
        this(functionType, functionType, functionType);
    }

    ImageMarkResourceStore(String functionType, String historyUserId, String customUserId) {
        this.functionType = functionType;
        this.historyUserId = historyUserId;
        this.customUserId = customUserId;
    }

    /**
     * Keeps the first maxCount items and removes the rest in place. For example, 18 items with
     * maxCount 16 loses the items at indexes 16 and 17; a list of 16 or fewer is left untouched.
     */
    static void truncateResources(List<ImageMarkResourceBean> newItems, int maxCount) {
        if (newItems.size() <= maxCount) {
            return;
        }
        int index = 0;
        Iterator<ImageMarkResourceBean> itr = newItems.iterator();
        while (itr.hasNext()) {
            itr.next();
            // index counts every visited item, so the removals start exactly at position maxCount.
            if (index >= maxCount) {
                itr.remove();
            }
            index++;
        }
    }

    /**
     * With a null target nothing changes, so a list without any selection keeps its freshly loaded
     * states.
     */
    private void markSelected(List<ImageMarkResourceBean> marks, ImageMarkResourceBean target) {
        if (target == null) {
            return;
        }
        for (ImageMarkResourceBean bean : marks) {
            // Each bean's selected flag is set, or cleared, by comparing its markId with the
            // target's using ==.
            bean.setSelected(bean.getMarkId() == target.getMarkId());
        }
    }

    /**
     * Returns the first selected bean, or null when none is selected.
     */
    private ImageMarkResourceBean findSelected(List<ImageMarkResourceBean> marks) {
        for (ImageMarkResourceBean bean : marks) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Fetches this type's category metadata, starts the API load of its first category, and on a
     * background thread attaches the cached database materials to every category before publishing
     * the list in categoriesByType.
     */
    private void loadCategories(final int type) {
        // Category type 13 is used only for the word, watermark and sticker functions; for others
        // the call returns without marking the type as requested.
        if (type == 13
                && !this.functionType.equals("word")
                && !this.functionType.equals("watermark")
                && !this.functionType.equals("sticker")) return;
        if (requestedTypes.contains(type)) {
            return;
        }
        requestedTypes.add(type);
        // The same category objects are filled on the background thread and later published in the
        // map.
        final List<ImageMarkCategoryBean> categories = MarkFunctionFilterManager.getInstance().getCategories(functionType, type);
        // Starts the network load of the first category through isCategorySelected, which does
        // nothing if it is already loading or loaded. The return value is ignored.
        if (categories.size() > 0) {
            ImageMarkCategoryBean first = categories.get(0);
            this.isCategorySelected(first);
        }
        // The database read is grouped under dataLock with CategoryLoadTask's delete-and-insert,
        // so each run sees either the old or the new cached rows of a category.
        TaskExecutor.getInstance().execute("load-resource-from-db" + functionType, "image-mark", new Runnable() {
            @Override
            public void run() {
                synchronized (dataLock) {
                    List<ImageMarkResourceBean> resources = photoEditDatabase.queryByType(functionType);
                    // Groups the cached rows by category id. For example, rows with ids A, B, A
                    // give A→two items and B→one item.
                    HashMap<String, List<ImageMarkResourceBean>> marksByCategory = new HashMap<>();
                    for (ImageMarkResourceBean resource : resources) {
                        String key = resource.getCategoryId();
                        List<ImageMarkResourceBean> set = marksByCategory.get(key);
                        if (set == null) {
                            set = new ArrayList<>();
                        }
                        set.add(resource);
                        marksByCategory.put(key, set);
                    }
                    for (ImageMarkCategoryBean category : categories) {
                        // A category with no cached rows is given the null from the map lookup.
                        category.setList(marksByCategory.get(category.getId()));
                    }
                    // Published only after every category has its list, so getCategories never
                    // sees half-filled categories for this type.
                    categoriesByType.put(type, categories);
                }
            }
        });
    }

    /**
     * Selects exactly one category when the list is non-empty. A category id stored in the session
     * wins; otherwise the function's default index is used, falling back to the first entry.
     */
    private void selectDefaultCategory(List<ImageMarkCategoryBean> result) {
        String value = ImageEditSession.getStoredValue();
        int index = -1;
        int i = 0;
        int size = result.size();
        // The loop does not stop at a match, so every flag is cleared and, if several ids match,
        // the last one is chosen.
        for (i = 0; i < size; i++) {
            ImageMarkCategoryBean bean = result.get(i);
            bean.setSelected(false);
            String id = bean.getId();
            // An empty or null category id never matches the stored value.
            if (!TextUtils.isEmpty(id) && id.equals(value)) {
                index = i;
            }
        }
        // The stored id is cleared after it is used, so it steers only one selection.
        if (index != -1) {
            ImageMarkCategoryBean bean = result.get(index);
            bean.setSelected(true);
            ImageEditSession.setStoredValue(null);
        } else {
            // For example, mosaic gives 1. With the history category at index 0, this selects the
            // next category in the list.
            int defIndex = getDefaultSelectIndex();
            if (defIndex >= 0 && defIndex < result.size()) {
                result.get(defIndex).setSelected(true);
            } else if (result.size() > 0) {
                result.get(0).setSelected(true);
            }
        }
    }

    /**
     * Defaults to 1 because the first load counts as page one.
     */
    private int getPageNumber(String category) {
        Integer value = pageByCategory.get(category);
        return value == null ? 1 : value;
    }

    /**
     * Refreshes the history and custom lists from the API by way of clearData.
     */
    @Override
    void reload() {
        clearData();
    }

    /**
     * Reads history and custom marks from the database first, then starts the category load for
     * the type. Both steps return at once when they have run before.
     */
    @Override
    void loadPage(int type) {
        loadCustomHistory();
        loadCategories(type);
    }

    /**
     * Loads up to 16 history marks and up to 16 custom marks for the logged-in user from the
     * database, each only when the function type uses them.
     */
    private void loadCustomHistory() {
        if (customHistoryRequested) {
            return;
        }
        customHistoryRequested = true;
        // The database reads run on the executor, so both lists may still be empty when
        // getCategories is first called.
        TaskExecutor.getInstance().execute("load-custom-history-from-db" + functionType, "image-mark", new Runnable() {
            @Override
            public void run() {
                synchronized (dataLock) {
                    // Each list is cleared and refilled as a whole, so callers never see a
                    // half-merged list while they hold dataLock.
                    if (shouldLoadHistory()) {
                        historyResources.clear();
                        historyResources.addAll(
                                photoEditDatabase.queryPage(functionType, LoginUtil.getUserId(), 16));
                    }
                    // Mosaic is the one function type that passes both checks here.
                    if (shouldLoadCustom()) {
                        customResources.clear();
                        customResources.addAll(
                                photoEditDatabase.queryRecentPage(functionType, LoginUtil.getUserId(), 16));
                    }
                }
            }
        });
    }

    /**
     * Builds the category shown under the "mine" label from a snapshot of the history list, with
     * up to getMaxItemCount items and every item unselected.
     */
    private ImageMarkCategoryBean buildHistoryCategory() {
        // Copies the list so the loop is not disturbed by concurrent changes. The beans themselves
        // are shared, so clearing their selected flag affects the stored history too.
        final List<ImageMarkResourceBean> _history = new ArrayList<>(historyResources);
        ImageMarkCategoryBean category = new ImageMarkCategoryBean(1);
        boolean isMosaic = "mosaic".equals(functionType);
        category.setCatName(IxsatixApplication.getContext().getResources()
                .getString(isMosaic ? R.string.mark_resource_mosaic_category_mine : R.string.mark_resource_category_mine));
        category.setFunctionType(functionType);
        // The cap counts items actually added, so skipped border items do not use up slots.
        final int maxCount = getMaxItemCount();
        for (int i = 0; i < _history.size(); i++) {
            if (category.getList().size() >= maxCount) {
                break;
            }
            ImageMarkResourceBean resourceBean = _history.get(i);
            // For border, a history item whose content is present but has no foreground is
            // skipped. Items with null content are kept.
            if ("border".equals(functionType) && resourceBean.getContent() != null && resourceBean.getContent().getForeground() == null) {
                continue;
            }
            resourceBean.setSelected(false);
            category.getList().add(resourceBean);
        }
        return category;
    }

    /**
     * Builds the custom category, type 2, from a snapshot of the custom list. Mosaic uses its own
     * label and a fixed cap of 16.
     */
    private ImageMarkCategoryBean buildCustomCategory() {
        final List<ImageMarkResourceBean> _custom = new ArrayList<>(customResources);
        ImageMarkCategoryBean category = new ImageMarkCategoryBean(2);
        category.setFunctionType(functionType);
        Resources r = IxsatixApplication.getContext().getResources();
        boolean isMosaic = "mosaic".equals(functionType);
        category.setCatName(r.getString(isMosaic ? R.string.mark_custom : R.string.mark_resource_category_mine));
        // getMaxItemCount also returns 16, so every function type is capped at 16 here.
        final int maxCount = isMosaic ? 16 : getMaxItemCount();
        for (int i = 0; i < _custom.size(); i++) {
            if (category.getList().size() >= maxCount) {
                break;
            }
            ImageMarkResourceBean resourceBean = _custom.get(i);
            // Parsed again on each build, because the category is rebuilt on every call to
            // getCategories.
            resourceBean.parseQRCodeCustomContent();
            resourceBean.setSelected(false);
            category.getList().add(resourceBean);
        }
        return category;
    }

    /**
     * Moves a history mark to the front of the history list, keeps at most 16, and rewrites the
     * stored history to match. It runs on the caller's thread.
     */
    @Override
    void onResourceSelected(ImageMarkResourceBean mark) {
        if (!mark.isHistory()) {
            return;
        }
        synchronized (dataLock) {
            // Only the first entry with the same markId is removed, then the loop stops, so the
            // iterator is not used after the list has changed.
            for (ImageMarkResourceBean bean : historyResources) {
                if (bean.getMarkId() == mark.getMarkId()) {
                    historyResources.remove(bean);
                    break;
                }
            }
            // For example, selecting an item already at index 5 moves it to index 0, and a new
            // item pushes the 16th entry out.
            historyResources.add(0, mark);
            truncateResources(historyResources, 16);
            // The stored history for this function and user is first changed by updateByType. Then
            // every entry, with logic id reset to 0, is inserted again in the new order.
            photoEditDatabase.updateByType(functionType, LoginUtil.getUserId());
            for (ImageMarkResourceBean bean : historyResources) {
                bean.setLogicId(0);
            }
            photoEditDatabase.insertAll(historyResources);
        }
    }

    /**
     * Places a custom mark with a record into the custom list. A match on recordId is replaced at
     * the same position; otherwise the mark goes first. The stored custom rows are then rewritten
     * to match.
     */
    @Override
    void onResourceRemoved(ImageMarkResourceBean mark) {
        if (mark.isCustom() && !TextUtils.isEmpty(mark.getRecord())) {
            synchronized (dataLock) {
                // an existing entry is replaced in place, a new one goes first
                int index = 0;
                for (int i = 0; i < customResources.size(); i++) {
                    ImageMarkResourceBean src = customResources.get(i);
                    if (StringUtils.equalsSafe(src.getRecordId(), mark.getRecordId())) {
                        customResources.remove(src);
                        index = i;
                        break;
                    }
                }
                customResources.add(index, mark);
                truncateResources(customResources, 16);
                // The user's stored custom rows are deleted before the in-memory list is inserted
                // again, so the database keeps the same order and the same 16-item limit.
                photoEditDatabase.deleteByTypeAndId(functionType, LoginUtil.getUserId());
                for (ImageMarkResourceBean bean : customResources) {
                    bean.setLogicId(0);
                }
                photoEditDatabase.insertAll(customResources);
            }
        }
    }

    /**
     * Moves a custom mark that is already listed to the front, then saves the mark to the
     * database. A mark not in the list is saved but not added to it.
     */
    @Override
    void onResourceDeselected(ImageMarkResourceBean mark) {
        if (mark.isCustom() && !TextUtils.isEmpty(mark.getRecord())) {
            synchronized (dataLock) {
                for (int i = 0; i < customResources.size(); i++) {
                    ImageMarkResourceBean src = customResources.get(i);
                    if (StringUtils.equalsSafe(src.getRecordId(), mark.getRecordId())) {
                        customResources.remove(src);
                        // The passed mark takes the place of the old object, so later reads see
                        // the caller's instance.
                        customResources.add(0, mark);
                        break;
                    }
                }
                // Looks for a stored row with this record id and copies its logic id onto the
                // mark, so the insert below carries the existing row's logic id instead of a new
                // value.
                List<ImageMarkResourceBean> stored = photoEditDatabase.queryByTypeAndCategory(functionType, LoginUtil.getUserId(),
                        mark.getRecordId());
                if (stored != null && stored.size() > 0) {
                    mark.setLogicId(stored.get(0).getLogicId());
                }
                photoEditDatabase.insert(mark);
            }
        }
    }

    /**
     * Removes the given marks, matched by recordId, from the custom list and from the user's
     * stored custom rows, after the parent's handling.
     */
    @Override
    void onResourcesAppended(List<ImageMarkResourceBean> resources) {
        super.onResourcesAppended(resources);
        synchronized (dataLock) {
            for (ImageMarkResourceBean resource : resources) {
                for (ImageMarkResourceBean bean : customResources) {
                    if (StringUtils.equalsSafe(bean.getRecordId(), resource.getRecordId())) {
                        customResources.remove(bean);
                        break;
                    }
                }
            }
            // Only the 16 most recent stored rows are checked, so a matching row further back
            // stays in the database.
            List<ImageMarkResourceBean> newRecent = photoEditDatabase.queryRecentPage(functionType, LoginUtil.getUserId(), 16);
            final List<ImageMarkResourceBean> deletedItems = new ArrayList<>();
            for (ImageMarkResourceBean resource : resources) {
                for (ImageMarkResourceBean bean : newRecent) {
                    if (StringUtils.equalsSafe(bean.getRecordId(), resource.getRecordId())) {
                        deletedItems.add(bean);
                        break;
                    }
                }
            }
            photoEditDatabase.deleteAll(deletedItems);
        }
    }

    /**
     * Removes the given marks, matched by markId, from the history list and from the user's stored
     * history, after the parent's handling.
     */
    @Override
    void onResourcesLoaded(List<ImageMarkResourceBean> resources) {
        super.onResourcesLoaded(resources);
        synchronized (dataLock) {
            // 在后台表格中删除该项
            for (ImageMarkResourceBean resource : resources) {
                for (ImageMarkResourceBean bean : historyResources) {
                    if (bean.getMarkId() == resource.getMarkId()) {
                        historyResources.remove(bean);
                        break;
                    }
                }
            }
            // Like the custom case, only the first 16 stored history rows are checked for matches.
            List<ImageMarkResourceBean> newRecent = photoEditDatabase.queryPage(functionType, LoginUtil.getUserId(), 16);
            final List<ImageMarkResourceBean> deletedItems = new ArrayList<>();
            for (ImageMarkResourceBean resource : resources) {
                for (ImageMarkResourceBean bean : newRecent) {
                    if (bean.getMarkId() == resource.getMarkId()) {
                        deletedItems.add(bean);
                        break;
                    }
                }
            }
            photoEditDatabase.deleteAll(deletedItems);
        }
    }

    /**
     * Starts the first-page load of a category that is neither loading nor loaded. Returns true
     * while a load is in flight or was just started, and false once the category has loaded.
     */
    @Override
    boolean isCategorySelected(ImageMarkCategoryBean category) {
        String categoryId = category.getId();
        if (isFunctionSelected(categoryId)) {
            return true;
        }
        // A loaded category is not fetched again here; selectCategory fetches later pages.
        if (isCategoryExpanded(categoryId)) {
            return false;
        }
        // Marked as loading before the task is queued, so a second call before the task runs
        // returns true without queuing a duplicate.
        loadingIds.add(categoryId);
        TaskExecutor.getInstance().execute("ImageMarkResourceDataManager", "loadDataFromApi", new CategoryLoadTask(this, categoryId, category));
        return true;
    }

    /**
     * The index of the category selected when the session stores none. Word, qrcode and watermark
     * pick index 0 when custom marks exist and 1 when they don't; board, mosaic, border, tag and
     * sticker pick 1; every other type picks 0.
     */
    private int getDefaultSelectIndex() {
        switch (functionType) {
            case "board":
                return 1;
            case "word":// "字"
                return customResources.size() == 0 ? 1 : 0;
            case "mosaic":// "马赛克"
                return 1;
            case "border":// "边框"
                return 1;
            case "tag":// "标签"
                return 1;
            case "qrcode":// "二维码"
                return customResources.size() == 0 ? 1 : 0;
            case "watermark":// "水印"
                return customResources.size() == 0 ? 1 : 0;
            case "sticker":// "贴纸"
                return 1;
        }
        return 0;
    }

    /**
     * False for template, qrcode, watermark, word and arrow; all other types show a history
     * category.
     */
    private boolean shouldLoadHistory() {
        return !"template".equals(functionType)
                && !"qrcode".equals(functionType)
                && !"watermark".equals(functionType)
                && !"word".equals(functionType)
                && !"arrow".equals(functionType);
    }
    /**
     * True only for mosaic, qrcode, watermark and word.
     */
    private boolean shouldLoadCustom() {
        return "mosaic".equals(functionType)
                || "qrcode".equals(functionType)
                || "watermark".equals(functionType)
                || "word".equals(functionType);
    }

    /**
     * Looks up loadingIds, so it is true while a request for that id is in flight.
     */
    @Override
    public boolean isFunctionSelected(String functionWithId) {
        return loadingIds.contains(functionWithId);
    }

    /**
     * Looks up loadedIds.
     */
    @Override
    public boolean isCategoryExpanded(String functionWithId) {
        return loadedIds.contains(functionWithId);
    }

    /**
     * Looks up exhaustedIds, so it is true once the id's last page came back short.
     */
    @Override
    public boolean isFunctionExpanded(String functionWithId) {
        return exhaustedIds.contains(functionWithId);
    }

    /**
     * Starts a background fetch of the user's mark history and returns true, or returns false
     * without fetching when the function type has no history. On success the list is replaced,
     * saved to the database and posted as an ImageMarkPack.
     */
    @Override
    public boolean isLoading() {
        if (!shouldLoadHistory()) {
            return false;
        }
        final String catId = FUNC_HISTORY;
        loadingIds.add(catId);
        TaskExecutor.getInstance().execute("load-history-data-from-api", "image-mark", new Runnable() {
            @Override
            public void run() {
                try {
                    // Both flags are 0 offline and 1 online; the two always take the same value.
                    int forFree = LoginUtil.isOfflineMode() ? 0 : 1;
                    int forPaid = !LoginUtil.isOfflineMode() ? 1 : 0;
                    Response<List<ImageMarkResourceBean>> response = markApiService.fetchMarkHistory(historyUserId, forFree, forPaid).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        synchronized (dataLock) {
                            final List<ImageMarkResourceBean> _history = response.body();
                            historyResources.clear();
                            historyResources.addAll(_history);
                            for (ImageMarkResourceBean bean : historyResources) {
                                bean.markHistory();
                                bean.setFunctionType(functionType);
                            }
                            // The database is updated in the same locked block as the memory list,
                            // so a concurrent onResourceSelected cannot interleave its own
                            // rewrite.
                            photoEditDatabase.updateByType(functionType, LoginUtil.getUserId());
                            photoEditDatabase.insertAll(historyResources);
                            loadingIds.remove(catId);
                            loadedIds.add(catId);
                            EventBus.getDefault().post(new ImageMarkPack(functionType, new ArrayList<>(historyResources)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loading flag is cleared on every path, including failure, where
                    // loadedIds is left unchanged and no event is posted.
                    loadingIds.remove(catId);
                }
            }
        });
        return true;
    }

    /**
     * Starts a background fetch of the user's custom marks and returns true, or returns false when
     * the function type has no custom marks. On success the list is replaced, the stored rows are
     * rewritten and an ImageMarkGroup is posted.
     */
    @Override
    public boolean hasMore() {
        if (!shouldLoadCustom()) {
            return false;
        }
        final String catId = FUNC_CUSTOM;
        loadingIds.add(catId);
        TaskExecutor.getInstance().execute("load-custom-data-from-api", "image-mark", new Runnable() {
            @Override
            public void run() {
                try {
                    // The two flags are 1 online and 0 offline; the price parameter is "0" only
                    // when price filtering is on.
                    int forCommercial =  LoginUtil.isOfflineMode() ? 0 : 1;
                    int forPrivate = !LoginUtil.isOfflineMode() ? 1 : 0;
                    String forPrice = LoginUtil.isPriceFiltered() ? "0" : null;
                    Response<List<ImageMarkResourceBean>> response = markApiService
                            .fetchCustomMarks(customUserId, forCommercial, forPrivate, forPrice).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        synchronized (dataLock) {
                            final List<ImageMarkResourceBean> _custom = response.body();
                            customResources.clear();
                            customResources.addAll(_custom);
                            for (ImageMarkResourceBean bean : customResources) {
                                bean.markCustom();
                                bean.setFunctionType(functionType);
                            }
                            // The user's stored custom rows are removed before the new list is
                            // inserted, so the database mirrors the server's list.
                            photoEditDatabase.deleteByTypeAndId(functionType, LoginUtil.getUserId());
                            photoEditDatabase.insertAll(customResources);
                            loadingIds.remove(catId);
                            loadedIds.add(catId);
                            EventBus.getDefault().post(new ImageMarkGroup(functionType, new ArrayList<>(customResources)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingIds.remove(catId);
                }
            }
        });
        return true;
    }

    /**
     * Starts the history and custom API refreshes; each one returns at once when the function type
     * does not use it.
     */
    @Override
    void clearData() {
        isLoading();
        hasMore();
        isEmpty();
    }


    /**
     * Category type 11 is the one listed by default.
     */
    @Override
    List<ImageMarkCategoryBean> getItems() {
        return getCategories(11);
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    List<ImageMarkResourceBean> getResources2() {
        return purchaseResources;
    }

    /**
     * Returns a new list made of the cached categories for the type plus the history and custom
     * categories that apply, with exactly one category selected when the list is non-empty. An
     * unknown or not-yet-loaded type yields only the history and custom entries.
     */
    public List<ImageMarkCategoryBean> getCategories(int type) {
        List<ImageMarkCategoryBean> result;
        synchronized (dataLock) {
            // The outer list is copied, but the category objects are shared with the cache.
            List<ImageMarkCategoryBean> _result = categoriesByType.get(type);
            result = new ArrayList<>();
            if (_result != null) {
                result.addAll(_result);
            }
            // Clears the selection of every resource bean, including beans in the cache, since the
            // objects are shared.
            for (ImageMarkCategoryBean category : result) {
                for (ImageMarkResourceBean bean : category.getList()) {
                    bean.setSelected(false);
                }
            }
        }

        // History always goes first.
        if (shouldLoadHistory()) {
            result.add(0, buildHistoryCategory());
        }

        // A custom history category is inserted at 0, which puts it ahead of the history category
        // added above; otherwise the custom category goes last.
        if (shouldLoadCustom()) {
            ImageMarkCategoryBean category = buildCustomCategory();
            // a custom history category is placed first
            if (category.isCustomHistory()) {
                // For word, the custom category takes the id of the current first category, or ""
                // when the list is empty. Its beans without a category id get the same value.
                if (isWordFunction()) {
                    assignCategoryId(category, result.size() > 0 ? result.get(0).getId() : "");
                }
                result.add(0, category);
            } else {
                result.add(category);
            }
        }
        // Runs last, so the default index counts the history and custom categories added above.
        selectDefaultCategory(result);
        return result;
    }

    public boolean isWordFunction() {
        return "word".equals(functionType);
    }

    /**
     * Returns 16 whether or not the user is logged in or a VIP.
     */
    public static int getMaxItemCount() {
        boolean login = LoginUtil.isLogin2();
        if (login && LoginUtil.isVip()) {
        }
        return 16;
    }

    /**
     * Fetches the next 50-item page of a category asynchronously and appends it to the category's
     * list. Nothing happens when the category is exhausted or already loading.
     */
    @Override
    public void selectCategory(final ImageMarkCategoryBean category) {
        final String catId = category.getId();
        // Checked first, so an exhausted category never issues a request.
        if (isFunctionExpanded(catId)) {
            return;
        }
        if (isFunctionSelected(catId)) {
            return;
        }
        loadingIds.add(catId);
        String forFree = LoginUtil.isOfflineMode() ? "0" : null;
        String forPrice = LoginUtil.isPriceFiltered() ? "0" : null;
        // For example, after a mosaic first load of 100 items the stored page is 2, so this
        // requests page 3, items 101 to 150. Other types store 1 and request page 2.
        final int page = getPageNumber(catId) + 1;
        markApiService
                .fetchMaterials(catId, page, 50, forFree, forPrice)
                .enqueue(new Callback<List<MarkMaterialBean>>() {

                    @Override
                    public void onResponse(Call<List<MarkMaterialBean>> call, Response<List<MarkMaterialBean>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            final List<MarkMaterialBean> materials = response.body();
                            final List<ImageMarkResourceBean> resources = new ArrayList<>();
                            // An empty page leaves the list and the page number unchanged, but it
                            // still counts as the end because 0 is less than 50.
                            if (category != null && materials.size() > 0) {
                                for (MarkMaterialBean bean : materials) {
                                    resources.add(bean.convert2ImageMarkResourceBean(functionType, catId));
                                }
                                category.getList().addAll(resources);
                                pageByCategory.put(catId, page);
                            }
                            loadingIds.remove(catId);
                            // A short page marks the category exhausted. Unlike the first load, a
                            // full page does not remove an earlier exhausted mark.
                            boolean isReachEnd = materials.size() < 50;
                            if (isReachEnd) {
                                exhaustedIds.add(catId);
                            }
                            EventBus.getDefault().post(new ResourceLoadEvent(catId, true, resources, true, isReachEnd));
                        } else {
                            // A non-success status or a null body goes through the same failure
                            // path: the loading flag is cleared and a failure event is posted with
                            // the append flag true.
                            onFailure(call, new RuntimeException("网络请求失败"));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MarkMaterialBean>> call, Throwable t) {
                        loadingIds.remove(catId);
                        EventBus.getDefault().post(new ResourceLoadEvent(catId, false, null, true, false));
                    }
                });
    }

    /**
     * Linear search of the custom list by recordId, returning that mark's custom id, or 0 when
     * nothing matches. It reads the list without taking dataLock.
     */
    public int getCustomIdByRecord(String recordId) {
        for (ImageMarkResourceBean bean : customResources) {
            if (StringUtils.equalsSafe(bean.getRecordId(), recordId)) {
                return bean.getCustomId();
            }
        }
        return 0;
    }

}
