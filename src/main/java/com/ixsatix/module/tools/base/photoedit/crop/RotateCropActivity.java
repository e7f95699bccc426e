/*
 * Hosts the crop screen as a container for a RotateCropFragment and turns its outcome into an
 * activity result. A caller starts it for a result, passing a CropInfoBean and four option flags
 * as intent extras. setupViews reads them back. It finishes at once if the bean or its original
 * image path is missing. Otherwise it places the fragment in the layout container. The fragment
 * reports through its Callback, and each callback becomes a result intent carrying the image path,
 * plus the new crop bean on success, before the activity finishes.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;

/**
 * 图片裁剪控制器
 */
public class RotateCropActivity extends IxsatixActivity implements RotateCropFragment.Callback {

    /**
     * Copies of the intent extras, read in setupViews and then forwarded unchanged to the
     * fragment.
     */
    private CropInfoBean cropInfo;
    private boolean hideRotateBtn;
    private boolean hideFlipBtn;
    private boolean hideRatioList;
    private boolean disableRectDrag;

    /**
     * 启动图片裁剪控制器
     *
     * @param activity
     * @param cropInfo
     * @param requestCode
     */
    public static void start(Activity activity, CropInfoBean cropInfo, int requestCode) {
        // With every flag false, the rotate button, flip button and ratio list are shown and the
        // crop rectangle can be dragged.
        startWithOptions(activity, cropInfo, false, false, false, false, requestCode);
    }

    /**
     * 启动图片裁剪控制器
     *
     * @param activity
     * @param cropInfo
     * @param requestCode
     */
    public static void startWithOptions(Activity activity, CropInfoBean cropInfo, boolean hideRotateBtn,
                                        boolean hideFlipBtn, boolean hideRatioList, boolean disableRectDrag,
                                        int requestCode) {
        Intent intent = new Intent(activity, RotateCropActivity.class);
        // These keys must match the ones read in setupViews, where the bean is read back with
        // getSerializableExtra.
        intent.putExtra("KEY_CROP_INFO_BEAN", cropInfo);
        intent.putExtra("KEY_HIDE_ROTATE_BTN", hideRotateBtn);
        intent.putExtra("KEY_HIDE_FLIP_BTN", hideFlipBtn);
        intent.putExtra("KEY_HIDE_RATIO_LIST", hideRatioList);
        intent.putExtra("KEY_DISABLE_RECT_DRAG", disableRectDrag);
        // The outcome reaches the caller's onActivityResult under requestCode, with RESULT_OK or
        // RESULT_CANCELED set by the callback methods below.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.h_fragment_enter, R.anim.pop_exit_no_anim);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish so it plays on every close, pairing
        // with the enter animation used in startWithOptions.
        overridePendingTransition(0, R.anim.h_fragment_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_edit_rotate_crop;
    }

    @Override
    public void onCropCancel(String imagePath) {
        Intent intent = new Intent();
        intent.putExtra("KEY_IMAGE_PATH", imagePath);
        // A cancelled result still carries the image path so the caller can tell which image was
        // left unchanged.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCropSuccess(String imagePath, CropInfoBean cropInfoBean) {
        Intent intent = new Intent();
        intent.putExtra("KEY_IMAGE_PATH", imagePath);
        intent.putExtra("KEY_CROP_INFO_BEAN", cropInfoBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {

        cropInfo = (CropInfoBean) getIntent().getSerializableExtra("KEY_CROP_INFO_BEAN");
        hideRotateBtn = getIntent().getBooleanExtra("KEY_HIDE_ROTATE_BTN",false);
        hideFlipBtn = getIntent().getBooleanExtra("KEY_HIDE_FLIP_BTN",false);
        hideRatioList = getIntent().getBooleanExtra("KEY_HIDE_RATIO_LIST",false);
        disableRectDrag = getIntent().getBooleanExtra("KEY_DISABLE_RECT_DRAG",false);
        // There is nothing to crop without a bean and an original path, so the activity closes
        // before any fragment is added.
        if (cropInfo == null || TextUtils.isEmpty(cropInfo.getOriginalImagePath())) {
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_photo_edit_rotate_crop,
                RotateCropFragment.newInstance(cropInfo,hideRotateBtn,hideFlipBtn,hideRatioList,disableRectDrag));
        // commitAllowingStateLoss does not throw if the activity state was already saved, but in
        // that case the fragment may be missing after recreation.
        transaction.commitAllowingStateLoss();
    }
}
