/*
 * Shows a watermark over content in one of two modes: a small logo image placed by margins, or a
 * full-screen tiled layer drawn by WaterView. setWaterMark stores the mark and, on the UI thread,
 * makes one child visible, or neither when the mark is null. updatePosition moves the logo and
 * records the new position in the shared WaterMark, which resolveImagePath later reads to return
 * either the stored image path or a freshly rendered tiled PNG. playFlipAnimation briefly flips
 * the logo to a remove button and back.
 */
package com.ixsatix.module.tools.base.videotemplate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.R;
import com.evrinia.daydaytobusiness.view.ThrottledClickListener;

import java.io.File;

public class WaterMarkView extends FrameLayout {
    private ImageView logoView;
    private WaterView waterView;
    private WaterMark waterMark;

    /**
     * 旋转动画执行时间 单位毫秒
     */
    private int animDuration = 400;
    /**
     * Called from the logo's click handler; while it is null, taps are ignored.
     */
    private OnLogoClickListener logoClickListener;

    public interface OnLogoClickListener {
        void onLogoClickListener();
    }

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 绘制水印图片至canvas，并保存于本地
     *
     * @param bitmapWidth  保存图片的宽度
     * @param bitmapHeight 保存图片的高度
     * @param savePath     保存目标路径
     */
    private String generateWaterMarkImage(int bitmapWidth, int bitmapHeight, String savePath) {
        // Null is returned when drawing or saving throws, while an unset mark gives an empty
        // string, so callers see two different failure values.
        String tempPath = null;
        try {
            if (waterMark == null) {
                return "";
            }
            // The view's height is the scale reference: with a 1600 px target and an 800 px view
            // the ratio is 2, so a 100x50 show tile is drawn as 200x100.
            float ratio = bitmapHeight / (getHeight() + 0.0f);
            Bitmap finalBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            finalBitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(finalBitmap);
            // Colour 0 is fully transparent, so gaps and unfilled areas stay see-through in the
            // saved PNG.
            canvas.drawColor(0);
            RectF infoRectF = new RectF();
            float stepX = waterMark.getShowWidth() * ratio;
            float stepY = waterMark.getShowHeight() * ratio;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            int left = 0;
            int top = 0;

            // 按行平铺水印，一行铺满后换到下一行
            do {
                float right = left + stepX;
                float bottom = top + stepY;
                infoRectF.set(left, top, right, bottom);
                canvas.drawBitmap(waterMark.getShowBitmap(), null, infoRectF, paint);
                // Steps are truncated to whole pixels, and a row ends once the next left edge
                // reaches the width, so the last tile may run past the edge and be clipped.
                // Example: width 500 and step 200 draws at 0, 200 and 400, then moves down.
                left = (int) right;
                if (left >= bitmapWidth) {
                    top = (int) bottom;
                    left = 0;
                }
            } while (top < bitmapHeight);
            // savePath is joined directly to the file name, so it must end with a path separator.
            tempPath = savePath + "water_" + System.currentTimeMillis() + ".png";
            ImageUtils.saveBitmap(finalBitmap, new File(tempPath));
        } catch (Exception e) {
            e.printStackTrace();
            tempPath = null;
        }
        return tempPath;
    }

