/*
 * Shows a finished work after editing and lets the user preview it or share it to several apps.
 * onContentReady reads the intent extras into fields first. It then picks one of two layouts: a
 * pager of template images when startIndex is 1, or a single preview of one video or image file
 * otherwise. A runnable posted to run after layout sizes that preview to a 9:16 portrait box.
 * Every share control goes through onClick. It builds URI and path lists from filePath when that
 * is non-empty, or from imagePaths otherwise. It hands them to ShareManager or TikTokShare and
 * logs an analytics event, sending materialId as null when it is 0.
 */
package com.pelvivia.pelvivia.ui.save;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ads.AdManagerHolder;
import com.pelvivia.pelvivia.databinding.ActivityEditCompleteShareBinding;
import com.pelvivia.pelvivia.ui.main.MainActivity;
import com.pelvivia.pelvivia.ui.save.adapter.EditCompletePagerAdapter;
import com.pelvivia.pelvivia.ui.save.fragment.ViewPagerFragment;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.focoplatform.utils.VideoPlayUtils;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.international.sharesdk.share.ShareManager;
import com.ixsatix.international.sharesdk.share.TikTokShare;
import com.ixsatix.international.sharesdk.share.FileUriUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.gyf.barlibrary.ImmersionBar;
import com.valdelix.util.GDMediaUtil;

import java.util.ArrayList;

