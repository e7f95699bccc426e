/*
 * Lets the user take decoded QR text from an image and hands it back to the caller. start passes
 * the image path in the intent. setupViews finds the views and binds the listeners, then setupData
 * gives the path to QRCodeIdentificationView and shows a loading dialog that the view's decoder
 * listener later dismisses. Tapping the tip moves the view to another result. Confirm returns the
 * current result as RESULT_OK with a "qrcode_msg" extra, or shows a failure toast when there is
 * none.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.imageedit.qrcode.view.QRCodeIdentificationView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 二维码识别Activity
 */
public class QRCodeIdentificationActivity extends IxsatixActivity {

    private ImageView backButton;
    private TextView confirmButton;
    private QRCodeIdentificationView identificationView;
    private TextView tipView;
    /**
     * Stays null until setupData shows it, which is why dismissLoading checks for null.
     */
    private LoadingDialog loadingDialog = null;

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes whatever result the view holds at this moment, and null or empty counts as
                // no result.
                String decoderResult = identificationView.getDecoderResult();
                if (!TextUtils.isEmpty(decoderResult)) {
                    Intent data = new Intent();
                    data.putExtra("qrcode_msg", decoderResult);
                    setResult(RESULT_OK, data);
                } else {
                    ToastUtils.show(QRCodeIdentificationActivity.this, getString(R.string.mark_qrcode_identification_fail));
                }
                // Finishes in both branches, so after a failed identification no result is set and
                // the caller gets the default RESULT_CANCELED.
                finish();
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                identificationView.nextResult();
            }
        });
        // In this class, the decoder listener is the only place that dismisses the loading dialog
        // shown in setupData, on both success and error.
        identificationView.setOnQRCodeDecoderListener(new QRCodeIdentificationView.DecoderListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable error) {
                dismissLoading();
                Logger.error("QRCodeIdentificationAct", error);
                ToastUtils.show(QRCodeIdentificationActivity.this, getString(R.string.mark_qrcode_identification_fail));
            }
        });
    }

    /**
     * The caller receives the decoded text in onActivityResult under requestCode, as the
     * "qrcode_msg" extra.
     */
    public static void start(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, QRCodeIdentificationActivity.class);
        intent.putExtra("image_path", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showLoading(String message) {
        loadingDialog = new LoadingDialog(this, message, 0);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_identification;
    }

    @Override
    protected void setupData() {
        // Uses identificationView, which is only assigned in setupViews, so setupViews must have
        // run first.
        String imagePath = getIntent().getStringExtra("image_path");
        identificationView.setImagePath(imagePath);
        showLoading(getString(R.string.mark_qrcode_identification_loading));
    }

    @Override
    protected void setupViews() {
        backButton = findViewById(R.id.iv_qrcode_identification_back);
        confirmButton = findViewById(R.id.tv_qrcode_identification_confirm);
        identificationView = findViewById(R.id.qrcode_identification_view);
        tipView = findViewById(R.id.tv_qrcode_identification);
        bindListeners();
    }
}