    private void initViews() {
        logoView = new ImageView(getContext());
        logoView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                if (logoClickListener != null) {
                    logoClickListener.onLogoClickListener();
                }
            }
        });
        waterView = new WaterView(getContext());
        FrameLayout.LayoutParams waterLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The tiled layer is added first, so the logo added after it draws on top.
        addView(waterView, waterLp);
        waterView.setVisibility(GONE);

        FrameLayout.LayoutParams logoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starting margins of 11 dp and 6 dp; setWaterMark and updatePosition later replace them
        // with the mark's show position.
        logoLp.setMargins(DensityUtils.dp2px(getContext(), 11.0F), DensityUtils.dp2px(getContext(), 6.0F), 0, 0);
        addView(logoView, logoLp);
    }

    /**
     * Needs a mark set first, since the mark is read without a null check.
     */
    public String resolveImagePath(int bitmapWidth, int bitmapHeight, String savePath) {
        if (waterMark.isIsFullScreen()) {
            return generateWaterMarkImage(bitmapWidth, bitmapHeight, savePath);
        } else {
            return waterMark.getImagePath();
        }
    }

    /**
     * 3d翻转动画
     */
    public void playFlipAnimation() {
        // Runs only for a corner logo; a full-screen mark has no logo to flip.
        if (logoView == null || waterMark == null || waterMark.isIsFullScreen()) {
            return;
        }
        logoView.requestFocus();
        logoView.setImageBitmap(waterMark.getShowBitmap());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        layoutParams.setMargins(waterMark.getShowX(), waterMark.getShowY(), 0, 0);
        logoView.setLayoutParams(layoutParams);
        // Sequence: turn 0 to 90 degrees, swap to the remove button image, jump to -90 and turn to
        // 0, hold for animDuration, turn 0 to -90, swap back to the mark bitmap, jump to 90 and
        // turn to 0. Each swap happens edge-on, so the change is not seen.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(logoView, "rotationY", 0, 90);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                logoView.setImageResource(R.drawable.remove_logo_btn);
                ObjectAnimator.ofFloat(logoView, "rotationY", 90, -90)
                        .setDuration(0).start();
                final ObjectAnimator oaAnim = ObjectAnimator.ofFloat(logoView, "rotationY", -90, 0);
                oaAnim.setDuration(animDuration).start();
                oaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final ObjectAnimator oaReverse = ObjectAnimator.ofFloat(logoView, "rotationY", 0, -90);
                                oaReverse.setDuration(animDuration).start();
                                oaReverse.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // If the mark was cleared during the pause, the remove
                                        // button image stays.
                                        if (waterMark != null) {
                                            logoView.setImageBitmap(waterMark.getShowBitmap());
                                        }
                                        ObjectAnimator.ofFloat(logoView, "rotationY", -90, 90)
                                                .setDuration(0).start();
                                        ObjectAnimator.ofFloat(logoView, "rotationY", 90, 0)
                                                .setDuration(animDuration).start();
                                    }
                                });
                            }
                        }, animDuration);

                    }
                });
            }
        });
        oa.setDuration(animDuration).start();
    }

    /**
     * 更新水印
     *
     * @param x          水印图片左边相对于容器的左边的位置
     * @param y          水印图片上边相对于容器的上边的位置
     * @param viewWidth  容器宽度
     * @param viewHeight 容器高度
     */
    public void updatePosition(float x, float y, float viewWidth, float viewHeight) {
        if (waterMark == null) {
            return;
        }
        // Floats are truncated, so x = 12.8 is stored as 12.
        waterMark.setShowX((int) x);
        waterMark.setShowY((int) y);
        // Only the stored container sizes change; the logo keeps its width and height.
        waterMark.setViewWidth((int) viewWidth);
        waterMark.setViewHeight((int) viewHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        layoutParams.setMargins(waterMark.getShowX(), waterMark.getShowY(), 0, 0);
        logoView.setLayoutParams(layoutParams);
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    public void setOnLogoClickListener(OnLogoClickListener logoClickListener) {
        this.logoClickListener = logoClickListener;
    }

    public void setWaterMark(WaterMark waterMark) {
        // Set at once so getWaterMark and resolveImagePath see the new mark before the UI-thread
        // update runs.
        this.waterMark = waterMark;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaterMarkView.this.waterMark = waterMark;
                if (waterMark == null) {
                    logoView.setVisibility(GONE);
                    waterView.setVisibility(GONE);
                } else if (waterMark.isIsFullScreen()) {
                    waterView.setVisibility(View.VISIBLE);
                    logoView.setVisibility(GONE);
                    waterView.setWaterMark(waterMark);
                } else {
                    logoView.setVisibility(View.VISIBLE);
                    waterView.setVisibility(GONE);
                    logoView.setImageBitmap(WaterMarkView.this.waterMark.getShowBitmap());
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
                    // The logo takes the show width and height rather than the bitmap's own size.
                    layoutParams.width = WaterMarkView.this.waterMark.getShowWidth();
                    layoutParams.height = WaterMarkView.this.waterMark.getShowHeight();
                    layoutParams.setMargins(WaterMarkView.this.waterMark.getShowX(), WaterMarkView.this.waterMark.getShowY(), 0, 0);
                    logoView.setLayoutParams(layoutParams);
                }
            }
        });
    }
}
