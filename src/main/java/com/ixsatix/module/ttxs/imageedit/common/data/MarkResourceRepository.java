/*
 * Records and deletes a user's mark resources in two places: the local
 * ImageMarkResourceDataManager and the server's mark-history and custom-mark endpoints.
 * saveHistory prepares a history copy, then stores it locally and reports it on one named
 * background task. The delete methods remove the items locally at once and then send one
 * comma-joined id list to the server. A failed server call only shows a toast and does not restore
 * the local data.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class MarkResourceRepository extends BaseRepository {

    private final ImageMarkService api = createService(ApiClient.getInstance(), ImageMarkService.class);

    private void saveLocal(ImageMarkResourceBean imageMarkResourceBeanClone) {
        ImageMarkResourceDataManager.getInstance().addResource(imageMarkResourceBeanClone);
    }


    /**
     * Reports under "text" when the bean's function type is "word", and under its own function
     * type otherwise. The mark id is sent as a string.
     */
    private void reportSave(ImageMarkResourceBean imageMarkResourceBeanClone) {
        //save border history
        String functionType = imageMarkResourceBeanClone.getFunctionType();
        if ("word".equals(imageMarkResourceBeanClone.getFunctionType())) {
            functionType = "text";
        }
        updateMark(functionType, String.valueOf(imageMarkResourceBeanClone.getMarkId()));
    }

    /**
     * Custom resources are never recorded and give null. A bean that is not yet a history entry is
     * cloned and turned into one, with logic id 0, marked as history and not selected. A bean that
     * already is history is saved as it is. The returned bean is the object that gets saved.
     */
    public ImageMarkResourceBean saveHistory(ImageMarkResourceBean bean) {
        if (bean.isCustom()) {
            return null;
        }
        boolean isHistory = bean.isHistory();
        if (!isHistory) {
            bean = bean.clone();
        }
        if (!isHistory) {
            bean.setLogicId(0);
            bean.markHistory();
            bean.setSelected(false);
        }
        final ImageMarkResourceBean imageMarkResourceBeanClone = bean;
        // Local save and server report run in order on one named task. A failed report does not
        // undo the local save.
        TaskExecutor.getInstance().executeNamed("save-border-history", "image-mark", new Runnable() {
            @Override
            public void run() {
                saveLocal(imageMarkResourceBeanClone);
                reportSave(imageMarkResourceBeanClone);
            }
        });

        return bean;
    }

    /**
     * An empty or null list only shows the failure toast. Otherwise, local removal is queued
     * before the request is sent, so the server result cannot prevent it.
     */
    public void deleteMarkResources(final String categoryId, final List<ImageMarkResourceBean> resources) {
        if (resources == null || resources.isEmpty()) {
            ToastUtils.show(R.string.mark_delete_resource_failed);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageMarkResourceDataManager.getInstance().removeResources(categoryId, resources);
            }
        });
        final StringBuilder ids = new StringBuilder();
        // Mark ids are joined with commas and no trailing separator. For example, ids 3 and 8 give
        // "3,8".
        for (int i = 0; i < resources.size(); i++) {
            ImageMarkResourceBean imageMarkResourceBean = resources.get(i);
            if (i != 0) {
                ids.append(",");
            }
            ids.append(imageMarkResourceBean.getMarkId());
        }
        HttpCall<Object> call = api.deleteMarkHistories(ids.toString());
        call.enqueue(new HttpCallback<Object>() {
            @Override
            public void onResponse(HttpCall<Object> call, HttpResponse<Object> response) {
                if (response == null || !response.isSuccessful()) {
                    ToastUtils.show(R.string.mark_delete_resource_failed);
                }
            }

            @Override
            public void onFailure(HttpCall<Object> call, Throwable t) {
                ToastUtils.show(R.string.mark_delete_resource_failed);
            }
        });
    }

    /**
     * Blocks on call.execute(), so it must run off the main thread, as reportSave's task does.
     * Returns false for an unsuccessful response or any exception.
     */
    public boolean updateMark(String markLabel, String markInfo) {
        HttpCall<String> call = api.addMarkHistory(markLabel, markInfo);
        try {
            HttpResponse<String> bodyHttpResponse = call.execute();
            return bodyHttpResponse.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same flow as deleteMarkResources, but it joins custom ids and calls deleteCustomMarks.
     */
    public void deleteCustomResources(final String categoryId, final List<ImageMarkResourceBean> resources) {
        if (resources == null || resources.isEmpty()) {
            ToastUtils.show(R.string.mark_delete_resource_failed);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageMarkResourceDataManager.getInstance().removeResources(categoryId, resources);
            }
        });
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < resources.size(); i++) {
            ImageMarkResourceBean imageMarkResourceBean = resources.get(i);
            if (i != 0) {
                ids.append(",");
            }
            ids.append(imageMarkResourceBean.getCustomId());
        }
        HttpCall<Object> call = api.deleteCustomMarks(ids.toString());
        call.enqueue(new HttpCallback<Object>() {
            @Override
            public void onResponse(HttpCall<Object> call, HttpResponse<Object> response) {
                if (response == null || !response.isSuccessful()) {
                    ToastUtils.show(R.string.mark_delete_resource_failed);
                }
            }

            @Override
            public void onFailure(HttpCall<Object> call, Throwable t) {
                ToastUtils.show(R.string.mark_delete_resource_failed);
            }
        });
    }
}
