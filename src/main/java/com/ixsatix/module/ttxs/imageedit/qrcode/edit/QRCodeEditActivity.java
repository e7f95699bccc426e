/*
 * Edits a QR code element model and returns it to the caller. The model arrives as a serializable
 * extra. initData scales it down to a 180 dp preview, turns its watermark off for previewing, and
 * renders it through QRCodeGenerator into the preview image. QR content comes back from the
 * message and identification screens, and an avatar from the crop screen, each through
 * onActivityResult, and every change renders the preview again. All reads and writes of the
 * model's fields go through the presenter. Confirm saves the rendered bitmap, undoes the preview
 * scale, restores the watermark flag and returns the model, while download saves a watermarked
 * copy to the gallery.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.base.ActionListener;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.thread.ThreadPoolManager;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseActivity;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.home.PainterInfoFactory;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.helper.EditorHelper;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeEditActivity extends PhotoEditBaseActivity implements QRCodeEditContract.View {
    private TextView uploadPicView;
    private TextView wechatView;
    private TextView linkView;

    private TextView addAvatarView;

    private LinearLayout avatarLayout;
    private ImageView squareAvatarView;
    private ImageView circleAvatarView;
    private TextView replaceAvatarView;
    private ImageView deleteAvatarView;

    private EditText noteEdit;

    private TextView downloadView;
    private ImageView resultImage;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Element being edited; initData scales it for the preview, and confirm undoes that scaling
     * before returning it.
     */
    private QRCodeGroupElementModel qrCodeModel;
    /**
     * Latest successful render; confirm saves this bitmap to a file and points the model at it.
     */
    private Bitmap qrCodeBitmap;

    private LoadingDialog loadingDialog;

    /**
     * Watermark flag the model arrived with. The model keeps its own flag off while editing, and
     * it is put back only for a download render and on confirm.
     */
    private boolean watermarkEnabled;

    /**
     * Source of the QR content for statistics: -1 if none was chosen, 0 for a picture upload, 1
     * for wechatView, 2 for linkView. Each click handler sets it before opening the next screen.
     */
    private int uploadType = -1;

    /**
     * Avatar action for statistics: -1 untouched, 0 deleted, 1 set.
     */
    private int iconType = -1;

    /**
     * Factor applied to the model in initData to fit the preview; confirm applies its reciprocal,
     * so the two must stay paired.
     */
    private float scale = 1f;

    public static void start(Activity activity, QRCodeGroupElementModel model, int requestCode) {
        Intent intent = new Intent(activity, QRCodeEditActivity.class);
        intent.putExtra("qrcode_model", model);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Applies an avatar path, which is stored with setAvatarPath. An empty or null path hides the
     * avatar controls and clears the shape; otherwise the controls show and the currently selected
     * shape is written. In both cases the preview is rendered again.
     */
    private void updateNote(String note) {
        if (TextUtils.isEmpty(note)) {
            hideAvatarLayout();
            ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).setAvatarShape(qrCodeModel, null);
        } else {
            // Marks an avatar as set for statistics; the delete handler instead sets iconType to 0
            // before passing null here.
            iconType = 1;
            showAvatarLayout();
            refreshAvatarShape();
        }
        ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).setAvatarPath(qrCodeModel, note);
        refreshPreview();
    }

    /**
     * "upload" is always present (-1 if no source was chosen), "icon" only once an avatar was set
     * or deleted, and "note" only when the note text changed. A JSON error is printed and the
     * partial object is still sent. For example, choosing a link, deleting the avatar and keeping
     * the note gives {"upload":2,"icon":0}.
     */
    private void reportStatistics(boolean isNoteChanged) {
        JSONObject logObject = new JSONObject();
        try {
            logObject.put("upload", uploadType);
            if (iconType >= 0) {
                logObject.put("icon", iconType);
            }
            if (isNoteChanged) {
                logObject.put("note", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageMarkStatisticUtils.trackQrCodeAction(logObject.toString());
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the editor through EditorHelper and closes without setting a result.
                exitEditor();
                finish();
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Download needs a model with non-empty QR content. It renders a fresh bitmap with
                // the original watermark flag switched on for this render only, and both callbacks
                // switch the flag off again so the preview state is unchanged afterwards.
                if (qrCodeModel == null || TextUtils.isEmpty(((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getQRContent(qrCodeModel))) {
                    com.ixsatix.foundations.framework.toast.ToastUtils.show(getString(R.string.mark_qrcode_no_msg));
                    return;
                }

                qrCodeModel.setWatermarkEnable(watermarkEnabled);
                QRCodeGenerator qrCodeGenerator = new QRCodeGenerator(qrCodeModel);
                qrCodeGenerator.buildQRCodeBitmap(new QRCodeGenerator.OnQRCodeGeneratorListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        qrCodeModel.setWatermarkEnable(false);

                        // Names the file by the current time in milliseconds, then notifies the
                        // gallery so the image shows up there.
                        String imagePath = StoragePaths.storageDir + System.currentTimeMillis() + ".png";
                        FileUtils.saveBitmap(bitmap, imagePath, true);
                        ImageUtils.notifyGallery(IxsatixApplication.getContext(), imagePath);

                        com.ixsatix.foundations.framework.toast.ToastUtils.show(getString(R.string.mark_save_image_to_gallery));
                        ImageMarkStatisticUtils.trackQrCodeDownload();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        qrCodeModel.setWatermarkEnable(false);
                        com.ixsatix.foundations.framework.toast.ToastUtils.show(getString(R.string.mark_qrcode_no_msg));
                    }
                });
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrCodeModel == null || TextUtils.isEmpty(((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getQRContent(qrCodeModel))) {
                    com.ixsatix.foundations.framework.toast.ToastUtils.show(getString(R.string.mark_qrcode_no_msg));
                    return;
                }

                // Confirm also needs a rendered preview; if no render has succeeded yet, the click
                // is ignored without a message.
                if (qrCodeBitmap == null) {
                    return;
                }

                showLoading();

                ThreadPoolManager.getInstance().execute("rotate-crop-bitmap", "image-mark", new Runnable() {
                    @Override
                    public void run() {
                        // The comparison must run before setNote overwrites the stored note, or
                        // the note would always count as unchanged. The edit text is trimmed both
                        // for the comparison and for the stored value.
                        boolean isNoteChanged = !TextUtils.equals(((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getNote(qrCodeModel), noteEdit.getText().toString().trim());
                        ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).setNote(qrCodeModel, noteEdit.getText().toString().trim());

                        // Writes the preview bitmap to a time-named file in the QR temp directory
                        // and makes it the model's image URL.
                        String qrcodePath = com.ixsatix.painter.editor.constant.StoragePaths.qrcodeTempDir + System.currentTimeMillis() + ".png";
                        FileUtils.saveBitmap(qrCodeBitmap, qrcodePath, true);

                        qrCodeModel.setImageUrl(qrcodePath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Undo the preview scaling before handing the model back
                                float actualScale = 1 / scale;
                                // Example: with a scale of 0.5 from initData, actualScale is 2,
                                // which restores the model to its incoming size before it is
                                // returned.
                                qrCodeModel.onParentScale(actualScale, actualScale);

                                // Restores the incoming watermark flag, since initData switched it
                                // off on the model.
                                qrCodeModel.setWatermarkEnable(watermarkEnabled);
                                Intent intent = new Intent();
                                intent.putExtra("qrcode_model", qrCodeModel);
                                setResult(RESULT_OK, intent);
                                hideLoading();
                                finish();
                            }
                        });

                        // Sent from the pool thread after the UI work has been posted,
                        // independently of the result and finish.
                        reportStatistics(isNoteChanged);
                    }
                });
            }
        });

        uploadPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMarkLauncher.openImagePicker(QRCodeEditActivity.this, new ItemSelectListener() {
                    @Override
                    public void onItemSelect(Activity activity, List<String> list, boolean fromCamera, String source) {
                        if (list != null && !list.isEmpty()) {
                            uploadType = 0;
                            // Request code 888 brings the identified content back through
                            // onActivityResult as the QR content.
                            QRCodeIdentificationActivity.start(QRCodeEditActivity.this, list.get(0), 888);
                        }
                    }

                    @Override
                    public void onItemUnSelect(Activity activity, List<String> list, boolean fromCamera, String source) {

                    }
                });
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadType = 1;
                // Both message buttons use request code 666 and differ only in the boolean (false
                // here, true for linkView); their results come back through the same branch.
                QRCodeMsgEditActivity.start(QRCodeEditActivity.this, 666, false);
            }
        });

        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadType = 2;
                QRCodeMsgEditActivity.start(QRCodeEditActivity.this, 666, true);
            }
        });

        addAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMarkLauncher.openImagePicker(QRCodeEditActivity.this, new ItemSelectListener() {
                    @Override
                    public void onItemSelect(Activity activity, List<String> list, boolean fromCamera, String source) {
                        if (list != null && !list.isEmpty()) {
                            // Request code 777 brings back "avatar_path"; the pixel limit is
                            // passed on to the crop screen, which hands it to cropAndSave.
                            QRCodeAvatarCropActivity.startFromActivity(QRCodeEditActivity.this, list.get(0), 360000, 777);
                        }
                    }

                    @Override
                    public void onItemUnSelect(Activity activity, List<String> list, boolean fromCamera, String source) {

                    }
                });
            }
        });

        replaceAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMarkLauncher.openImagePicker(QRCodeEditActivity.this, new ItemSelectListener() {
                    @Override
                    public void onItemSelect(Activity activity, List<String> list, boolean fromCamera, String source) {
                        if (list != null && !list.isEmpty()) {
                            // Same flow as adding an avatar; updateNote then replaces the old path
                            // with the new one.
                            QRCodeAvatarCropActivity.startFromActivity(QRCodeEditActivity.this, list.get(0), 360000, 777);
                        }
                    }

                    @Override
                    public void onItemUnSelect(Activity activity, List<String> list, boolean fromCamera, String source) {

                    }
                });
            }
        });

        squareAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shape already selected does nothing, which avoids a needless render;
                // the two shape views are kept mutually exclusive.
                if (squareAvatarView.isSelected()) {
                    return;
                }

                squareAvatarView.setSelected(true);
                circleAvatarView.setSelected(false);

                refreshAvatarShape();
                refreshPreview();
            }
        });

        circleAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleAvatarView.isSelected()) {
                    return;
                }

                circleAvatarView.setSelected(true);
                squareAvatarView.setSelected(false);

                refreshAvatarShape();
                refreshPreview();
            }
        });

        deleteAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconType = 0;
                updateNote(null);
            }
        });
    }

    private void exitEditor() {
        EditorHelper.exitEditor(this);
    }

    private void showAvatarLayout() {
        avatarLayout.setVisibility(View.VISIBLE);
        addAvatarView.setVisibility(View.GONE);
    }

    private void hideAvatarLayout() {
        avatarLayout.setVisibility(View.GONE);
        addAvatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Selection decides the stored value: "rect" when the square is selected, otherwise "round".
     */
    private void refreshAvatarShape() {
        ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).setAvatarShape(qrCodeModel, squareAvatarView.isSelected() ? "rect" : "round");
    }

    /**
     * Rendering reports back through the listener. Only a successful render replaces qrCodeBitmap
     * and the preview image; a failure leaves the previous bitmap in place, and confirm would then
     * save that one.
     */
    private void refreshPreview() {
        QRCodeGenerator qrCodeGenerator = new QRCodeGenerator(qrCodeModel);
        qrCodeGenerator.buildQRCodeBitmap(new QRCodeGenerator.OnQRCodeGeneratorListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                qrCodeBitmap = bitmap;
                resultImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; exceptions are caught and printed.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, R.string.mark_generate_loading, 0);
                loadingDialog.setSource("Add_Filter_in_PicEdit");
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createPresenter delegates here, and every call site casts getPresenter() back to
     * QRCodeEditPresenter, so any replacement must extend that class.
     */
    public QRCodeEditContract.QRCodeEditPresenter newPresenter() { return new QRCodeEditDataAccessor();}

    @Override
    public ActionListener createPresenter() {
        return newPresenter();
    }

    /**
     * A missing model shows a toast and closes the screen. noteEdit and the avatar views are
     * filled here, so setupViews must already have bound them.
     */
    protected void initData() {
        qrCodeModel = (QRCodeGroupElementModel) getIntent().getSerializableExtra("qrcode_model");
        if (qrCodeModel == null) {
            com.ixsatix.foundations.framework.toast.ToastUtils.show(getString(R.string.mark_qrcode_no_msg));
            finish();
            return;
        }

        watermarkEnabled = qrCodeModel.isWatermarkEnable();
        // Keeps the watermark out of preview renders and out of the bitmap saved on confirm; the
        // original flag is held in watermarkEnabled.
        qrCodeModel.setWatermarkEnable(false);

        noteEdit.setText(((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getNote(qrCodeModel));

        if (!TextUtils.isEmpty(((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getAvatarPath(qrCodeModel))) {
            showAvatarLayout();
        }
        String avatarShape = ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).getAvatarShape(qrCodeModel);
        // "oval" and "round" both select the circle, and any other value, including null, selects
        // the square; refreshAvatarShape then writes "rect" or "round" back.
        if ("oval".equals(avatarShape) || "round".equals(avatarShape)) {
            circleAvatarView.setSelected(true);
        } else {
            squareAvatarView.setSelected(true);
        }

        // Scale the model so that it fits the preview area
        int previewSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 180f);
        // scale = preview pixels / canvas scale / model width. For example, 540 preview pixels, a
        // canvas scale of 1 and a model width of 1080 give 0.5, so the model is halved for the
        // preview.
        scale = previewSize / PainterInfoFactory.createColorCanvas("#00000000", previewSize, previewSize, previewSize, previewSize, true).getScale() / qrCodeModel.getWidth();
        qrCodeModel.onParentScale(scale, scale);

        refreshAvatarShape();
        refreshPreview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 666 and 888 both deliver "qrcode_msg", which becomes the QR content, and 777
            // delivers the cropped avatar path. Cancelled results change nothing.
            if (requestCode == 666 || requestCode == 888) {
                String message = data.getStringExtra("qrcode_msg");
                ((QRCodeEditContract.QRCodeEditPresenter) getPresenter()).setQRContent(qrCodeModel, message);

                refreshPreview();
            } else if (requestCode == 777) {
                updateNote(data.getStringExtra("avatar_path"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills views and renders the preview, so it must run once setupViews has bound
        // the views.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if the screen goes away while confirm is still running.
        hideLoading();
    }

    @Override
    protected void setupData() {
        super.setupData();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        downloadView = (TextView) findViewById(R.id.tv_qrcode_download);
        resultImage = (ImageView) findViewById(R.id.iv_qrcode_result_pic);
        cancelView = (TextView) findViewById(R.id.tv_qrcode_cancel);
        confirmView = (TextView) findViewById(R.id.tv_qrcode_confirm);
        uploadPicView = (TextView) findViewById(R.id.tv_qrcode_pic_upload);
        wechatView = (TextView) findViewById(R.id.tv_qrcode_wechat);
        linkView = (TextView) findViewById(R.id.tv_qrcode_link);
        addAvatarView = (TextView) findViewById(R.id.tv_qrcode_add_avatar);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_qrcode_avatar);
        squareAvatarView = (ImageView) findViewById(R.id.iv_qrcode_avatar_square);
        circleAvatarView = (ImageView) findViewById(R.id.iv_qrcode_avatar_circle);
        replaceAvatarView = (TextView) findViewById(R.id.tv_qrcode_replace_avatar);
        deleteAvatarView = (ImageView) findViewById(R.id.iv_qrcode_delete_avatar);
        noteEdit = (EditText) findViewById(R.id.et_qrcode_note);

        // Listeners are bound only after every view field is assigned, because the handlers use
        // those fields.
        bindListeners();
    }
}
