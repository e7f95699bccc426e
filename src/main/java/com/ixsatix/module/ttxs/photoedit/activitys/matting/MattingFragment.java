/*
 * Runs the manual cut-out screen for one image. It reads the image path, the only-matting flag and
 * the scene from the arguments, loads the image into the matting view, and lets the user brush or
 * erase with undo. A preview mode offers mosaic, colour or image backgrounds, and the result is
 * saved on a background task. Callbacks from the matting view drive the loading dialog, the
 * preview button and undo. The first result of each load records a baseline bitmap id, which the
 * download button uses to tell whether anything changed. Arguments must be set through newInstance
 * before the view is created, because onViewCreated reads them without a null check.
 */
package com.ixsatix.module.ttxs.photoedit.activitys.matting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsatix.foundations.framework.IxsatixFragment;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.photoedit.PhotoEditGuidePrefs;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.tracking.MattingAnalytics;
import com.ixsatix.module.ttxs.photoedit.views.matting.MattingDataHelper;
import com.ixsatix.module.ttxs.photoedit.views.matting.api.MattingRepository;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.BitmapUtils;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.MaterialLoader;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.MattingCacheStore;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.Category;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;
import com.ixsatix.module.ttxs.photoedit.views.matting.adapter.ShadowAdapter;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.ManualMattingGuideFragment;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.MattingHelpDialog;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.SmartManualDialog;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.ManualFrameLayout;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.nortavel.helper.widget.matting.MatImageView;
import com.nortavel.helper.widget.matting.MattingCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class MattingFragment extends IxsatixFragment {
    /**
     * Argument key. When true, the result is saved under the app directory and handed to the share
     * screen. When false, it is saved under the cache directory and returned to the calling
     * activity through setResult.
     */
    public static final String EXTRA_ONLY_MATTING = "only_matting";
    private static final String EXTRA_SCENE = "scene";
    /**
     * These values track mode on the fragment side only. The view is given 0 for matting but
     * MODE_ERASER (2) for the eraser, so changing either constant changes what setMode receives
     * for the eraser.
     */
    public static final int MODE_MATTING = 1;
    public static final int MODE_ERASER = 2;

    private static final String TAG = "MattingFragment";

    private MatImageView mMattingView;

    private TextView mMattingBack;
    private TextView ivMattingDownload;
    private TextView ivMattingCancel;
    private LinearLayout tvMattingSwitch;
    private TextView mTvMatting;
    private TextView mTvMattingEraser;
    private ImageView mIvRepal;
    private ImageView mIvGuideHelp;

    private LoadingDialog mLoadingDialog;

    /**
     * Used by the two tool buttons to ignore taps on the mode that is already active.
     */
    private int mMode = MODE_MATTING;
    private ManualFrameLayout mMattingViewFL;

    /**
     * This list is passed by reference to ShadowAdapter. It holds the default materials first, and
     * remote or cached items are appended through addItems.
     */
    private List<ShadowMaterial> mMaterialsList = new ArrayList<>();
    private RecyclerView mShadowRecycleView;
    private ShadowAdapter mShadowAdapter;

    private String mImagePath;
    private boolean isOnlyMatting = false;
    private boolean isSaved = false;
    private boolean mIsFirstLoad = true;
    private TextView mMattingPreView;
    /**
     * Counts successful save completions and is passed to refreshResult, so the first completed
     * save reports 1 and the second reports 2.
     */
    private int mDownloadCount;
    private ConstraintLayout mMattingEditToolsLY;
    private ConstraintLayout mMattingShadowLY;
    /**
     * Chooses the save path. When true, the matting view writes its own result; when false, a
     * snapshot of the whole frame, including the chosen background, is written as a PNG.
     */
    private boolean isMosaicBG = true;
    /**
     * Only reported to analytics when the download button is tapped. It is set whenever a colour
     * or image background is picked.
     */
    private boolean isUseShadow = false;
    private String mScene;
    private MattingDataHelper mMattingDataHelper;
    /**
     * Generation id of the bitmap from the first onResult after a load. It is compared at download
     * time to detect that no edit was made.
     */
    private int mFirstMattingBitmapId;

    /**
     * Sets up the horizontal background picker. Default materials are shown at once, then remote
     * background images are appended from the disk cache or, on a cache miss, from a two-step
     * network fetch.
     */
    private void initShadowRecycleView(View view) {
        mShadowRecycleView = view.findViewById(R.id.shadow_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShadowRecycleView.setLayoutManager(layoutManager);
        List<ShadowMaterial> materialList = MaterialLoader.loadDefaultMaterials();
        mMaterialsList.addAll(materialList);
        mShadowAdapter = new ShadowAdapter(mMaterialsList);
        mShadowAdapter.setOnItemClickListener(new ShadowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShadowMaterial material) {
                // Each branch updates the flags at once. For image materials, the picture is drawn
                // only after the asynchronous load succeeds, and a failed load changes nothing on
                // the view.
                if ("background_mosaic".equals(material.getType())) {
                    isMosaicBG = true;
                    isUseShadow = false;
                    mMattingView.setBackgroundResource(R.drawable.mosaic_bg);
                    mMattingView.setMattingShadow(null);
                } else if ("background_color".equals(material.getType())) {
                    isMosaicBG = false;
                    isUseShadow = true;
                    mMattingView.setBackgroundColor(material.getColor());
                    mMattingView.setMattingShadow(null);
                } else {
                    isMosaicBG = false;
                    isUseShadow = true;
                    ImageLoader.getInstance().load(material.getImage().getUrl(), new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap data, boolean isCache) {
                            applyBackground(data, isCache);
                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        public void applyBackground(Bitmap data, boolean isCache) {
                            // The mosaic stays as the view background, and the downloaded picture
                            // is set as the matting shadow layered with it.
                            mMattingView.setBackgroundResource(R.drawable.mosaic_bg);
                            mMattingView.setMattingShadow(data);
                        }
                    });
                }

            }
        });
        mShadowRecycleView.setAdapter(mShadowAdapter);
        // A null array under "materialsList" is treated as a cache miss and triggers the network
        // path; otherwise the cached JSON is reused with no request.
        JSONArray memCacheMaterials = MattingCacheStore.get(IxsatixApplication.getContext()).getAsJSONArray("materialsList");
        if (memCacheMaterials == null) {
            MattingRepository.getInstance().fetchCategories(0, "material", 1, 1).subscribe(new ApiObserver<List<Category>>() {
                @Override
                public void onError(ApiException exception) {

                }

                @Override
                public void onSuccess(List<Category> data) {

                    for (int i = 0; i < data.size(); i++) {
                        Category category = data.get(i);
                        // Only a category named "background" that has children is searched. Each
                        // child named "background_image" triggers its own materials request, and
                        // each reply is appended to the adapter.
                        if ("background".equals(category.getName()) && category.getChildren() != null && category.getChildren().size() > 0) {
                            for (int j = 0; j < category.getChildren().size(); j++) {
                                if ("background_image".equals(category.getChildren().get(j).getName())) {
                                    int backgroundMaterial = category.getChildren().get(j).getId();
                                    MattingRepository.getInstance().fetchMaterials(1, 100, 0, 1, backgroundMaterial)
                                            .subscribe(new ApiObserver<List<ShadowMaterial>>() {
                                                @Override
                                                public void onError(ApiException exception) {

                                                }

                                                @Override
                                                public void onSuccess(List<ShadowMaterial> data) {

                                                    mShadowAdapter.addItems(data);
                                                    MattingCacheStore.get(IxsatixApplication.getContext()).put("materialsList", JSON.toJSONString(data), 86400);

                                                }
                                            });
                                }
                            }
                        }
                    }

                }
            });


        } else {
            // The cached JSONArray is turned back into text and reparsed into ShadowMaterial
            // objects, because the store returns org.json types and the adapter needs model
            // objects.
            List<ShadowMaterial> materials = JSONObject.parseArray(memCacheMaterials.toString(), ShadowMaterial.class);
            mShadowAdapter.addItems(materials);
        }
    }

    /**
     * Draws the view group at its current laid-out size into a new ARGB_8888 bitmap, which uses 4
     * bytes per pixel. For example, 1080 x 1440 gives 6,220,800 bytes. A view that has not been
     * laid out has width or height 0, and Bitmap.createBitmap rejects that.
     */
    private Bitmap loadBitmapFromView(ViewGroup v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * Without a scene, onViewCreated falls back to an empty scene string for MattingDataHelper.
     */
    public static MattingFragment newInstance(String imagePath, boolean isOnlyMatting) {
        Bundle extras = new Bundle();
        extras.putString("image_path", imagePath);
        extras.putBoolean(EXTRA_ONLY_MATTING, isOnlyMatting);
        MattingFragment fragment = new MattingFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public static MattingFragment newInstance(String imagePath, boolean isOnlyMatting, String scene) {
        Bundle extras = new Bundle();
        extras.putString("image_path", imagePath);
        extras.putBoolean(EXTRA_ONLY_MATTING, isOnlyMatting);
        extras.putString(EXTRA_SCENE, scene);
        MattingFragment fragment = new MattingFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    /**
     * Shows a loading dialog, takes a snapshot of the frame, writes the file on a background
     * thread, then handles the outcome on the UI thread. On a failure that does not keep the
     * screen open, the host activity is finished unless in only-matting mode. On success, the
     * result goes to the share screen, back to the caller, or a toast when keepOpen is true.
     */
    private void saveMattingBitmap(final String path, final boolean keepOpen) {

        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), R.string.mark_generate_loading, 0);
        MattingAnalytics.trackManualMattingEntry(getActivity());
        loadingDialog.setSource("Save_Text_QRcode_Watermark");
        loadingDialog.show();

        // The snapshot is taken on the calling UI thread, before the background task starts,
        // because drawing views belongs on that thread. The background task only compresses the
        // finished bitmap.
        final Bitmap matteBitmap = loadBitmapFromView(mMattingViewFL);

        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return doSave();
            }

            public String doSave() {

                // With the mosaic background the view writes the cut-out itself
                if (isMosaicBG) {
                    mMattingView.saveResult(path);
                    return path;
                }
                // An empty path or a missing or recycled snapshot yields "". The UI step then
                // finds that new File("") does not exist and shows the save-failed toast, after
                // still calling refreshResult.
                String savePath = path;
                if (TextUtils.isEmpty(savePath) || matteBitmap == null || (matteBitmap != null && matteBitmap.isRecycled())) {
                    return "";
                }
                File saveFile = new File(savePath);
                FileUtils.createFileWithParents(saveFile);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(saveFile);
                    // PNG is lossless, so the quality value of 100 has no effect. A
                    // FileNotFoundException is swallowed and the path is still returned, leaving
                    // the file-existence check on the UI thread to report failure.
                    matteBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (FileNotFoundException e) {
                } finally {
                    if (matteBitmap != null) {
                        // The snapshot is recycled after each write attempt, so every save needs a
                        // fresh snapshot from loadBitmapFromView.
                        matteBitmap.recycle();
                    }
                    BitmapUtils.closeQuietly(fileOutputStream);
                }

                return path;
            }

        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A fault comes only from an exception thrown inside doSave, for example from
                // saveResult. An empty or unwritten path is not a fault and is caught by the
                // exists check instead.
                if (task.isFaulted()) {
                    ToastUtils.show(IxsatixApplication.getContext(), getString(R.string.mark_save_failed));
                    if (!keepOpen) {
                        if (!isOnlyMatting) {
                            getActivity().finish();
                        }
                    }
                } else {
                    String imgPath = task.getResult();

                    // The counter is bumped for every non-faulted completion, before the file's
                    // existence is confirmed.
                    mDownloadCount++;

                    mMattingDataHelper
                            .refreshResult(imgPath, mDownloadCount);

                    File file = new File(imgPath);
                    if (file.exists()) {
                        // In only-matting mode, the new file is scanned into the media store and
                        // handed to the share screen under "image_path". In the other mode, the
                        // path goes back to the caller under "matting_img_path".
                        if (isOnlyMatting && !keepOpen) {
                            FileUtils.scanMediaFileByPath(getActivity(), path);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("image_path", path);
                            ShadowManager.getPlatformBridge().startImageSaveShareActivity(getActivity(), 6, extra);
                        } else if (!keepOpen) {
                            Intent intent = new Intent();
                            intent.putExtra("matting_img_path", imgPath);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            ToastUtils.show(IxsatixApplication.getContext(), getString(R.string.mark_matting_completed));
                            FileUtils.scanMediaFileByPath(getActivity(), path);
                        }
                    } else {
                        ToastUtils.show(IxsatixApplication.getContext(), getString(R.string.mark_save_failed));
                        if (!keepOpen) {
                            if (!isOnlyMatting) {
                                getActivity().finish();
                            }
                        }
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showHelpDialog() {
        MattingHelpDialog dialog = new MattingHelpDialog().setIsSmartMatting(false);
        dialog.show(getChildFragmentManager(), TAG);
    }

    private void showHelpDialogGuide() {
        // The guide preference is checked and then set right after showing, so the novice guide
        // appears at most once while that preference stays set.
        if (!PhotoEditGuidePrefs.isManualMattingGuide(IxsatixApplication.getContext())) {
            ManualMattingGuideFragment manualMattingGuideFragment = new ManualMattingGuideFragment();
            manualMattingGuideFragment.show(getChildFragmentManager(), "manualMattingNoviceGuide");
            PhotoEditGuidePrefs.setManualMattingGuide(getActivity(), true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manual_matting_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMattingView can be null when onViewCreated returned early on an empty image path, so
        // the release call is guarded.
        if (mMattingView != null) {
            mMattingView.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be built through newInstance
        // or given arguments some other way.
        mScene = getArguments().getString(EXTRA_SCENE, "");
        mMattingDataHelper = new MattingDataHelper(mScene, false);
        mImagePath = getArguments().getString("image_path");
        isOnlyMatting = getArguments().getBoolean(EXTRA_ONLY_MATTING, false);
        // With no image path, nothing is bound and no listener is set, which leaves the inflated
        // layout inert.
        if (TextUtils.isEmpty(mImagePath)) {
            return;
        }
        ivMattingDownload = view.findViewById(R.id.iv_confirm);
        tvMattingSwitch = view.findViewById(R.id.tv_matting_switch);
        mMattingBack = view.findViewById(R.id.preview_back);
        mMattingPreView = view.findViewById(R.id.iv_mattingPreView);
        // Selection on the preview button marks that a manual edit has produced a result. It is
        // set in onResult and by undo, and it gates both preview entry and the confirmation before
        // switching to AI matting.
        mMattingPreView.setSelected(false);
        mMattingPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mMattingPreView.isSelected()) {
                    ToastUtils.showMessage(getResources().getString(R.string.mark_matting_preview_fail_tip));
                    return;
                }
                // Entering preview resets isMosaicBG to true to match the mosaic the view shows on
                // entry. The edit tools are swapped for the background picker, and download is
                // shown in place of cancel and preview.
                isMosaicBG = true;
                mMattingViewFL.setIsDispatch(true);
                mMattingEditToolsLY.setVisibility(View.GONE);
                mMattingShadowLY.setVisibility(View.VISIBLE);
                ivMattingCancel.setVisibility(View.GONE);
                mMattingBack.setVisibility(View.VISIBLE);
                mMattingPreView.setVisibility(View.GONE);
                ivMattingDownload.setVisibility(View.VISIBLE);
                tvMattingSwitch.setVisibility(View.GONE);
            }
        });
        mMattingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back restores the mosaic background and clears any shadow, undoing what
                // the picker applied. isMosaicBG is left as it is because the preview button
                // resets it on the next entry.
                mMattingViewFL.setIsDispatch(false);
                mMattingView.setBackgroundResource(R.drawable.mosaic_bg);
                mMattingView.setMattingShadow(null);
                tvMattingSwitch.setVisibility(View.VISIBLE);
                mMattingBack.setVisibility(View.GONE);
                ivMattingCancel.setVisibility(View.VISIBLE);
                ivMattingDownload.setVisibility(View.GONE);
                mMattingPreView.setVisibility(View.VISIBLE);
                mMattingShadowLY.setVisibility(View.GONE);
                mMattingEditToolsLY.setVisibility(View.VISIBLE);
            }
        });
        // In only-matting mode, download stays hidden until preview is entered and is labelled
        // save. Otherwise download is shown at once and labelled completed.
        if (isOnlyMatting) {
            mMattingPreView.setVisibility(View.VISIBLE);
            ivMattingDownload.setVisibility(View.GONE);
            ivMattingDownload.setText(R.string.mark_save);
        } else {
            mMattingPreView.setVisibility(View.GONE);
            ivMattingDownload.setVisibility(View.VISIBLE);
            ivMattingDownload.setText(R.string.mark_completed);
        }
        mIvGuideHelp = view.findViewById(R.id.iv_matting_help);
        mMattingView = view.findViewById(R.id.mattingView);
        mMattingView.setBackgroundResource(R.drawable.mosaic_bg);
        mMattingViewFL = view.findViewById(R.id.background_fl);
        // The callback order is onAction when an edit starts, then onResult when it finishes. The
        // first onResult after a load, or after reset, is treated as the initial image rather than
        // an edit.
        mMattingView.loadPicture(mImagePath, new MattingCallback() {

            @Override
            public void onReset() {
                try {
                    // Dismiss errors are printed and ignored, so a reset never throws out of the
                    // view's callback.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAction(int i) {

                MattingAnalytics.trackManualMattingEntry(getActivity());
                // A new dialog is created per action and replaces the field. The dismiss calls in
                // onReset and onResult close only the most recent one.
                mLoadingDialog = new LoadingDialog(getActivity(), R.string.mark_generate_loading, 0);
                mLoadingDialog.setSource("Cutout_Generating");
                mLoadingDialog.show();

            }

            @Override
            public void onResult(int i, Bitmap bitmap) {
                // The preview is activated only for a non-initial result that arrives while a
                // loading dialog is still showing, meaning a result that follows an onAction.
                if (!mIsFirstLoad && mLoadingDialog!=null && mLoadingDialog.isShowing()) {
                    mMattingPreView.setTextColor(ColorJsonKt.parseColor("#2254F4"));
                    mMattingPreView.setSelected(true);
                    mMattingPreView.setVisibility(View.VISIBLE);
                    ivMattingDownload.setVisibility(View.GONE);
                }
                if (!mIsFirstLoad) {
                    if (!mIvRepal.isEnabled()) {
                        mIvRepal.setEnabled(true);
                    }
                } else {
                    mIsFirstLoad = false;
                    // Android changes a bitmap's generation id whenever its pixels are modified.
                    // The id saved here is later compared with getSrcBitmap's id, and equal ids
                    // are taken to mean no edit was made.
                    mFirstMattingBitmapId = bitmap.getGenerationId();
                    showHelpDialogGuide();
                    // The image path reaches MattingDataHelper only on an initial load, before any
                    // save calls refreshResult.
                    mMattingDataHelper.setImagePath(mImagePath);
                }
                try {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mIvRepal = view.findViewById(R.id.iv_matting_undo);
        mIvRepal.setEnabled(false);
        mIvRepal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canUndo = mMattingView.undo();
                mIvRepal.setEnabled(canUndo);
                if (canUndo) {
                    mMattingPreView.setTextColor(ColorJsonKt.parseColor("#2254F4"));
                    mMattingPreView.setSelected(true);
                    mMattingPreView.setVisibility(View.VISIBLE);
                    ivMattingDownload.setVisibility(View.GONE);
                } else {
                    mMattingPreView.setTextColor(ColorJsonKt.parseColor("#BCBCBC"));
                    mMattingPreView.setSelected(false);
                    if (isOnlyMatting) {
                        mMattingPreView.setVisibility(View.VISIBLE);
                        ivMattingDownload.setVisibility(View.GONE);
                    } else {
                        mMattingPreView.setVisibility(View.GONE);
                        ivMattingDownload.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ivMattingDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In only-matting mode, an unedited image is not saved: a no-result toast is shown
                // and the activity closes.
                if (isOnlyMatting && mMattingView.getSrcBitmap().getGenerationId() == mFirstMattingBitmapId) {
                    ToastUtils.showMessage(getString(R.string.mark_matting_no_result));
                    getActivity().finish();
                } else {
                    isSaved = true;
                    MattingAnalytics.trackManualMattingDownload(v.getContext(), isUseShadow);
                    if (isOnlyMatting) {
                        // Only-matting saves get a time-formatted name in the app directory. The
                        // other mode writes a millisecond-stamped file in the cache directory,
                        // which the caller then receives as its result.
                        String newPath = AppConfig.getInstance().appDir + DateUtils.formatMillis(System.currentTimeMillis()) + ".png";
                        saveMattingBitmap(newPath, false);
                    } else {
                        String newPath = AppConfig.getInstance().cacheDir + "matting_" + System.currentTimeMillis() + ".png";
                        saveMattingBitmap(newPath, false);
                    }
                }
            }
        });
        mIvGuideHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoEditGuidePrefs.setMattingGuide(getActivity(), true);
                showHelpDialog();
            }
        });

        mTvMatting = view.findViewById(R.id.tv_matting);
        mTvMattingEraser = view.findViewById(R.id.tv_matting_eraser);
        mTvMatting.setSelected(true);
        view.findViewById(R.id.tv_matting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the mode that is already active are ignored. Switching back to matting
                // passes 0 to the view, not MODE_MATTING.
                if (mMode == MODE_ERASER) {
                    mMattingView.setMode(0);
                    mTvMatting.setSelected(true);
                    mTvMattingEraser.setSelected(false);
                    mMode = MODE_MATTING;
                }
            }
        });
        view.findViewById(R.id.tv_matting_eraser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == MODE_MATTING) {
                    mMattingView.setMode(MODE_ERASER);
                    mTvMatting.setSelected(false);
                    mTvMattingEraser.setSelected(true);
                    mMode = MODE_ERASER;
                }
            }
        });
        ivMattingCancel = view.findViewById(R.id.ic_cancel);
        ivMattingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvMattingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When an edit result exists, a confirmation dialog warns that switching clears
                // the work. Otherwise the switch happens at once. Both paths require the host to
                // be MattingTransferActivity; any other host causes a ClassCastException.
                if (mMattingPreView.isSelected()) {


                    SmartManualDialog smartManualDialog = new SmartManualDialog(getContext(), R.style.Translucent_NoTitle);
                    smartManualDialog.setMessage(getString(R.string.mark_switch_ai_matting_would_clear_operation));
                    smartManualDialog.setListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MattingTransferActivity) getActivity()).showNewMattingFragment();
                            PhotoEditGuidePrefs.setMattingSelected(getActivity(), false);
                        }
                    }, null);
                    smartManualDialog.show();
                } else {
                    ((MattingTransferActivity) getActivity()).showNewMattingFragment();
                    PhotoEditGuidePrefs.setMattingSelected(getActivity(), false);

                }
            }
        });
        // These layouts are looked up after the listeners that use them are registered, which
        // works because those listeners run only on later clicks.
        mMattingEditToolsLY = view.findViewById(R.id.tools_ly);
        mMattingShadowLY = view.findViewById(R.id.shadow_ly);
        MattingAnalytics.trackManualMattingClick(getActivity());

        // The background picker is built last. A cached material list is added to the adapter
        // right away, and remote results arrive later on their callback.
        initShadowRecycleView(view);



    }

    /**
     * Makes the next onResult count as an initial load again. That re-records the baseline id used
     * at download, re-checks the guide and passes the image path to MattingDataHelper again.
     */
    public void reset() {
        mIsFirstLoad = true;
    }

}