public class EditCompleteShareActivity extends FocoViewBindingActivity<ActivityEditCompleteShareBinding> implements
        View.OnClickListener {
    /**
     * Both values stay 0 until the runnable posted in onContentReady runs after rlTemplate has
     * been measured.
     */
    private int previewHeight, previewWidth;
    /**
     * Horizontal gap left on each side of the centred preview. It is reused as the pager's side
     * padding, and half of it becomes the gap between pages.
     */
    private int previewMargin;
    //设置默认比例 16：9
    private float aspectRatio = 16f / 9f;

    /**
     * Only the value 1 selects the image pager. Every other value, including the default 0, shows
     * the single-work preview.
     */
    private int startIndex = 0;
    /**
     * Assigned only in setupImagePager, so it stays null on the single-work path.
     */
    private EditCompletePagerAdapter pagerAdapter;
    //图片模板
    private ArrayList<String> imagePaths;
    //单个作品文件
    private String filePath;
    //作品ID
    private int materialId;
    //是否是视频
    private boolean isVideo;

    /**
     * Copies the intent extras into fields that setupTemplateView and onClick read later, so it
     * must run before either. Missing int extras fall back to 0, and the analytics calls treat a
     * materialId of 0 as having no id.
     */
    private void inflateBinding() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra("image_path");
        imagePaths = intent.getStringArrayListExtra("image_paths");
        startIndex = intent.getIntExtra("start_activity_index", 0);
        materialId = intent.getIntExtra("material_id", 0);
        isVideo = MediaUtils.isVideo(filePath);
    }

    /**
     * The right-hand text opens MainActivity without finishing this screen. The left icon only
     * finishes this screen.
     */
    private void setupTitleBar() {
        getBinding().titleRoot.getRoot().setTitleBackgroundColor(ContextCompat.getColor(this, R.color.gray_f3f3f3));
        getBinding().titleRoot.getRoot().setRightText(getString(R.string.edit_complete_share_right_title));
        getBinding().titleRoot.getRoot().setCustomRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditCompleteShareActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        getBinding().titleRoot.getRoot().setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * All six views share this activity's onClick, which tells them apart by view id.
     */
    private void setupClickListeners() {
        getBinding().flVideoTemplate.setOnClickListener(this);
        getBinding().llWhatsapp.setOnClickListener(this);
        getBinding().llFacebook.setOnClickListener(this);
        getBinding().llTiktok.setOnClickListener(this);
        getBinding().llIns.setOnClickListener(this);
        getBinding().llMore.setOnClickListener(this);
    }

    private void setupTemplateView() {
        if (startIndex == 1) {
            //图片
            getBinding().flVideoTemplate.setVisibility(View.GONE);
            getBinding().vpImageTemplate.setVisibility(View.VISIBLE);
            setupImagePager();
        } else {
            //单个作品（视频或图片）
            getBinding().flVideoTemplate.setVisibility(View.VISIBLE);
            getBinding().vpImageTemplate.setVisibility(View.GONE);
            // Corner radius of 4dp, converted to pixels for the current screen density.
            getBinding().ivVideoTemplate.setRadius(DensityUtils.dp2px(this, 4.0f));
            getBinding().ivVideoTemplate.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (isVideo) {
                // The frame at time 0 is decoded once. The same bitmap is both shown as the
                // preview and passed to the upload call.
                final Bitmap frame = GDMediaUtil.getFrameAtTime(filePath, 0L);
                getBinding().ivVideoTemplate.setImageBitmap(frame);
                getBinding().ivVideoPreviewPlay.setVisibility(View.VISIBLE);

                // The upload starts from setupTemplateView, so it runs each time onContentReady
                // runs for a video work.
                if (ShadowManager.getUserBridge().getUserId() != 0) {
                    // 已登录时上传视频作品
                    ShadowManager.getVideoWorkBridge().uploadVideoWork(materialId, filePath, frame);
                }
            } else {
                ImageLoader.getInstance().load(filePath, getBinding().ivVideoTemplate);
                getBinding().ivVideoPreviewPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the pager over imagePaths. An offscreen limit of 2 keeps up to two pages on each side
     * of the current one alive.
     */
    private void setupImagePager() {
        pagerAdapter = new EditCompletePagerAdapter(imagePaths);
        getBinding().vpImageTemplate.setOffscreenPageLimit(2);
        getBinding().vpImageTemplate.setAdapter(pagerAdapter);

        pagerAdapter.setOnClickListener(new EditCompletePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a page opens ViewPagerFragment over the whole content area with the full
                // list and the tapped position. Because it goes on the back stack, Back returns to
                // this screen.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgs", imagePaths);
                bundle.putInt("position", position);
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, ViewPagerFragment.getInstance(bundle), "ViewPagerFragment")
                        .addToBackStack(null).commit();
            }
        });
    }

    /**
     * Steps run in order: status bar styling, reading extras, the title bar, click wiring,
     * deferred sizing, the ad banner, the exposure event, and finally the template view.
     */
    @Override
    protected void onContentReady() {

        ImmersionBar
                .with(this)
                .statusBarColor(R.color.gray_f3f3f3)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();

        // Must come before setupTemplateView and before any click, because both read the fields
        // filled here.
        inflateBinding();
        setupTitleBar();
        setupClickListeners();

        // Posting defers the sizing until rlTemplate has been laid out, since getHeight returns 0
        // before that. Example: a height of 1652px with a 52dp title at density 3 (156px) gives
        // previewHeight 1496. previewWidth is then 1496 / (16/9) = 841.5, cast to 841. On a 1080px
        // screen the margin is (1080 - 841) / 2 = 119.5, cast to 119, and the page margin is 59.
        getBinding().rlTemplate.post(new Runnable() {
            @Override
            public void run() {
                //根据视频最长边铺满屏幕的逻辑计算宽高
                int titleHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 52.0f);
                previewHeight = getBinding().rlTemplate.getHeight() - titleHeight;
                // Dividing the height by 16/9 gives a portrait width of height × 9/16.
                previewWidth = (int) (previewHeight / aspectRatio);
                previewMargin =
                        (int) ((DensityUtils.getScreenWidth(IxsatixApplication.getContext()) - previewWidth) / 2f);
                Log.w("EditComplete", "mPreViewMargin>>>" + previewMargin);
                RelativeLayout.LayoutParams flParams =
                        (RelativeLayout.LayoutParams) getBinding().flVideoTemplate.getLayoutParams();

                // Only the width is overridden; the height keeps whatever the layout defines.
                flParams.width = previewWidth;
                getBinding().flVideoTemplate.setLayoutParams(flParams);

                // These widths replace any sizing done earlier, because setupTemplateView runs
                // before this runnable.
                FrameLayout.LayoutParams ivParams =
                        (FrameLayout.LayoutParams) getBinding().ivVideoTemplate.getLayoutParams();
                ivParams.width = previewWidth;
                getBinding().ivVideoTemplate.setLayoutParams(ivParams);
                // With the pager spanning the screen width, this padding leaves each page
                // previewWidth wide and centred, matching the single preview.
                getBinding().vpImageTemplate.setPadding(previewMargin, 0, previewMargin, 0);
                getBinding().vpImageTemplate.setPageMargin((int) (previewMargin / 2f));
            }
        });

        // A null return means no banner is added. A non-null view is inserted at child index 2 of
        // the root layout.
        View adView = AdManagerHolder.getAdManager().loadLargeBanner(this);
        if (null != adView) {
            getBinding().getRoot().addView(adView, 2);
        }

        // Exposure event for this screen, tagged with a fixed page label string. A materialId of 0
        // is sent as null.
        AnalyticsEvents.exposeWorkShare(
                (materialId == 0 ? null : String.valueOf(materialId)),
                "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875"
        );

        setupTemplateView();
    }

    /**
     * Forwards activity results to ShareManager so its share flows can handle the results returned
     * from other apps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Chooses between two branches. A non-empty filePath shares that single work; otherwise every
     * path in imagePaths is shared.
     */
    @Override
    public void onClick(View v) {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        // For a video, the file's URI goes into the single uri argument and uris stays empty. For
        // an image, the URI goes into uris and the single uri is null. files always holds just
        // filePath, for TikTok.
        if (StringUtils.isNotEmpty(filePath)) {
            Uri uri;
            if (isVideo) {
                uri = FileUriUtils.getUri(EditCompleteShareActivity.this, filePath);
            } else {
                uris.add(FileUriUtils.getUri(EditCompleteShareActivity.this, filePath));
                uri = null;
            }
            files.add(filePath);

            switch (v.getId()) {
                // The preview opens a video player for videos, and the full-screen image viewer on
                // this one file for images.
                case R.id.fl_video_template:
                    //预览作品
                    if (isVideo) {
                        VideoPlayUtils.startVideoPlay(this, filePath);
                    } else {
                        Bundle bundle = new Bundle();
                        ArrayList<String> images = new ArrayList<>();
                        images.add(filePath);
                        bundle.putStringArrayList("imgs", images);
                        bundle.putInt("position", 0);
                        getSupportFragmentManager().beginTransaction()
                                .replace(android.R.id.content, ViewPagerFragment.getInstance(bundle), "ViewPagerFragment")
                                .addToBackStack(null).commit();
                    }
                    break;
                // Each share case passes the same uris and uri to ShareManager, then logs the
                // platform tag alongside the page label.
                case R.id.ll_whatsapp:
                    //分享WhatsApp
                    ShareManager.getInstance().shareMediaToWhatsApp(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "whatsapp"
                    );
                    break;
                case R.id.ll_facebook:
                    //分享Facebook
                    ShareManager.getInstance().shareMedia(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "facebook"
                    );
                    break;
                case R.id.ll_ins:
                    //分享Instagram
                    ShareManager.getInstance().shareMediaToInstagram(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "Instagram"
                    );
                    break;
                // TikTok takes raw file paths rather than URIs, and isVideo chooses between video
                // and image sharing.
                case R.id.ll_tiktok:
                    if (isVideo) {
                        TikTokShare.shareVideos(EditCompleteShareActivity.this, files);
                    } else {
                        TikTokShare.shareImages(EditCompleteShareActivity.this, files);
                    }
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "Tiktok"
                    );
                    break;
                case R.id.ll_more:
                    //更多分享
                    ShareManager.getInstance().shareMediaViaChooser(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "more"
                    );
                    break;
            }
        } else {
            // Here every template image becomes a URI in uris and the single uri stays null. files
            // holds all the paths, for TikTok.
            uris = FileUriUtils.getUris(EditCompleteShareActivity.this, imagePaths);
            files.addAll(imagePaths);
            Uri uri = null;

            switch (v.getId()) {
                case R.id.fl_video_template:
                    //预览作品
                    if (isVideo) {
                        VideoPlayUtils.startVideoPlay(this, filePath);
                    } else {
                        Bundle bundle = new Bundle();
                        ArrayList<String> images = new ArrayList<>();
                        images.add(filePath);
                        bundle.putStringArrayList("imgs", images);
                        bundle.putInt("position", 0);
                        getSupportFragmentManager().beginTransaction()
                                .replace(android.R.id.content, ViewPagerFragment.getInstance(bundle), "ViewPagerFragment")
                                .addToBackStack(null).commit();
                    }
                    break;
                // Shares the whole image list to WhatsApp.
                case R.id.ll_whatsapp:
                    //分享WhatsApp
                    ShareManager.getInstance().shareMediaToWhatsApp(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "whatsapp"
                    );
                    break;
                // Shares the whole image list through ShareManager.shareMedia.
                case R.id.ll_facebook:
                    //分享Facebook
                    ShareManager.getInstance().shareMedia(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "facebook"
                    );
                    break;
                // Shares the whole image list to Instagram.
                case R.id.ll_ins:
                    //分享Instagram
                    ShareManager.getInstance().shareMediaToInstagram(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "Instagram"
                    );
                    break;
                // Sends all the image paths to TikTok.
                case R.id.ll_tiktok:
                    if (isVideo) {
                        TikTokShare.shareVideos(EditCompleteShareActivity.this, files);
                    } else {
                        TikTokShare.shareImages(EditCompleteShareActivity.this, files);
                    }
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "Tiktok"
                    );
                    break;
                // Opens the system chooser with all the image URIs.
                case R.id.ll_more:
                    //更多分享
                    ShareManager.getInstance().shareMediaViaChooser(EditCompleteShareActivity.this, uris, uri);
                    AnalyticsEvents.trackWorkShareAction(
                            (materialId == 0 ? null : String.valueOf(materialId)),
                            "\u4f5c\u54c1\u5bfc\u51fa\u5206\u4eab\u9875",
                            "more"
                    );
                    break;
            }
        }
    }

    /**
     * Releases the ImmersionBar state that onContentReady set up for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
