/*
 * Runs a smart matting screen. It loads the image path passed in the arguments into a
 * NewMattingView and lets the user draw keep, drop and erase strokes. After each touch-up that
 * leaves both stroke kinds, it submits the steps through MattingDataHelper and adds the returned
 * edge paths and mask URL as a new step. A preview mode swaps the editing tools for a strip of
 * backgrounds (mosaic, colour or remote image) that are read from a cache or fetched from
 * MattingRepository. Saving either writes to the app folder and opens the platform save/share
 * screen, or, when opened for a result, writes to the image cache and returns the path to the
 * caller. onViewCreated must wire views, materials and listeners before initData creates
 * mMattingDataHelper, which later callbacks and onDestroy rely on.
 */
package com.ixsatix.module.ttxs.photoedit.activitys.matting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsatix.foundations.dialog.HLGAlertDialog;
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
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.PhotoEditGuidePrefs;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.beans.Matting;
import com.ixsatix.module.ttxs.photoedit.dialog.ConfirmDialog;
import com.ixsatix.module.ttxs.photoedit.tracking.EditorAnalytics;
import com.ixsatix.module.ttxs.photoedit.views.matting.MattingDataHelper;
import com.ixsatix.module.ttxs.photoedit.views.matting.adapter.ShadowAdapter;
import com.ixsatix.module.ttxs.photoedit.views.matting.api.MattingRepository;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.MaterialLoader;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.MattingCacheStore;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.MattingHelpDialog;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.SmartManualDialog;
import com.ixsatix.module.ttxs.photoedit.views.matting.dialog.SmartMattingGuideFragment;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.Category;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;
import com.ixsatix.module.ttxs.photoedit.views.matting.task.MattingTask;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.MattingImageView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.NewMattingView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.TransformImageView;
import com.ixsatix.shadowinterface.Platform;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.image.matting.path.EdgePathParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewMattingFragment extends IxsatixFragment {

    private static final String TAG = "NewMattingFragment";
    /**
     * Argument key for whether the screen was opened for a result; initData copies it into
     * mIsForResult.
     */
    private static final String EXTRA_TYPE = "fromType";

    /**
     * Argument key for the scene string handed to MattingDataHelper; initData falls back to an
     * empty string when it is absent.
     */
    private static final String EXTRA_SCENE = "scene";

    private NewMattingView newMattingView;
    /**
     * Besides opening the preview, its selected state records that the last step change reported a
     * non-empty mask message, and tvMattingSwitch checks that state before asking for
     * confirmation.
     */
    private TextView  ivMattingPreView;
    private TextView ivMattingCancel;
    private  TextView  mMattingBack;
    private ImageView ivMattingUndo;
    private ImageView ivMattingRedo;
    private ImageView ivMattingMore;
    private TextView tvMattingEraser;
    private TextView tvMattingDrop;
    private TextView tvMattingKeep;
    private LinearLayout tvMattingSwitch;
    /**
     * Save or complete button; initData sets its label by mode, and the step and preview handlers
     * decide when it is visible.
     */
    private TextView ivMattingDownload;
    private ConstraintLayout mMattingEditToolsLY;
    private ConstraintLayout mMattingShadowLY;
    /**
     * True when the host expects a result path instead of a gallery save; it changes the save
     * location, which buttons show and what happens after a save.
     */
    private boolean mIsForResult;

    /**
     * Screen width in pixels; the brush cursor is set to 8 percent of it, e.g. 0.08 × 1080 = 86.4.
     */
    private int mScreenWidth;

    private RecyclerView mShadowRecycleView;
    private ShadowAdapter mShadowAdapter;

    private MattingDataHelper mMattingDataHelper;

    /**
     * Reported with the download analytics; a colour or image background sets it true, the mosaic
     * background sets it false.
     */
    private boolean isUseShadow = false;

    /**
     * Most recently created loading dialog; each showLoadingDialog call builds a new one and
     * stores it here, and dismissLoadingDialog only acts on this reference.
     */
    private LoadingDialog mLoadingDialog = null;
    /**
     * Set when the user cancels a loading dialog; matting result callbacks check it and drop late
     * results, and each new submission resets it to false.
     */
    private boolean mLoadingCancel = false;

    private String mScene;

    //存一下当前图片的path
    private String mSrcPic;

    /**
     * Incremented on each successful non-share save and passed to refreshResult along with the
     * path; postMattingImage sends the current value without incrementing it.
     */
    private int mDownloadCount;


    /**
     * Backing list for the shadow adapter, seeded with the default materials; cached or fetched
     * lists later reach the adapter through setData.
     */
    private List<ShadowMaterial> mMaterialsList = new ArrayList<>();

    /**
     * Set once a non-share save succeeds.
     */
    private boolean isSaved  = false;

    /**
     * Does nothing once the activity is gone or finishing, so late callbacks do not touch a
     * closing window; a null or already hidden dialog is also skipped.
     */
    private void dismissLoadingDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        }
    }

    /**
     * Offers to switch to the manual matting fragment after a matting request fails or is
     * cancelled; isLoadingCancel picks the cancel or failure text. Tablets get a ConfirmDialog and
     * phones a bottom-aligned HLGAlertDialog, and confirming in either casts the host to
     * MattingTransferActivity to call showMattingFragment.
     */
    private void showFailAlterDialog(boolean isLoadingCancel) {
        // Both dialogs need the activity as their context, so there is nothing to show without it.
        if(getActivity() == null){
            return;
        }
        if (TabletChecker.isPadDevice(getActivity())) {
            new ConfirmDialog(getActivity())
                    .setContent(getString(isLoadingCancel ? R.string.mark_matting_loading_cancel_tip : R.string.mark_matting_loading_fail_tip))
                    .setConfirmText(getString(R.string.mark_confirm))
                    .setCancelText(getString(R.string.cancel))
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MattingTransferActivity)getActivity()).showMattingFragment();
                        }
                    })
                    .show();
        } else {
            new HLGAlertDialog(getActivity())
                    .setContentText(getString(isLoadingCancel ? R.string.mark_matting_loading_cancel_tip : R.string.mark_matting_loading_fail_tip))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.mark_confirm))
                    .setConfirmListener(new HLGAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(HLGAlertDialog alertDialog) {
                            ((MattingTransferActivity)getActivity()).showMattingFragment();
                        }
                    })
                    .setCancelListener(new HLGAlertDialog.OnDialogClickListener() {
                        // Cancelling leaves the user on this screen with the current steps intact.
                        @Override
                        public void onClick(HLGAlertDialog alertDialog) {
                            //nothing
                        }
                    })
                    .setBottomGravity()
                    .show();
        }
    }

    /**
     * Help dialog in smart-matting mode, attached to the child fragment manager so it belongs to
     * this fragment.
     */
    private void showHelpDialog() {
        new MattingHelpDialog()
                .setIsSmartMatting(true)
                .show(getChildFragmentManager(),"smartMattingHelpDialog");
    }

    /**
     * Called after every successful image load; the flag is written right after show, so later
     * loads skip the guide even if it was dismissed at once.
     */
    private void showHelpDialogGuide(){
        // 新手引导弹一次之后，就不再提示.
        if(!PhotoEditGuidePrefs.isSmartMattingGuide(getActivity())) {
            SmartMattingGuideFragment fragment = new SmartMattingGuideFragment();
            fragment.show(getChildFragmentManager(),"smartMattingNoviceGuide");
            PhotoEditGuidePrefs.setSmartMattingGuide(getActivity(),true);
        }
    }

    /**
     * Loading dialog without the delayed cancel option; used for image loading, saving and preview
     * rendering.
     */
    private void showLoadingDialog(String message) {
        showLoadingDialog(message,false);
    }

    /**
     * In this class only the matting request passes true here, because it is the wait the user may
     * abandon. Any cancel of the dialog sets mLoadingCancel and shows the cancel-tip dialog that
     * offers manual matting.
     */
    private  void showLoadingDialog(String message, boolean showCancelDelayed){
        mLoadingDialog = new LoadingDialog(getActivity(),message,0);
        mLoadingDialog.setShowCancelDelayed(showCancelDelayed);

        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                mLoadingCancel =true;
                showFailAlterDialog(true);
            }
        });

        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();

    }

    /**
     * Exports the current matting. It shows the saving dialog, picks a path with
     * getMattingImagePath and asks the view to render to it. On success a share export only toasts
     * and scans the file; otherwise the count rises, the helper gets the new result, and the file
     * goes either to the save/share screen or back to the caller. On error it toasts and leaves
     * the screen open.
     */
    private void save(final boolean isShare) {
        EditorAnalytics.trackExportStart();
        showLoadingDialog(getString(R.string.new_loading_hint_saving));
        String filePath =getMattingImagePath(isShare);
        newMattingView.setMattingSource(new MattingTask.MattingCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String imagePath) {
                EditorAnalytics.trackEditorExport(true);
                dismissLoadingDialog();
                // The activity may have closed while rendering; the dialog is already handled, but
                // the remaining steps need the activity.
                if(getActivity() == null){
                    return ;
                }

                if (isShare) {
                    ToastUtils.show( getString(R.string.mark_matting_completed));
                    FileUtils.scanMediaFileByPath(getActivity(), imagePath);
                    return;
                }
                isSaved = true;
                mDownloadCount++;
                mMattingDataHelper.refreshResult(imagePath,mDownloadCount);
                EditorAnalytics.trackEditorExit();
                // Normal mode: scan the file so it appears in the media store, then hand its path
                // to the platform save/share screen under "image_path".
                if (!mIsForResult) {
                    FileUtils.scanMediaFileByPath(getActivity(), imagePath);

                    Map<String, Object> extra = new HashMap<>();
                    extra.put("image_path", imagePath);
                    Shadow.getInstance().createProxy(Platform.class)
                            .startImageSaveShareActivity(getActivity(), 6, extra);

                } else {
                    // For-result mode: the caller reads "matting_img_path" from the result intent,
                    // and the file sits in the image cache dir.
                    Intent intent = new Intent();
                    intent.putExtra("matting_img_path", imagePath);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

            }

            @Override
            public void onError(Exception e) {
                EditorAnalytics.trackEditorExport(false);
                dismissLoadingDialog();
                ToastUtils.show( getString(R.string.mark_save_failed));
            }

        },filePath,true);

    }


    /**
     * Shares and normal saves go to appDir, named by DateUtils.nowString(); for-result saves go to
     * imageCacheDir as "matting_" plus the current epoch milliseconds plus ".png".
     */
    private String getMattingImagePath(boolean isShare) {
        String mattingImgPath = "";
        if(isShare || !mIsForResult ){
            mattingImgPath = AppConfig.getInstance().appDir + DateUtils.nowString() + ".png";
        }else{
            mattingImgPath = AppConfig.getInstance().imageCacheDir + "matting_" + System.currentTimeMillis() + ".png";
        }
        return mattingImgPath;
    }

    /**
     * Factory without a scene, so initData reads an empty scene; the source path is stored under
     * "image_path".
     */
    public static NewMattingFragment newInstance(String src,boolean forResult){
        Bundle args = new Bundle();
        NewMattingFragment fragment = new NewMattingFragment();
        args.putString("image_path", src);
        args.putBoolean(EXTRA_TYPE, forResult);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, with a scene that initData passes to MattingDataHelper.
     */
    public static NewMattingFragment newInstance(String src,boolean forResult,String scene){
        Bundle args = new Bundle();
        NewMattingFragment fragment = new NewMattingFragment();
        args.putString("image_path", src);
        args.putBoolean(EXTRA_TYPE, forResult);
        args.putString(EXTRA_SCENE, scene);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires three listeners on the MattingImageView: image load results, undo/redo step counts,
     * and touch events that trigger the matting request.
     */
    private void initMattingListener() {

        newMattingView.getMattingImageView().setTransformImageListener(new TransformImageView.TransformImageListener() {
            // Pan and zoom need no reaction on this screen.
            @Override
            public void onTranslate(float dx, float dy) {

            }

            @Override
            public void onScale(float currentScale) {

            }

            // Runs when the image set in initData has loaded. It dismisses the "loading image"
            // dialog, shows the guide once and gives the helper the path reported by the view
            // rather than mSrcPic.
            @Override
            public void onSuccess() {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                showHelpDialogGuide();
                mMattingDataHelper.setImagePath(newMattingView.getMattingImageView().getImagePath());
            }

            // The screen cannot work without its image, so a load failure toasts and closes the
            // host activity; the error is logged after finish is requested.
            @Override
            public void onError(Exception e) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.show( getString(R.string.mark_image_load_failed));
                getActivity().finish();
                Logger.error(TAG, e.getMessage());
            }
        });

        // The counts enable or disable undo and redo. An empty mask message means no mask result:
        // the preview text turns grey, and the mode picks the button, with the complete button in
        // for-result mode and the preview button otherwise. A non-empty message makes the preview
        // button blue and selected and hides the download button until preview is entered.
        newMattingView.getMattingImageView().setOnStepSizeChange(new MattingImageView.StepSizeListener() {
            @Override
            public void onStepSizeChanged(int undo,int redo,String maskMsg) {
                ivMattingUndo.setEnabled(undo>0);
                ivMattingRedo.setEnabled(redo>0);
                if(TextUtils.isEmpty(maskMsg)){
                    ivMattingPreView.setTextColor(ColorJsonKt.parseColor("#BCBCBC"));
                    if (mIsForResult) {
                        ivMattingPreView.setVisibility(View.GONE);
                        ivMattingDownload.setVisibility(View.VISIBLE);
                    } else {
                        ivMattingPreView.setVisibility(View.VISIBLE);
                        ivMattingDownload.setVisibility(View.GONE);
                    }
                    ivMattingPreView.setSelected(false);
                }else {
                    ivMattingPreView.setTextColor(ColorJsonKt.parseColor("#2254F4"));
                    ivMattingPreView.setVisibility(View.VISIBLE);
                    ivMattingPreView.setSelected(true);
                    ivMattingDownload.setVisibility(View.GONE);
                }
            }
        });

        newMattingView.getMattingImageView().setOnTouchingListener(new MattingImageView.TouchingListener() {
            @Override
            public void onTouchDown() {
            }

            // Restores the tools first, then submits only when the view reports both stroke types;
            // with only keep or only drop strokes it returns without a request. The loading dialog
            // here can be cancelled after a delay.
            @Override
            public void onTouchUp() {
                showAllMattingBtn();
                if (!newMattingView.getMattingImageView().hasBothStrokeTypes()) {
                    return;
                }
                mLoadingCancel = false;
                showLoadingDialog(getString(R.string.mark_matting_loading),true);
                mMattingDataHelper.submitMatting(newMattingView.getMattingImageView().getMattingSteps(),
                        new MattingDataHelper.MattingResultListener() {
                            @Override
                            public void onSuccess(final Matting.MattingMask matting) {
                                if (getActivity() != null && !getActivity().isFinishing() && !mLoadingCancel) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();
                                            // Each non-empty edge string becomes a Path, and one
                                            // that fails to parse is logged and skipped. The
                                            // remaining paths and the mask URL are added together
                                            // as a single step.
                                            List<Path> paths = new ArrayList<>();
                                            for (String edge : matting.edgePaths) {
                                                if (TextUtils.isEmpty(edge)) {
                                                    continue;
                                                }

                                                try {
                                                    Path path = EdgePathParser.parse(edge);
                                                    paths.add(path);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            newMattingView.getMattingImageView().addStep(paths,matting.maskUrl);
                                        }

                                    });
                                }
                            }

                            @Override
                            public void onFailure() {
                                // A failure after the user has cancelled is ignored, because the
                                // cancel listener already showed the cancel-tip dialog.
                                if (getActivity() != null && !isRemoving() && !mLoadingCancel) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();
                                            showFailAlterDialog(false);
                                        }
                                    });
                                }
                            }
                        });
        }

        @Override
        public void onTouchInvalid() {
            showAllMattingBtn();
        }
        });
    }

    /**
     * Renders the current matting into a new cache file and reports it to the helper with the
     * unchanged download count; render errors are ignored.
     */
    private void postMattingImage() {
        newMattingView.getMattingImageView().saveMatting(new MattingTask.MattingCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String imagePath) {
                mMattingDataHelper.refreshResult(imagePath,mDownloadCount);
            }

            @Override
            public void onError(Exception e) {

            }
        }, AppConfig.getInstance().imageCacheDir + "matting_" + System.currentTimeMillis() + ".png",false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_matting_fragment,container,false);
    }

    /**
     * The order matters. initView fills the fields the other steps use, and initShadowRecycleView
     * relies on getView() being available after onCreateView. initData creates mMattingDataHelper,
     * so the analytics call that reads its id comes last. Listeners only touch the helper when
     * they fire.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        initShadowRecycleView();

        initListener();

        initMattingListener();

        initData();

        EditorAnalytics.trackSmartMattingClick(getActivity(),mMattingDataHelper.getMattingId());
    }

    /**
     * Undo and redo start disabled until the step listener reports counts above zero.
     */
    private void initView(View view){
        newMattingView = (NewMattingView)view.findViewById(R.id.newMattingView);
        ivMattingPreView = (TextView) view.findViewById(R.id.iv_mattingPreView);
        ivMattingPreView.setSelected(false);
        ivMattingCancel = (TextView)view.findViewById(R.id.ic_newMatting_cancel);
        mMattingBack = (TextView)view.findViewById(R.id.preview_back);
        ivMattingUndo = (ImageView)view.findViewById(R.id.iv_newMatting_undo);
        ivMattingRedo = (ImageView)view.findViewById(R.id.iv_newMatting_redo);
        ivMattingMore = (ImageView)view.findViewById(R.id.iv_newMatting_help);
        tvMattingEraser = (TextView)view.findViewById(R.id.tv_matting_eraser);
        tvMattingDrop = (TextView)view.findViewById(R.id.tv_matting_drop);
        tvMattingKeep = (TextView)view.findViewById(R.id.tv_matting_keep);
        tvMattingSwitch = (LinearLayout)view.findViewById(R.id.tv_newMatting_switch);
        ivMattingDownload = (TextView)view.findViewById(R.id.iv_newMatting_download);

        mMattingEditToolsLY = view.findViewById(R.id.tools_ly);
        mMattingShadowLY = view.findViewById(R.id.shadow_ly);

        ivMattingUndo.setEnabled(false);
        ivMattingRedo.setEnabled(false);

    }

    /**
     * Requires the arguments set by newInstance; getArguments() returning null would throw at the
     * first read.
     */
    private void initData(){

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        newMattingView.getMattingImageView().setPaintSize(40f);


        newMattingView.getMattingImageView().setCursor(0.08f * mScreenWidth,false);

        // The view receives 1000 as its maximum bitmap size.
        newMattingView.getMattingImageView().setMaxBitmapSize(1000);

        mIsForResult = getArguments().getBoolean(EXTRA_TYPE);
        mScene = getArguments().getString(EXTRA_SCENE, "");

        // Created here, so every handler that uses the helper must fire after onViewCreated has
        // finished.
        mMattingDataHelper = new MattingDataHelper(mScene,true);
        // 获取当前图的path
        mSrcPic = getArguments().getString("image_path");
        // The dialog is shown before setImagePath so the load listener's onSuccess or onError can
        // dismiss it.
        showLoadingDialog(getString(R.string.mark_image_loading));

        newMattingView.getMattingImageView().setImagePath(mSrcPic);

        // For-result mode shows the button at once labelled as complete. Normal mode keeps it
        // hidden behind the preview step and labels it save for when preview reveals it.
        if (mIsForResult) {
            ivMattingPreView.setVisibility(View.GONE);
            ivMattingDownload.setVisibility(View.VISIBLE);
            ivMattingDownload.setText(R.string.mark_completed);
        } else {
            ivMattingPreView.setVisibility(View.VISIBLE);
            ivMattingDownload.setVisibility(View.GONE);
            ivMattingDownload.setText(R.string.mark_save);
        }

        // Keep is the default tool when the screen opens.
        setSelectKeep();
    }

    /**
     * Shows the default materials at once. If the cache holds "materialsList", the parsed list
     * replaces them with no network call. Otherwise the category tree is fetched, and each child
     * named "background_image" under the "background" category triggers a material fetch whose
     * result replaces the adapter data and is cached.
     */
    private void initShadowRecycleView() {
        mShadowRecycleView = (RecyclerView) getView().findViewById(R.id.shadow_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShadowRecycleView.setLayoutManager(manager);
        mMaterialsList.addAll(MaterialLoader.loadDefaultMaterials());
        mShadowAdapter = new ShadowAdapter(mMaterialsList);
        mShadowAdapter.setOnItemClickListener(new ShadowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShadowMaterial shadowMaterial) {
                // The mosaic type clears isUseShadow and decodes a drawable whose resource id
                // comes from getOpacity(). The colour type sets the preview's transparent paint
                // colour. Any other type loads the material image URL, and a failed load keeps the
                // current background.
                if("background_mosaic".equals(shadowMaterial.getType())){
                    isUseShadow = false;
                    newMattingView.setIsMosaicBG(true);
                    Bitmap bitmap = BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(),shadowMaterial.getOpacity());
                    newMattingView.showPreView(bitmap,true);
                }else if("background_color".equals(shadowMaterial.getType())){
                    isUseShadow = true;
                    newMattingView.setIsMosaicBG(false);
                    newMattingView.setMattingPreViewTransparentPaint(shadowMaterial.getColor());
                }else{
                    isUseShadow = true;
                    newMattingView.setIsMosaicBG(false);
                    ImageLoader.getInstance().load(shadowMaterial.getImage().getUrl(), new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap resource, boolean isAnimation) {
                            newMattingView.showPreView(resource,false);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                }
            }
        });
        mShadowRecycleView.setAdapter(mShadowAdapter);
        MattingCacheStore cacheStore = MattingCacheStore.get(IxsatixApplication.getContext());
        JSONArray array = cacheStore.getAsJSONArray("materialsList");
        // Cache miss: request errors leave the default materials in place.
        if (array == null){
            MattingRepository.getInstance().fetchCategories(0,"material",1,1)
                    .subscribe(new ApiObserver<List<Category>>() {

                        @Override
                        public void onError(ApiException e) {
                            //如果错误，不做任何修改
                        }

                        @Override
                        public void onSuccess(List<Category> categories) {

                            // Every top-level category is scanned and only "background" with
                            // children goes further. If several children are named
                            // "background_image", each one starts its own fetch, and whichever
                            // response arrives last sets the adapter data.
                            for (int i = 0;i < categories.size();i++){
                                Category category = categories.get(i);
                                if("background".equals(category.getName())){
                                    if (category.getChildren() != null
                                            && category.getChildren().size() > 0){
                                        for (int k = 0;k < category.getChildren().size();k++)
                                        {

                                            if("background_image".equals(category.getChildren().get(k).getName()))
                                            {
                                                int id = category.getChildren().get(k).getId();
                                                MattingRepository.getInstance().fetchMaterials(1,100,0,1,id)
                                                        .subscribe(new ApiObserver<List<ShadowMaterial>>(){
                                                            @Override
                                                            public void onError(ApiException e) {
                                                                //如果错误，不做任何修改
                                                            }

                                                            @Override
                                                            public void onSuccess(List<ShadowMaterial> shadowMaterials) {
                                                                mShadowAdapter.setData(shadowMaterials);
                                                                // The lifetime argument is 60 × 24 × 60 = 86400, in
                                                                // whatever unit MattingCacheStore uses.
                                                                MattingCacheStore.get(IxsatixApplication.getContext())
                                                                        .put("materialsList", JSON.toJSONString(shadowMaterials), 60 * 24 * 60);
                                                            }

                                                        });
                                            }
                                        }

                                    }

                                }
                            }

                        }
                    });

        }else{
            // Cache hit: the stored JSON is parsed with fastjson into ShadowMaterial objects.
            List<ShadowMaterial> shadowMaterialList = JSONObject.parseArray(array.toString(), ShadowMaterial.class);

            mShadowAdapter.setData(shadowMaterialList);
        }



    }

    private void initListener() {

        // Starts postMattingImage so the helper gets the current result, then finishes the host
        // without waiting for it.
        ivMattingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMattingImage();
                getActivity().finish();
            }
        });

        ivMattingUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMattingView.getMattingImageView().undo();
            }
        });

        ivMattingRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMattingView.getMattingImageView().redo();
            }
        });

        ivMattingMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });

        // Works as a toggle. When the preview is already visible, hidePreView closes it and
        // returns. Otherwise the preview is rendered behind a loading dialog; success enables
        // dispatch to the background layer and swaps in the preview button set, while failure
        // toasts the message from the view.
        ivMattingPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hidePreView()) {
                    return;
                }

                showLoadingDialog(null);
                newMattingView.getMattingImageView().previewMatting(new MattingImageView.PreviewCallback() {
                    @Override
                    public void onSuccess() {
                        newMattingView.setIsDispatch(true);
                        dismissLoadingDialog();
                        hideAllBtnWithoutPreview();
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoadingDialog();
                        ToastUtils.show(msg);
                    }
                }, mIsForResult);
            }
        });

        // Leaving preview resets the background to the transparent mosaic drawable before
        // restoring the editing buttons, so a chosen background is not kept.
        mMattingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭底下背景的事件
                newMattingView.setIsDispatch(false);
                //默认透明背景
                newMattingView.setIsMosaicBG(true);
                Bitmap bitmap = BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(),R.drawable.bg_matting_transparent);
                newMattingView.showPreView(bitmap,true);
                hidePreView();
            }
        });

        tvMattingEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Erasing needs existing steps; without them the user gets a hint instead of the
                // tool. Unlike drop and keep, clicking it again simply reselects it.
                if(newMattingView.getMattingImageView().hasSteps()) {
                    setSelectEraser();
                }else {
                    ToastUtils.show(getResources().getString(R.string.mark_matting_erase_touch));
                }
            }
        });

        tvMattingDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drop and keep ignore clicks on the tab that is already selected.
                if (tvMattingDrop.isSelected()) {
                    return;
                }
                setSelectDrop();
            }
        });

        tvMattingKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvMattingKeep.isSelected()) {
                    return;
                }
                setSelectKeep();
            }
        });

        ivMattingDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only normal mode checks canSave; with nothing to save it toasts and closes the
                // screen. For-result mode always saves. The download analytics run after the save
                // has started.
                if (!mIsForResult && !newMattingView.getMattingImageView().canSave()) {
                    ToastUtils.show( getString(R.string.mark_matting_no_result));
                    getActivity().finish();
                    return;
                }
                save(false);
                EditorAnalytics.trackSmartMattingDownload(view.getContext(),mMattingDataHelper.getMattingId(),isUseShadow);
            }
        });

        tvMattingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected preview button means a mask result exists, so switching to manual
                // matting asks for confirmation because that work is cleared; with no result it
                // switches at once. Both paths record the matting-selected preference.
                if (ivMattingPreView.isSelected()) {
                    //弹出对话框，是否要切换到手动模式
                    SmartManualDialog dialog = new SmartManualDialog(getContext(),R.style.Translucent_NoTitle);
                    dialog.setMessage(IxsatixApplication.getContext().getString(R.string.mark_switch_manual_matting_would_clear_operation));
                    View.OnClickListener pOnClickListener = new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            ((MattingTransferActivity) getActivity()).showMattingFragment();
                            PhotoEditGuidePrefs.setMattingSelected(getActivity(),true);
                        }
                    };
                    // Only the confirm action has a listener; null is passed for the other.
                    dialog.setListeners(pOnClickListener,null);
                    dialog.show();
                }else{
                    ((MattingTransferActivity) getActivity()).showMattingFragment();
                    PhotoEditGuidePrefs.setMattingSelected(getActivity(),true);
                }
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditorAnalytics.trackEditorInit();

        EditorAnalytics.trackTemplateLoaded();
    }


    /**
     * Returns true only when it actually closed a visible preview, letting the preview toggle and
     * back handling consume the event.
     */
    private boolean hidePreView(){
        if(newMattingView.isPreViewVisible()){
            showAllBtnWithoutPreview();
            newMattingView.hidePreView();
            return true;
        }
        return false;
    }

    /**
     * Callers pass exactly one true flag, so only one tool tab is selected at a time.
     */
    private void setSelectedTab(boolean isErase, boolean isDrop, boolean isKeep) {
        tvMattingEraser.setSelected(isErase);
        tvMattingDrop.setSelected(isDrop);
        tvMattingKeep.setSelected(isKeep);
    }


    /**
     * The keep tab maps to matting type 2 in MattingImageView; drop uses 3 and eraser 1.
     */
    private void setSelectKeep() {
        setSelectedTab(false, false, true);
        newMattingView.getMattingImageView().setMattingType(2);
    }


    private void setSelectDrop() {
        setSelectedTab(false, true, false);
        newMattingView.getMattingImageView().setMattingType(3);
    }

    private void setSelectEraser() {
        setSelectedTab(true, false, false);
        newMattingView.getMattingImageView().setMattingType(1);
    }


    /**
     * 在绘制界面，显示抠图功能所有按钮
     */
    private void showAllMattingBtn() {
        tvMattingSwitch.setVisibility(View.VISIBLE);
        mMattingBack.setVisibility(View.GONE);
        mMattingEditToolsLY.setVisibility(View.VISIBLE);
    }

    /**
     * 在绘制界面，隐藏抠图功能大部分按钮
     */
    private void hideAllMattingBtn(boolean isForEffectMode) {
        // Only the manual-matting switch is hidden; the flag passed in does not change what
        // happens.
        tvMattingSwitch.setVisibility(View.INVISIBLE);
    }


    /**
     * 退出效果预览后，显示抠图功能所有按钮
     */
    private void showAllBtnWithoutPreview() {
        // Restores the editing layout after preview. The preview button comes back, the download
        // button is hidden and the background strip closes.
        showAllMattingBtn();
        ivMattingCancel.setVisibility(View.VISIBLE);
        ivMattingPreView.setVisibility(View.VISIBLE);
        ivMattingDownload.setVisibility(View.GONE);
        mMattingBack.setVisibility(View.GONE);
        mMattingEditToolsLY.setVisibility(View.VISIBLE);
        mMattingShadowLY.setVisibility(View.GONE);
    }

    /**
     * 在效果预览界面，隐藏抠图功能大部分按钮
     */
    private void hideAllBtnWithoutPreview() {
        // In preview the download button appears in both modes, so the user saves from the preview
        // with the chosen background.
        tvMattingSwitch.setVisibility(View.INVISIBLE);
        ivMattingCancel.setVisibility(View.GONE);
        mMattingShadowLY.setVisibility(View.VISIBLE);
        mMattingEditToolsLY.setVisibility(View.GONE);
        ivMattingDownload.setVisibility(View.VISIBLE);
        mMattingBack.setVisibility(View.VISIBLE);
        ivMattingPreView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Exit analytics run before the fragment is torn down, and the helper's bitmaps are
        // recycled after super.onDestroy().
        EditorAnalytics.trackEditorExit();
        super.onDestroy();
        mMattingDataHelper.recycleBitmap();
    }

    /**
     * Returns true when a visible preview was closed, so the caller can consume the back press;
     * otherwise it returns false and normal back handling applies.
     */
    public boolean onBackPressed(){
        return hidePreView();
    }
}
