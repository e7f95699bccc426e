/*
 * Screen where the user erases the background of one picture in a matting view, then either
 * returns the result to the caller or saves it to the gallery. onCreate wires the views and the
 * three-page help guide, then loadImageSource downloads a remote picture or takes a local path and
 * hands it to startMatting. Matting callbacks drive the shared loading dialog and the undo button.
 * Both saves run in a Bolts background task and continue on the UI thread, and finishWithDialog
 * closes the given dialog and ends the activity.
 */
package com.ixsatix.module.ttxs.photoedit.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.foundations.uikit.widget.CircleIndicatorView;
import com.ixsatix.module.ttxs.imageedit.home.MediaCompressor;
import com.ixsatix.module.ttxs.photoedit.PhotoEditGuidePrefs;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.nortavel.helper.widget.matting.MatImageView;
import com.nortavel.helper.widget.matting.MattingCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ClearGroundingActivity extends IxsatixActivity {

    private MatImageView mattingView;
    private ImageView replaceButton;
    private ViewPager guideViewPager;
    private LoadingDialog loadingDialog;
    private CircleIndicatorView guideIndicator;
    private RelativeLayout guideLayout;
    /**
     * Guide pages are inflated once in onCreate from guideImages and served by GuidePagerAdapter
     * by position, so both lists share their order and length.
     */
    private ArrayList<View> guideViews = new ArrayList<>();
    private int[] guideImages = new int[]{R.drawable.bg_clear_guide_1, R.drawable.bg_clear_guide_2, R.drawable.bg_clear_guide_3};
    /**
     * Path of the picture last handed to startMatting; the save button returns it unchanged when
     * nothing was touched.
     */
    private String sourcePath;
    /**
     * Set by any touch on the matting view, even one that changes nothing; decides whether saving
     * writes a new PNG.
     */
    private boolean imageEdited;
    /**
     * Subscription for a remote download, disposed in onDestroy so its callbacks stop after the
     * screen closes.
     */
    private Disposable imageLoadDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear;
    }

    @Override
    protected void setupViews() {
        fitImmersionBar(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the matting view empty, since loadImageSource returns on null.
        String imagePath = getIntent().getStringExtra("image_path");

        ImageView closeView = (ImageView) findViewById(R.id.iv_cleargrounding_close);
        replaceButton = (ImageView) findViewById(R.id.iv_cleargrounding_repal);
        TextView saveButton = (TextView) findViewById(R.id.tv_cleargrounding_save);
        ImageView helpView = (ImageView) findViewById(R.id.iv_cleargrounding_help);

        loadingDialog = new LoadingDialog(this, R.string.tool_loading_hint, 0);
        loadingDialog.setSource("Undercolor_Watermark");

        mattingView = findViewById(R.id.mattingView);
        mattingView.setDoubleTap(false);
        // Undo stays disabled until the matting view reports its first result.
        replaceButton.setEnabled(false);
        mattingView.setMode(1);
        // Returning false leaves the touch for the matting view itself; the listener only records
        // that editing happened.
        mattingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                imageEdited = true;
                return false;
            }
        });

        guideViewPager = findViewById(R.id.guide_viewpager);
        guideLayout = findViewById(R.id.layout_guide);
        // Shown automatically only while the first-use flag is still true.
        guideLayout.setVisibility(PhotoEditGuidePrefs.isFirstGuideCleargrounding(this) ? View.VISIBLE : View.INVISIBLE);
        guideIndicator = findViewById(R.id.indicator);
        guideViewPager.setAdapter(new GuidePagerAdapter());
        // Keeps the dot indicator in step with the visible guide page.
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                guideIndicator.setCircleSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dot count is fixed at 3 and must match the length of guideImages.
        guideIndicator.setCircleCount(3);
        guideIndicator.setCircleSelectedColor(Color.GRAY);
        guideIndicator.setCircleSelectedPosition(0);

        for (int guideImage : guideImages) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_matting_guide_item, null);
            ImageView guideImageView = itemView.findViewById(R.id.iv_guide_img);
            guideImageView.setImageResource(guideImage);
            guideViews.add(itemView);
        }

        // Opening the guide from the help icon leaves the first-use flag unchanged.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!guideLayout.isShown()) {
                    guideLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageView guideCloseImg = (ImageView) findViewById(R.id.iv_guide_close);
        // Hiding the guide, from its close icon or by tapping its backdrop below, clears the
        // first-use flag so it does not open by itself again.
        guideCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideLayout.isShown()) {
                    guideLayout.setVisibility(View.INVISIBLE);
                    if (PhotoEditGuidePrefs.isFirstGuideCleargrounding(ClearGroundingActivity.this)) {
                        PhotoEditGuidePrefs.setFirstGuideCleargrounding(ClearGroundingActivity.this, false);
                    }
                }
            }
        });

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideLayout.isShown()) {
                    guideLayout.setVisibility(View.INVISIBLE);
                    if (PhotoEditGuidePrefs.isFirstGuideCleargrounding(ClearGroundingActivity.this)) {
                        PhotoEditGuidePrefs.setFirstGuideCleargrounding(ClearGroundingActivity.this, false);
                    }
                }
            }
        });

        // When undo returns false the button is disabled until a new matting result enables it
        // again.
        findViewById(R.id.iv_cleargrounding_repal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mattingView.undo()) {
                    replaceButton.setEnabled(false);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returns the picture to the caller; an edited result is written in the background as a
        // timestamped PNG in imageCacheDir, and the continuation runs on the UI thread.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LoadingDialog dialog = new LoadingDialog(ClearGroundingActivity.this, R.string.mark_generate_loading, 0);
                dialog.setSource("Save_Text_QRcode_Watermark");
                dialog.show();
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String result;
                        // An untouched picture skips encoding and passes sourcePath on as is.
                        if (imageEdited) {
                            result = AppConfig.getInstance().imageCacheDir
                                    + "cleargrounding_" + System.currentTimeMillis() + ".png";
                            mattingView.saveResult(result);
                        } else {
                            result = sourcePath;
                        }
                        return result;
                    }
                }).continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        // A fault shows a toast and closes without setResult, so the caller gets
                        // no path.
                        if (task.isFaulted()) {
                            ToastUtils.show(ClearGroundingActivity.this, R.string.mark_generate_clear_background_image_failed);
                            finishWithDialog(dialog);
                            return null;
                        }
                        String outputPath = task.getResult();
                        processClearGrounding(outputPath, dialog);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });

        // Saves the current result into appDir under a name from DateUtils.nowString and keeps the
        // screen open.
        findViewById(R.id.tv_saveWater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LoadingDialog dialog = new LoadingDialog(ClearGroundingActivity.this, R.string.mark_generate_loading, 0);
                dialog.setSource("Save_Text_QRcode_Watermark");
                dialog.show();
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String result = AppConfig.getInstance().appDir+DateUtils.nowString()  + ".png";
                        mattingView.saveResult(result);
                        return result;
                    }
                }).continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) {
                        // The dialog is dismissed before the outcome is checked, so it closes on
                        // both paths.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (task.isFaulted()) {
                            ToastUtils.show(ClearGroundingActivity.this, getString(R.string.mark_save_failed));
                        } else {
                            String savePath = task.getResult();
                            File saveFile = new File(savePath);
                            // The file must exist before success is reported; scanMediaFileByPath
                            // then registers it with the media scanner.
                            if (saveFile.exists()) {
                                ToastUtils.show(ClearGroundingActivity.this, getString(R.string.mark_save_water_stick_to_gallery));
                                FileUtils.scanMediaFileByPath(ClearGroundingActivity.this, savePath);
                            } else {
                                ToastUtils.show(ClearGroundingActivity.this, getString(R.string.mark_save_failed));
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });

        // Loading starts only after every listener is in place, so early matting callbacks find
        // the dialog and undo button ready.
        loadImageSource(imagePath);
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover a screen closed before a remote download was subscribed or before the
        // views were bound.
        if (imageLoadDisposable != null) {
            imageLoadDisposable.dispose();
        }
        if (mattingView != null) {
            mattingView.release();
        }
    }

    /**
     * A path starting with http, which also matches https, is fetched through ImageFileCache with
     * the loading dialog shown, and the value from onNext is cast to String and used as the
     * picture path. Any other value goes to startMatting as is. A download error only dismisses
     * the dialog and leaves the view empty.
     */
    private void loadImageSource(String imagePath) {
        if (imagePath == null) {
            return;
        }
        if (imagePath.startsWith("http")) {
            loadingDialog.show();
            ImageFileCache.getInstance().loadAsyncWithError(imagePath).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    imageLoadDisposable = d;
                }

                @Override
                public void onNext(Object o) {
                    startMatting((String) o);
                }

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            startMatting(imagePath);
        }
    }

    /**
     * Passes outputPath to MediaCompressor.resolveFileDefaultDir. On success the caller gets
     * outputPath under clear_grounding_img_path; on failure a toast and a plain finish; on cancel
     * a plain finish. Fail and cancel leave the result unset, so the caller receives the default
     * RESULT_CANCELED.
     */
    private void processClearGrounding(final String outputPath, final LoadingDialog dialog) {
        MediaCompressor.resolveFileDefaultDir(outputPath, 360000, new MediaCompressor.ProcessCallback() {
            @Override
            public void onSuccess(String newFilePath) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("clear_grounding_img_path", outputPath));
                finishWithDialog(dialog);
            }

            @Override
            public void onFail() {
                onFinished(true);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCancel() {
                onFinished(false);
            }

            // Shared end of fail and cancel; only a failure shows a toast.
            private void onFinished(boolean failed) {
                if (failed) {
                    ToastUtils.show(ClearGroundingActivity.this, R.string.mark_generate_clear_background_image_failed);
                }
                finishWithDialog(dialog);
            }
        });
    }

    /**
     * Records the path, so an unedited save can return it, and loads it into the matting view.
     * onAction shows the loading dialog while the view works, onResult enables undo and hides it,
     * and onReset only hides it. Each dismiss is wrapped so an exception there is printed rather
     * than thrown out of the callback.
     */
    private void startMatting(String imagePath) {
        sourcePath = imagePath;
        mattingView.loadPicture(imagePath, new MattingCallback() {
            @Override
            public void onReset() {
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAction(int actionType) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onResult(int actionType, Bitmap result) {
                replaceButton.setEnabled(true);
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted through runOnUiThread so background continuations can call it; dismisses the dialog
     * if it is showing, and a null dialog only finishes.
     */
    public void finishWithDialog(final LoadingDialog dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ClearGroundingActivity.super.finish();
            }
        });
    }

    /**
     * Serves the prebuilt guide views by position. instantiateItem returns the view itself, which
     * is why isViewFromObject compares identity, and views are added to and removed from
     * guideViewPager directly rather than the container argument.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            guideViewPager.removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = guideViews.get(position);
            guideViewPager.addView(view);
            return view;
        }
    }

}
