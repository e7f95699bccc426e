/*
 * Shows a three-column grid of free jigsaw backgrounds and returns the chosen one to the caller as
 * the activity result. onCreate builds the grid and shows a progress dialog. About 300 ms later it
 * fetches the background list, and if the fetch fails it uses the resource manager's stored list
 * instead. Cell 0 opens a single-image picker, and the picked path goes to a logo crop screen. Any
 * other cell opens the editor for that item and remembers its position. When a SelectionItem event
 * with count 6 arrives, the remembered item's image is looked up in DbHelper or downloaded and
 * saved, and the resource is then returned.
 */
package com.ixsatix.module.jigsawpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixsatix.foundations.dialog.ProgressDialogHelper;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.common.bean.item.SelectionItem;
import com.ixsatix.module.imagepicker.CameraPicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.jigsawpuzzle.adapter.BackgroundAdapter;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawLauncher;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawResourceManager;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPreferences;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼图 - 背景商店页
 */
public class JigsawBackgroundStoreActivity extends IxsatixActivity {
    /**
     * Backing list handed to the adapter; setBackgroundList refills it in place with clear and
     * addAll rather than replacing the reference.
     */
    private List<JigsawFreeBackgroundResource> backgroundList = new ArrayList<>();
    /**
     * Created with the activity, so it posts to the main thread; it carries the delayed load and
     * returnResult, and onDestroy empties it.
     */
    private Handler handler = new Handler();
    private BackgroundAdapter adapter;
    /**
     * Grid position last passed to openEditor; onPayOrderSuccessEvent uses it to choose the
     * background to prepare.
     */
    private int selectedPosition = 0;

