/*
 * Collects QR code content in one of two modes, picked by the "input_type" extra, and returns it
 * as RESULT_OK with a "qrcode_msg" extra. In link mode the trimmed text is returned directly, and
 * tip views insert preset fragments or clipboard text at the cursor. In the other mode the text is
 * sent as a username in an HTTP request, the response image is decoded with GDCodeBar, and the
 * first decoded text is returned. A loading dialog covers the request, and the cancelled flag lets
 * a cancel of that dialog discard the response that arrives later.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.imageedit.util.TextContentUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.api.MattingRepository;
import com.ixsatix.qrcode.DecodeCallback;
import com.ixsatix.qrcode.GDCodeBar;
import com.ixsatix.qrcode.decode.DecodeResult;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 二维码信息编辑Activity
 */
public class QRCodeMsgEditActivity extends IxsatixActivity {

    private ImageView backView;
    private EditText msgEdit;
    private Button generateButton;

    private TextView tipHttp;
    private TextView tipHttps;
    private TextView tipWww;
    private TextView tipCom;
    private TextView tipCn;
    private TextView tipPaste;
    /**
     * True for link input; it is read from the intent in getLayoutId and defaults to true when the
     * extra is missing.
     */
    private boolean linkMode;
    private LoadingDialog loadingDialog;
    // 加载框被取消后，忽略随后到达的网络返回
    private boolean cancelled;

    private void bindBasicViews() {
        backView = findViewById(R.id.iv_qrcode_msg_back);
        msgEdit = findViewById(R.id.et_qrcode_msg);
        generateButton = findViewById(R.id.btn_qrcode_msg_generate);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, input that is only whitespace counts as empty and just
                // shows the input toast.
                String msg = msgEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    if (linkMode) {
                        finishWithResult(msg);
                    } else {
                        fetchWechatQrcode(msg);
                    }
                } else {
                    ToastUtils.show(QRCodeMsgEditActivity.this.getString(R.string.mark_qrcode_input_detection));
                }
            }
        });
    }

    public static void start(Activity activity, int requestCode, boolean linkMode) {
        Intent intent = new Intent(activity, QRCodeMsgEditActivity.class);
        intent.putExtra("input_type", linkMode);
        activity.startActivityForResult(intent, requestCode);
    }

    private void insertText(String content) {
        // Empty or null text, such as an empty clipboard, leaves the field untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Inserts at the cursor, or at the start of a selection without replacing it. setupViews
        // places the cursor at the end, so the index starts out valid.
        int index = msgEdit.getSelectionStart();
        msgEdit.getText().insert(index, content);
    }

    private void decodeResponse(Response response) {
        try {
            // Reads the whole response body into memory before decoding it as a bitmap.
            InputStream is = new ByteArrayInputStream(response.body().bytes());
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            GDCodeBar.decode(bitmap, null, false, new DecodeCallback() {
                @Override
                public void onSuccess(List<DecodeResult> results) {
                    // Only the first decoded result is used, and a null or empty list is handled
                    // as a failure.
                    if (results != null && !results.isEmpty()) {
                        finishWithResult(results.get(0).getText());
                    } else {
                        onDecodeFailed();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onDecodeFailed();
                }
            }, GDCodeBar.DecodeType.Both);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while reading the body dismisses the loading dialog and shows the same
            // toast as a decode failure.
            onDecodeFailed();
        }
    }

    private void bindTipViews() {
        tipHttp = findViewById(R.id.tv_qrcode_msg_tip_http);
        tipHttps = findViewById(R.id.tv_qrcode_msg_tip_https);
        tipWww = findViewById(R.id.tv_qrcode_msg_tip_www);
        tipCom = findViewById(R.id.tv_qrcode_msg_tip_com);
        tipCn = findViewById(R.id.tv_qrcode_msg_tip_cn);
        tipPaste = findViewById(R.id.tv_qrcode_msg_tip_paste);

        tipHttp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(getString(R.string.mark_qrcode_msg_tip_http));
            }
        });
        tipHttps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(getString(R.string.mark_qrcode_msg_tip_https));
            }
        });
        tipWww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(getString(R.string.mark_qrcode_msg_tip_www));
            }
        });
        tipCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(getString(R.string.mark_qrcode_msg_tip_com));
            }
        });
        tipCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(getString(R.string.mark_qrcode_msg_tip_cn));
            }
        });
        tipPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertText(TextContentUtils.getClipboardText(QRCodeMsgEditActivity.this));
            }
        });
    }

    private void finishWithResult(String msg) {
        Intent data = new Intent();
        // Uses the same "qrcode_msg" key as QRCodeIdentificationActivity, so a caller can read
        // either screen's result the same way.
        data.putExtra("qrcode_msg", msg);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onDecodeFailed() {
        // Dismisses the dialog before showing the toast. Failures of the request, of reading the
        // body and of decoding all end here.
        dismissLoading();
        ToastUtils.show(QRCodeMsgEditActivity.this, getString(R.string.mark_qrcode_input_wechat_fail));
    }

    private void fetchWechatQrcode(String msg) {
        // Appends the trimmed input unchanged as the username query value.
        String url = "https://open.weixin.qq.com/qr/code?username=" + msg;
        // showLoading clears cancelled before the request is queued, so a cancel left over from an
        // earlier request does not drop this one.
        showLoading();
        // Sent through the HTTP client shared by MattingRepository, with
        // FirebasePerfOkHttpClient.enqueue wrapping the asynchronous call for Firebase Performance
        // monitoring.
        FirebasePerfOkHttpClient.enqueue(MattingRepository.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()),
                new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                onDecodeFailed();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // A response that arrives after the user cancelled the dialog is ignored, and the
                // flag is reset for the next request.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                decodeResponse(response);
            }
        });
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this, R.string.tool_loading_hint, 0);
        loadingDialog.setShowCancelDelayed(true);
        cancelled = false;
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only records the cancel; the pending request still runs to the end, and
                // onResponse discards its response.
                cancelled = true;
            }
        });
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        // linkMode is assigned here because the layout depends on it, and setupViews reads it
        // afterwards.
        linkMode = getIntent().getBooleanExtra("input_type", true);
        return linkMode ? R.layout.activity_qrcode_msg_link_edit : R.layout.activity_qrcode_msg_wechat_edit;
    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {
        bindBasicViews();
        if (linkMode) {
            bindTipViews();
            // Places the cursor after any existing text so that tip inserts append at the end.
            msgEdit.setSelection(msgEdit.getText().length());
        }
    }
}
