/*
 * Crop screen for a local picture, used for a logo. It opens the file named by the
 * select_phoneItems extra in a CropImageView, and when the user taps the completed title it hands
 * the cropped bitmap back through the static PhotoEditCacheData.imageCache field rather than the
 * result intent.
 */
package com.ixsatix.module.ttxs.photoedit.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.module.ttxs.photoedit.PhotoEditCacheData;
import com.ixsatix.module.ttxs.photoedit.R;
import com.evrinia.daydaytobusiness.view.crop.CropImageView;

import java.io.File;

public class LogoCropActivity extends IxsatixActivity {

    public CropImageView cropView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logo_crop;
    }

    @Override
    protected void setupViews() {
        // Tablets are locked to landscape, other devices to portrait.
        setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fitImmersionBar(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        String filePath = getIntent().getStringExtra("select_phoneItems");
        // An empty or missing path closes the screen at once, before any image is loaded.
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        loadImage(filePath);
    }

    @Override
    protected void setupData() {
    }

    private void initActionBar() {
        findViewById(R.id.rl_actionbar).setBackgroundColor(getResources().getColor(R.color.black));
        ImageView backImg = (ImageView) findViewById(R.id.img_title_left);
        backImg.setImageResource(R.drawable.ic_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.actionbar_divideline).setVisibility(View.GONE);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(R.string.mark_crop_title);
        titleTextView.setTextColor(Color.WHITE);
        TextView rightTitleTV = (TextView) findViewById(R.id.tv_rightTitle_txt);
        rightTitleTV.setText(R.string.mark_completed);
        rightTitleTV.setTextColor(Color.WHITE);
        rightTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    /**
     * 保存裁切后的logo
     */
    protected void saveCrop() {
        // The result intent carries no data, so after RESULT_OK the caller must read
        // PhotoEditCacheData.imageCache, which keeps the bitmap until it is replaced.
        PhotoEditCacheData.imageCache = cropView.getCroppedBitmap();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 传入需要裁剪的本地图片路径
     */
    public void loadImage(String filePath) {
        // Repeats the empty check so a direct call with an empty path does nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The path is turned into a file Uri for CropImageView.setBackground.
        cropView.setBackground(Uri.fromFile(new File(filePath)));
    }
}
