/*
 * Shows an image inside a clip area and lets the user pan, zoom and rotate it, then hands the
 * resulting gesture state back as the fragment result. onCreatingView reads the arguments packed
 * by newInstance. On first visibility, initGestureController builds mAdjustMatrix, which centres
 * the image and scales it to cover the clip area, and creates a GestureController fed by the
 * view's touch events. The controller calls back move, scale and rotate, and each adds onto the
 * shared mAdjustMatrix and pushes it to ImageEditorView. rotate also keeps mLastDegree in sync
 * with the seek bar.
 */
package com.evrinia.module.mediaprocessor.imageedit;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.gesture.GestureInitEntity;
import com.ixsatix.videokit.util.RectAdaptiveUtil;
import com.evrinia.module.base.BaseFragment;
import com.evrinia.module.mediaprocessor.commonview.ScaleSeekBar;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * @description 图片编辑 缩放 平移 旋转的界面
 */

public class ImageEditorFragment extends BaseFragment implements GestureController.OnControllerListener {

    public static final int REQUEST_CODE_IMAGE_EDIT = 101;
    private static final String TAG = ImageEditorFragment.class.getSimpleName();

    private static String IMAGE_KEY = "imageResKey";
    private static String WIDTH_KEY = "widthKey";
    private static String HEIGHT_KEY = "heightKey";
    private static String GESTURE_KEY = "gestureKey";
    private static String VALUES_KEY = "valueKey";
    protected ScaleSeekBar mScaleSeekBar;
    protected ImageEditorView mImageEditorView;
    protected TextView mBottomMenusText;
    protected ViewGroup mEditorContainer;
    protected ImageView mRotationIv;
    protected ViewGroup mEditClose; //取消按钮
    protected ViewGroup mEditOk;    //确定按钮
    private GestureController mGestureController;
    private RectF mTextureRect;
    private RectF mClipArea;
    private Matrix mAdjustMatrix;
    private GestureEntity mGestureEntity;
    private float mLastDegree;
    private boolean isFirstLoad = true;
    private String mImagePath;
    private float[] mValues;
    private int[] mMediaWH;


    /**
     * The two cover views mask the parts of the texture that lie outside the clip rectangle: A on
     * the leading side, B on the trailing side.
     */
    private View mVideoCoverA;
    private View mVideoCoverB;

    /**
     * Each side is sized from the gap between the clip and texture edges, and an edge that touches
     * spans the full dimension. Example: texture 1080x1920 and clip (0,360,1080,1560) give A
     * 1080x360, and give B topMargin 1560, leftMargin 0 and size 1080x360.
     */
    private void initClipCoverView(RectF rectF, RectF mTextureRect) {
        RelativeLayout.LayoutParams a = (RelativeLayout.LayoutParams) mVideoCoverA.getLayoutParams();
        RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) mVideoCoverB.getLayoutParams();

        a.width = (int) (rectF.left == mTextureRect.left ? mTextureRect.width() : rectF.left - mTextureRect.left);
        a.height = (int) (rectF.top == mTextureRect.top ? mTextureRect.height() : rectF.top - mTextureRect.top);

        b.leftMargin = (int) (rectF.right == mTextureRect.right ? 0 : rectF.right);
        b.topMargin = (int) (rectF.bottom == mTextureRect.bottom ? 0 : rectF.bottom);

        b.width = (int) (mTextureRect.right == rectF.right ? mTextureRect.width() : mTextureRect.right - rectF.right);
        b.height = (int) (mTextureRect.bottom == rectF.bottom ? mTextureRect.height() : mTextureRect.bottom - rectF.bottom);