    private ProgressDialogHelper loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.puzzle_activity_jigsaw_background_store;
    }

    @Override
    protected void setupViews() {
        fitImmersionBar(false);
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9162 with RESULT_OK ends this screen with result code 9176; the presenter's
        // onActivityResult handles that code by reading the container bridge's cached bitmap.
        if (requestCode == 9162 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupGridView();

        loadingDialog = new ProgressDialogHelper(this);
        // The dialog stays up until either loadBackgrounds callback dismisses it.
        loadingDialog.showProgress("", false, null, true);

        // The load is deferred 300 ms; if the activity is destroyed first, onDestroy removes this
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBackgrounds();
            }
        }, 300);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null drops every pending callback on this handler, including the delayed load
        // and any queued returnResult.
        handler.removeCallbacksAndMessages(null);
        adapter.clear();
        // With a null adapter, a late setBackgroundList call returns without touching the list.
        adapter = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayOrderSuccessEvent(SelectionItem bean) {
        // Only count 6 is handled, the same value openEditor passes to JigsawLauncher.launch; the
        // item at selectedPosition is then prepared and returned.
        if (bean.getCount() == 6) {
            prepareBackground(adapter.getBackgroundItem(selectedPosition));
        }
    }


    private void setupGridView() {
        adapter = new BackgroundAdapter(this, backgroundList);

        GridView gridView = findViewById(R.id.gv_jigsaw_bgStore_list);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 is the entry for picking a photo; every other cell is a stored
                // background.
                if (position < 1) {
                    openImagePicker();
                } else {
                    openEditor(position);
                }
            }
        });
    }

    private void openEditor(int position) {
        selectedPosition = position;
        JigsawLauncher.launch(this, adapter.getBackgroundItem(position), 6);
    }


    private void onImagesSelected(Activity activity, List list) {
        // The picker activity is closed first; an empty or null selection then stops here.
        activity.finish();

        if (list == null || list.size() == 0) return;
        // Selection is single, so only the first entry is used, cast to a path string.
        String target = (String) list.get(0);

        ShadowManager.getContainerBridge().startLogoCropActivity(this, target);
    }

    private void prepareBackground(JigsawFreeBackgroundResource resource) {
        loadingDialog.showProgress(getResources().getString(R.string.jigsaw_loading_data), false, null, true);
        final String imagePath = resource.content.backgroundImage;

        // A non-null row means the image is already stored, so the resource is returned at once
        // without downloading.
        final DataImageResource imageResource = DbHelper.loadDataImageResource(IxsatixApplication.getApplication(), imagePath);
        if (imageResource == null) {
            ImageLoader.getInstance().load(imagePath, new LoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap, boolean needCanImageHeight) {
                    saveBackgroundImage(resource, imagePath, bitmap);
                }

                @Override
                public void onError(Exception exception) {
                    ToastUtils.show(getResources().getString(R.string.jigsaw_net_err_load_failed));
                    // On a download failure a toast is shown and the dialog is hidden; the screen
                    // stays open.
                    loadingDialog.dismissProgress();
                }

                @Override
                public void onSuccess(Object result, boolean needCanImageHeight) {
                    // The generic success result is passed on as a Bitmap to onBitmapLoaded.
                    onBitmapLoaded((Bitmap) result, needCanImageHeight);
                }
            });

        } else {
            returnResult(resource);
        }
    }

    private void saveBackgroundImage(JigsawFreeBackgroundResource resource, String imagePath, Bitmap bitmap) {
        // Encoding and saving run off the main thread; returnResult posts back through the
        // handler, so setResult and finish still run on the main thread.
        TaskExecutor.getInstance().submit("saveImg", "jigsaw-bg-store", new Runnable() {
            @Override
            public void run() {
                DataImageResource dataImageResource = DataImageResource.getInstance(imagePath, bitmap);
                dataImageResource.save(JigsawBackgroundStoreActivity.this, new DataImageResource.onDataImageSaveListener() {
                    @Override
                    public void onSaveSuccess(File file) {
                        returnResult(resource);
                        loadingDialog.dismissProgress();

                        // After a successful save, the image path is recorded as a free background
                        // for the current user id.
                        int accountId = ShadowManager.getUserBridge().getUserId();
                        JigsawPreferences.setFreeBackgroundWithAccount(IxsatixApplication.getApplication(), imagePath, accountId);

                    }

                    @Override
                    public void onSaveFailure() {
                        // A failed save only hides the dialog; no result is set.
                        loadingDialog.dismissProgress();
                    }
                });
            }
        });
    }

    private void setBackgroundList(List<JigsawFreeBackgroundResource> resources) {
        // adapter is null after onDestroy, so late network callbacks are ignored.
        if (adapter == null) return;
        backgroundList.clear();
        backgroundList.addAll(resources);
        adapter.notifyDataSetChanged();
    }

    private void openImagePicker() {
        // Single selection with one item per page; picked paths are delivered to onImagesSelected.
        ImagePicker.of(PickerOptions.create(0)
                .setPageSize(1)
                .setEnableSort(true)
                .setShowCamera(true)
                .setEnableCamera(false)
                .setVideoCapture(true)
                .setSingleSelect(true)
                .setCameraLauncher(new CameraPicker())
                .setPickCallback(this::onImagesSelected))
                .startPicker(JigsawBackgroundStoreActivity.this, 0);

    }

    private void returnResult(JigsawFreeBackgroundResource resource) {
        // Nothing is posted once the activity is finishing.
        if (!isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    // The presenter's onActivityResult reads this key for RESULT_OK.
                    data.putExtra("jigsawFreeBackgroundRes", resource);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    private void loadBackgrounds() {
        JigsawResourceManager.getInstance().fetchBackgrounds(new JigsawResourceManager.ResourceCallback<JigsawFreeBackgroundResource>() {
            @Override
            public void onFailure(String message) {
                loadingDialog.dismissProgress();
                // On failure, whatever list getBackgrounds holds is shown instead of the fetched
                // one.
                List<JigsawFreeBackgroundResource> resources = JigsawResourceManager.getInstance().getBackgrounds();
                setBackgroundList(resources);
            }

            @Override
            public void onSuccess(List<JigsawFreeBackgroundResource> resources) {
                loadingDialog.dismissProgress();
                setBackgroundList(resources);
            }
        });
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Result code 9176 with an empty intent; the presenter reads the cropped image from the
        // container bridge, not from this intent.
        setResult(9176, data);
        finish();
    }

}
