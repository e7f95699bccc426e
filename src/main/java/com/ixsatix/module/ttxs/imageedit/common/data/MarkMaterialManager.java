/*
 * Loads a mark material by id and turns it into either one placeable element or a list of preset
 * layouts, reporting the result through a LoadCallback. loadContent tries an in-memory map first,
 * then the database on a TaskExecutor thread, then the network. fetchContent skips both stores and
 * calls a different endpoint. Both network paths meet in handleContentResponse, which parses the
 * body, stores single-element materials in memory and in the database, and then chooses the
 * element path or the layout path. Each result passes a risk check that sets watermark flags, and
 * falls back to the activity's cached flags when that check fails.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.app.Activity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.database.MarkMaterialContentDao;
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkMaterialManager extends BaseRepository {

    /**
     * The volatile field and the double-checked lock in getInstance make every caller get one
     * fully built instance without locking on each call.
     */
    private static volatile MarkMaterialManager instance;

    public static MarkMaterialManager getInstance() {
        if (instance == null) {
            synchronized (MarkMaterialManager.class) {
                if (instance == null) {
                    instance = new MarkMaterialManager();
                }
            }
        }
        return instance;
    }

    private ImageMarkService api = createService(ApiClient.getInstance(), ImageMarkService.class);

    private MarkMaterialContentDao photoEditDao = PhotoEditDatabase.getInstance().markMaterialDao();

    /**
     * Keyed by mark id. It only ever receives beans that have a parsed content element, because
     * cacheContent is called only on the single-element paths.
     */
    private final Map<Integer, MarkMaterialContentBean> contentCache = new HashMap<>();

    /**
     * Returns a hit only when the bean has a parsed element and isValid(version) accepts the
     * requested version. A missing, layout-only or stale entry gives null, which sends loadContent
     * on to the database.
     */
    private MarkMaterialContentBean getCachedContent(int markId, long version) {
        MarkMaterialContentBean markMaterialContentBean = contentCache.get(markId);

        if (markMaterialContentBean != null && markMaterialContentBean.getContentElement() != null) {
            if (!markMaterialContentBean.isValid(version)) {
                return null;
            }
            return markMaterialContentBean;
        }
        return null;
    }

    /**
     * A null bean is ignored. The map write runs in a runnable posted through ThreadUtils.post,
     * not on the calling thread, so a lookup made right after this call can still miss.
     */
    private void cacheContent(final int markId, final MarkMaterialContentBean markMaterialContentBean) {
        if (markMaterialContentBean == null) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                contentCache.put(markId, markMaterialContentBean);
            }
        });
    }

    /**
     * loadContent calls onPrepare before any result. A single element arrives through onSuccess
     * and a layout list through onLayouts, and both default to doing nothing. onError receives
     * null for network or empty-body failures, and a resource string when the material has neither
     * form.
     */
    public static abstract class LoadCallback {
        public abstract void onPrepare();


        public void onSuccess(BaseElement data) {

        }

        public abstract void onError(String msg);


        public void onLayouts(List<PainterInfo.Layout> layouts) {

        }
    }

    /**
     * Both layouts and the element are parsed from the response body. The element wins when both
     * exist, so a material is treated as layouts only when it has no element.
     */
    private void handleContentResponse(final Activity activity, HttpResponse<MarkMaterialContentBean> response, final LoadCallback loadCallback) {
        if (response.isSuccessful() && response.body() != null) {
            final MarkMaterialContentBean markMaterialContentBean = response.body();
            markMaterialContentBean.parseContent2Layouts();
            markMaterialContentBean.parseContent2Element();
            BaseElement data = markMaterialContentBean.getContentElement();
            List<PainterInfo.Layout> contentLayouts = markMaterialContentBean.getContentLayouts();
            // A body that parses to neither an element nor layouts is reported as unsupported,
            // instead of being passed on as an empty success.
            if (data == null && contentLayouts == null) {
                loadCallback.onError(IxsatixApplication.getContext().getString(R.string.mark_resource_app_not_support));
                return;
            }
            //如果是单个元素
            if (data != null) {
                //set preview url to data
                MarkMaterialContentBean.PreviewBean previewBean = markMaterialContentBean.getPreview();
                if (previewBean != null) {
                    data.setEffect(previewBean.getUrl());
                }
                // The bean goes to the memory map and, on a background task, to the database, so
                // later loadContent calls for this id can skip the network.
                cacheContent(markMaterialContentBean.getId(), markMaterialContentBean);

                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        photoEditDao.insert(markMaterialContentBean);
                    }
                });
                applyElement(activity, loadCallback, markMaterialContentBean);
            } else {
                // 如果是预设图层
                applyLayoutsWatermark(activity, markMaterialContentBean, contentLayouts, loadCallback);
            }
        } else {
            // Covers an unsuccessful response or an empty body, with no message for the caller to
            // show.
            loadCallback.onError((String) null);
        }
    }

    /**
     * Checks the material id together with any font ids the element uses. For example, mark 42
     * with fonts "7,9" sends "42,7,9". Either branch ends in onSuccess, so a failed risk check
     * never reaches onError.
     */
    private void checkWatermarkAndApply(final Activity activity, final MarkMaterialContentBean markMaterialContentBean, final BaseElement data, final LoadCallback loadCallback) {
        StringBuilder markIds = new StringBuilder(markMaterialContentBean.getId() + "");
        String fontIds = WatermarkHelper.getFontIdsString(data);
        if (StringUtils.isNotEmpty(fontIds)) {
            markIds.append(",").append(fontIds);
        }

        RiskCheckManager.getInstance().checkRisk(activity, LoginUtil.getUserId(), ActivityStateCache.getIdentifier(activity), markIds.toString(), 0, new RiskCheckManager.RiskCheckCallback() {
            @Override
            public void onSuccess(RiskMaterialBean riskMaterialBean) {
                // Only the material's own id decides the flag here, even though font ids were part
                // of the check.
                data.setWatermarkEnable(riskMaterialBean.hasMaterialWatermark(markMaterialContentBean.getId()));
                loadCallback.onSuccess(data);
            }

            @Override
            public void onError(ApiException apiException) {
                // If the risk service fails, the watermark flag comes from the ids cached for this
                // activity.
                boolean hasWatermark = ActivityStateCache.getFlags(activity).contains(markMaterialContentBean.getId());
                data.setWatermarkEnable(hasWatermark);
                loadCallback.onSuccess(data);
            }
        });
    }

    /**
     * Rewrites each layout's "materials" metadata so that it names this mark, then sets watermark
     * flags on each layout and on each of its elements that carries a mark id. The layouts are
     * changed in place and then handed to onLayouts.
     */
    private void applyLayoutsWatermark(final Activity activity, final MarkMaterialContentBean markMaterialContentBean, final List<PainterInfo.Layout> layouts, final LoadCallback loadCallback) {
        StringBuilder imageHashes = new StringBuilder(WatermarkHelper.buildLayoutMarkString(layouts));
        // The material id is appended directly after the string built from the layouts, with
        // nothing placed between them.
        imageHashes.append(markMaterialContentBean.getId());

        RiskCheckManager.getInstance().checkRisk(activity, LoginUtil.getUserId(), ActivityStateCache.getIdentifier(activity), imageHashes.toString(), 0, new RiskCheckManager.RiskCheckCallback() {
            @Override
            public void onSuccess(RiskMaterialBean riskMaterialBean) {
                for (PainterInfo.Layout layout : layouts) {
                    Map<String, Object> metaInfo = layout.getMetaInfo();
                    Object materials = metaInfo.get("materials");
                    List<Map> materialDataList = new ArrayList<>();
                    if (materials instanceof List) {
                        materialDataList = (List<Map>) materials;
                    }
                    if (!materialDataList.isEmpty()) {
                        Iterator<Map> elementIterable = materialDataList.iterator();
                        while (elementIterable.hasNext()) {
                            Map materialData = elementIterable.next();
                            if (materialData == null) {
                                continue;
                            }
                            Object type = materialData.get("type");
                            // Entries typed "image" are removed before this mark's own entry is
                            // added. Entries of any other type stay.
                            if (type instanceof String && "image".equals(type)) {
                                elementIterable.remove();
                            }
                        }
                    }

                    Map<String, Object> materialData = new HashMap<>();
                    materialData.put("id", markMaterialContentBean.getId());
                    materialData.put("type", markMaterialContentBean.getType());
                    materialDataList.add(materialData);
                    metaInfo.put("materials", materialDataList);

                    layout.setWatermarkEnable(riskMaterialBean.hasMaterialWatermark(markMaterialContentBean.getId()));
                    List<BaseElement> allElements = layout.getAllElements(true);
                    for (BaseElement element : allElements) {
                        // A mark id of 0 means the element is not tied to a material, so its
                        // watermark flag is left as it was.
                        if (element.getMarkId() == 0) {
                            continue;
                        }
                        element.setWatermarkEnable(riskMaterialBean.hasMaterialWatermark(element.getMarkId()));
                    }
                }
                loadCallback.onLayouts(layouts);
            }

            @Override
            public void onError(ApiException apiException) {
                // Same metadata rewrite as onSuccess. The only difference is that the watermark
                // flags come from the activity's cached ids instead of the risk response.
                for (PainterInfo.Layout layout : layouts) {
                    Map<String, Object> metaInfo = layout.getMetaInfo();
                    Object materials = metaInfo.get("materials");
                    List<Map> materialDataList = new ArrayList<>();
                    if (materials instanceof List) {
                        materialDataList = (List<Map>) materials;
                    }
                    if (!materialDataList.isEmpty()) {
                        Iterator<Map> elementIterable = materialDataList.iterator();
                        while (elementIterable.hasNext()) {
                            Map materialData = elementIterable.next();
                            if (materialData == null) {
                                continue;
                            }
                            Object type = materialData.get("type");
                            if (type instanceof String && "image".equals(type)) {
                                elementIterable.remove();
                            }
                        }
                    }

                    Map<String, Object> materialData = new HashMap<>();
                    materialData.put("id", markMaterialContentBean.getId());
                    materialData.put("type", markMaterialContentBean.getType());
                    materialDataList.add(materialData);
                    metaInfo.put("materials", materialDataList);

                    boolean hasWatermark = ActivityStateCache.getFlags(activity).contains(markMaterialContentBean.getId());
                    layout.setWatermarkEnable(hasWatermark);
                    List<BaseElement> allElements = layout.getAllElements(true);
                    for (BaseElement element : allElements) {
                        if (element.getMarkId() == 0) {
                            continue;
                        }
                        element.setWatermarkEnable(ActivityStateCache.getFlags(activity).contains(element.getMarkId()));
                    }

                }
                loadCallback.onLayouts(layouts);
            }
        });
    }

    /**
     * Every caller reaches this method only with a non-null element. The assert adds no runtime
     * guard when assertions are disabled.
     */
    private void applyElement(final Activity activity, final LoadCallback loadCallback, final MarkMaterialContentBean markMaterialContentBean) {
        BaseElement contentElement = markMaterialContentBean.getContentElement();
        assert contentElement != null;
        // The element is cloned so that the resets and the metadata written below do not change
        // the template held by the cached bean.
        BaseElement data = contentElement.clone();
        data.resetIdentify();
        if (data instanceof TextElementModel) {
            ((TextElementModel) data).resetWidthHeightAndTextRect();
        } else if (data instanceof ElementContainer && !(data instanceof TagElementModel)) {
            ElementContainer elementContainer = (ElementContainer) data;
            List<TextElementModel> allTextElements = elementContainer.getAllElementsByType(true, TextElementModel.class);
            for (TextElementModel textElement : allTextElements) {
                textElement.resetWidthHeightAndTextRect();
                textElement.autoAdjustsFontSize();
            }
            elementContainer.layout();
        }
        if (data instanceof WatermarkElementModel2) {
            ((WatermarkElementModel2) data).clearCellInfo();
        }
        // fixValues runs after all the type-specific resets, so it sees the element's final state.
        data.fixValues();

        int id = markMaterialContentBean.getId();
        data.setMarkId(id);
        data.setPrice(markMaterialContentBean.getPrice());
        data.setUserOverRole(markMaterialContentBean.getUserOverRole());

        // Any earlier "materials" list in the clone is replaced by a one-entry list for this mark.
        // appInfo records the platform and the installed version name.
        Map<String, Object> metaInfo = data.getMetaInfo();

        List<Map<String, Object>> materialDataList = new ArrayList<>();

        Map<String, Object> materialData = new HashMap<>();

        materialData.put("id", id);
        materialData.put("type", markMaterialContentBean.getType());
        materialDataList.add(materialData);
        metaInfo.put("materials", materialDataList);

        Map<String, Object> appInfo = new HashMap<>();
        appInfo.put("platform", "android");
        appInfo.put("appVersion", AppUtils.getVersionName(IxsatixApplication.getContext()));
        metaInfo.put("appInfo", appInfo);

        checkWatermarkAndApply(activity, markMaterialContentBean, data, loadCallback);
    }


    /**
     * The database query runs on a TaskExecutor thread. A usable row is posted back through
     * ThreadUtils.post before it is cached and applied.
     */
    private void loadContentLocal(final Activity activity, final int markId, final long version, final LoadCallback loadCallback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MarkMaterialContentBean markMaterialContentBean = photoEditDao.queryById(markId);
                // A missing row or a version rejected by isValid falls through to the network.
                if (markMaterialContentBean != null && markMaterialContentBean.isValid(version)) {
                    markMaterialContentBean.parseContent2Element();
                    markMaterialContentBean.parseContent2Layouts();
                    BaseElement data = markMaterialContentBean.getContentElement();
                    if (data != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                cacheContent(markId, markMaterialContentBean);
                                applyElement(activity, loadCallback, markMaterialContentBean);
                            }
                        });

                    } else {
                        // A stored row without an element still goes to the network, even if it
                        // has layouts. The request is started from this background thread.
                        loadContentRemote(activity, markId, loadCallback);
                    }
                } else {
                    loadContentRemote(activity, markId, loadCallback);
                }
            }
        });
    }


    /**
     * Asks fetchCmsMaterial for the mark with a second argument of 1. The response is handled
     * exactly like fetchContent's.
     */
    private void loadContentRemote(final Activity activity, final int markId, final LoadCallback loadCallback) {
        HttpCall<MarkMaterialContentBean> call = api.fetchCmsMaterial(markId, 1);
        call.enqueue(new HttpCallback<MarkMaterialContentBean>() {
            @Override
            public void onResponse(HttpCall<MarkMaterialContentBean> call, HttpResponse<MarkMaterialContentBean> response) {
                handleContentResponse(activity, response, loadCallback);
            }

            @Override
            public void onFailure(HttpCall<MarkMaterialContentBean> call, Throwable t) {
                loadCallback.onError((String) null);
            }
        });
    }

    public void loadContent(final Activity activity, final int markId, final long version, final LoadCallback loadCallback) {

        MarkMaterialContentBean markMaterialContentBean = getCachedContent(markId, version);
        // onPrepare is called after the cache lookup but before any result, on every path
        // including a cache hit. A hit then applies the element synchronously on the caller's
        // thread.
        loadCallback.onPrepare();
        if (markMaterialContentBean != null) {
            applyElement(activity, loadCallback, markMaterialContentBean);
        } else {
            loadContentLocal(activity, markId, version, loadCallback);
        }
    }

    /**
     * Reads neither store, but a single-element result is still written to both through
     * handleContentResponse.
     */
    public void fetchContent(final Activity activity, final int markId, final LoadCallback loadCallback) {
        HttpCall<MarkMaterialContentBean> call = api.fetchMarkMaterial(markId);
        call.enqueue(new HttpCallback<MarkMaterialContentBean>() {
            @Override
            public void onResponse(HttpCall<MarkMaterialContentBean> call, HttpResponse<MarkMaterialContentBean> response) {
                handleContentResponse(activity, response, loadCallback);
            }

            @Override
            public void onFailure(HttpCall<MarkMaterialContentBean> call, Throwable t) {
                loadCallback.onError((String) null);
            }
        });
    }
}