        mVideoCoverA.setLayoutParams(a);
        mVideoCoverB.setLayoutParams(b);

    }

    /**
     * 初始化手势控制类
     */
    private void initGestureController() {

        // A fresh matrix is created here, and every later move/scale/rotate callback composes onto
        // this same instance.
        mAdjustMatrix = new Matrix();

        // Uses the view's current size, so a view that has not been measured yet yields an empty
        // rectangle.
        mTextureRect = new RectF(0, 0, mImageEditorView.getWidth(), mImageEditorView.getHeight());

        // mClipArea is set only when arguments were supplied; without it no controller is built
        // and no image is loaded.
        if (mClipArea != null) {

            //初始化裁剪区域rectF,这个是适应居中的频幕区域，这个范围内需要等比例缩放,在外面仿制上下两个区域
            // 并且让这个范围的中心和整个图层的中心在一起
            RectF clipRectF = RectAdaptiveUtil.getAdaptiveCenterRectF(new RectF(0f, 0f,
                    mClipArea.width(), mClipArea.height()), mTextureRect);

            initClipCoverView(clipRectF, mTextureRect);

            //初始化裁剪区边界,这个是原始裁剪区，不会变
            RectF originClipBounds = new RectF(clipRectF);

            //图片包含在这个区域里面的边界
            RectF settClipRectF = RectAdaptiveUtil.getIncludeRectF(new float[]{mMediaWH[0], mMediaWH[1]}, clipRectF);
            // These copies are kept because mapRect below rewrites clipRectF and settClipRectF in
            // place.
            RectF originSettClipBounds = new RectF(settClipRectF);

            //取较大的缩放比例，使图片填满整个剪裁区域
            float oldScale = clipRectF.width() / mMediaWH[0] >
                    clipRectF.height() / mMediaWH[1] ? clipRectF.width() / mMediaWH[0] :
                    clipRectF.height() / mMediaWH[1];

            //将图片移动到图层中心
            float offsetX = clipRectF.centerX() - mMediaWH[0] / 2;
            float offsetY = clipRectF.centerY() - mMediaWH[1] / 2;
            // The translation comes before the scale so that the image is already centred when it
            // is enlarged. Example: a 4000x3000 image in a 1080x1080 clip picks max(0.27, 0.36) =
            // 0.36, giving about 1440x1080, which covers the clip.
            mAdjustMatrix.postTranslate(offsetX, offsetY);

            //然后放大一些，使他完全覆盖裁剪区域
            mAdjustMatrix.postScale(oldScale, oldScale, mTextureRect.centerX(), mTextureRect.centerY());
            mImageEditorView.setImageMatrix(mAdjustMatrix);


            // Shifts the clip rectangles so their origin is the clip's own top-left corner. The
            // controller receives these together with the unshifted originals.
            Matrix applyAdjustMatrix = new Matrix();
            applyAdjustMatrix.postTranslate(clipRectF.left != 0 ? -clipRectF
                    .left : 0, clipRectF.top != 0 ? -clipRectF.top : 0);
            applyAdjustMatrix.mapRect(clipRectF);
            applyAdjustMatrix.mapRect(settClipRectF);

            mGestureController = new GestureController(new GestureInitEntity(originClipBounds,
                    originSettClipBounds, clipRectF, settClipRectF), this);
            // Every touch on the image view goes to the controller, and its return value decides
            // whether the event is consumed.
            mImageEditorView.setOnTouchListener((v, event) -> mGestureController.handleTouchEvent(event));


            // Restores a gesture state passed in through the arguments, so an earlier edit can be
            // resumed.
            if (mGestureEntity != null) {
                mGestureController.update(mGestureEntity);
            }
            // The image is loaded only after the matrix is set up, so its first draw already uses
            // the fitted transform.
            showImageRes();
        }

    }

    /**
     * w and h give the clip area size. values is an optional pre-transform forwarded to
     * ImageEditorView.loadImage, and gestureEntity is an earlier state to restore.
     */
    public static ImageEditorFragment newInstance(String video, int w, int h, GestureEntity gestureEntity, float[] values) {
        ImageEditorFragment fragment = new ImageEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_KEY, video);
        bundle.putInt(WIDTH_KEY, w);
        bundle.putInt(HEIGHT_KEY, h);
        bundle.putSerializable(GESTURE_KEY, gestureEntity);
        bundle.putFloatArray(VALUES_KEY, values);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void onEditClose(View v) {
        pop();
    }

    /**
     * A result is set only once the controller exists; otherwise the screen is popped without a
     * result.
     */
    private void onEditOk(View v) {
        if (mGestureController != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_gesture_entity", mGestureController.getGestureEntity());
            setFragmentResult(Activity.RESULT_OK, bundle);
        }
        pop();
    }

    /**
     * Advances to the next multiple of 90 degrees. Example: 30 rotates by 60 to 90, -45 rotates by
     * 45 to 0, and 180 rotates by 90 to 270, which rotate wraps to -90.
     */
    private void onRotationIvClick(View v) {
        float endDegree;
        if (mLastDegree < -90) {
            endDegree = -90 - mLastDegree;
        } else if (mLastDegree >= -90 && mLastDegree < 0) {
            endDegree = 0 - mLastDegree;
        } else if (mLastDegree >= 0 && mLastDegree < 90) {
            endDegree = 90 - mLastDegree;
        } else {
            if (mLastDegree >= 90 && mLastDegree < 180) {
                endDegree = 180 - mLastDegree;
            } else {
                endDegree = 90;
            }
        }
        mGestureController.rotate(endDegree);
        // After the rotation the controller re-adjusts the scale.
        mGestureController.adaptScale();
    }

    /**
     * x and y are deltas, so repeated calls accumulate in the shared matrix.
     */
    @Override
    public void move(float x, float y) {
        mAdjustMatrix.postTranslate(x, y);
        mImageEditorView.setImageMatrix(mAdjustMatrix);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = new FragmentAnimator(R.anim.anim_x_open_enter,
                R.anim.anim_x_close_exit, R.anim.anim_x_close_enter, R.anim.anim_x_open_exit);
        return mCommonAnimator;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_editor;
    }

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        if (getArguments() != null) {
            mImagePath = getArguments().getString(IMAGE_KEY);
            // The intrinsic size is read with EXIF orientation taken into account;
            // initGestureController uses it to compute the cover scale and centring.
            mMediaWH = ImageUtils.getImageSizeWithExif(mImagePath);
            int width = getArguments().getInt(WIDTH_KEY);
            int height = getArguments().getInt(HEIGHT_KEY);
            // The clip area keeps only the requested size. Its position is decided later, relative
            // to the view.
            mClipArea = new RectF(0, 0, width, height);
            mGestureEntity = (GestureEntity) getArguments().getSerializable(GESTURE_KEY);
            mValues = getArguments().getFloatArray(VALUES_KEY);
        }
        mBottomMenusText = mContainer.findViewById(com.ixsatix.video.R.id.tv_bottom_menus_text);
        mImageEditorView = mContainer.findViewById(R.id.iev_cover_image_editor);
        mScaleSeekBar = mContainer.findViewById(R.id.ssb_rotate_seek_bar);
        mRotationIv = mContainer.findViewById(R.id.tv_edit_rotate);
        mEditorContainer = mContainer.findViewById(R.id.ll_editor_container);
        mEditClose = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_cancel);
        mEditOk = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_ok);
        mVideoCoverA = mContainer.findViewById(R.id.v_video_player_cover_a);
        mVideoCoverB = mContainer.findViewById(R.id.v_video_player_cover_b);

        mBottomMenusText.setText(getString(R.string.video_template_material_edit));

        mScaleSeekBar.setSlideProgressListener(new ScaleSeekBar.OnSlideListener() {
            @Override
            public void onSlideEnd() {
                // When the user releases the slider, the controller re-fits the scale.
                mGestureController.adaptScale();
            }

            @Override
            public void onProgressChanged(int seekBarWidth, int progressWidth) {
                // 进度 0~100 映射为 -180~180 度
                float endDegree = (progressWidth - 50.0F) / 100.0F * 360.0F - mGestureController.getCurrentMatrixInfo().angle;
                mGestureController.rotate(endDegree);
            }
        });

        mEditOk.setOnClickListener(this::onEditOk);
        mEditClose.setOnClickListener(this::onEditClose);
        mRotationIv.setOnClickListener(this::onRotationIvClick);
    }

    private void showImageRes() {

        // Hands the view a copy, so the copy it stores is not changed by later compositions. The
        // callbacks then replace it with mAdjustMatrix itself.
        Matrix matrix = new Matrix(mAdjustMatrix);
        mImageEditorView.loadImage(mImagePath, matrix, mValues);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoded bitmap held by the view when the fragment is destroyed.
        if (mImageEditorView != null) {
            mImageEditorView.release();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The guard makes initGestureController run once, on the first visibility, and not on
        // every return to this screen.
        if (isFirstLoad) {
            isFirstLoad = false;
            initGestureController();
        }

    }

    @Override
    public void rotate(float degree) {
        // Callbacks that arrive before initialisation are ignored. Rotation pivots on the texture
        // centre.
        if (mTextureRect != null) {
            mAdjustMatrix.postRotate(degree, mTextureRect.centerX(), mTextureRect.centerY());
            mImageEditorView.setImageMatrix(mAdjustMatrix);
            mLastDegree += degree;
            // Keeps the tracked angle within -180..180. Example: 170 + 30 = 200 becomes -160,
            // which sets the seek bar to 20/360, about 0.056.
            if (mLastDegree > 180) {
                mLastDegree -= 360;
            }
            if (mLastDegree < -180) {
                mLastDegree += 360;
            }
            mScaleSeekBar.setProgress((mLastDegree + 180) / 360);
        }
    }

    @Override
    public void scale(float scale, float x, float y) {
        // x and y are fractions of the texture size. Example: 0.5 and 0.5 pivot on the centre.
        mAdjustMatrix.postScale(scale, scale, mTextureRect.width() * x,
                mTextureRect.height() * y);
        mImageEditorView.setImageMatrix(mAdjustMatrix);
    }
}
