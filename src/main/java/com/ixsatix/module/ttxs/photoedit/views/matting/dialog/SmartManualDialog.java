/*
 * A two-button confirmation dialog with an optional message. Callers set the message and the
 * listeners before the dialog is first shown, because onCreate reads them only once, when it
 * builds the view. Either button runs its listener, if one is set, and then closes the dialog.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixsatix.module.ttxs.photoedit.R;

public class SmartManualDialog extends Dialog implements View.OnClickListener {

    private TextView msgText;
    private Button okButton;
    private Button cancelButton;

    private String message;
    private View.OnClickListener okListener, cancelListener;

    public SmartManualDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListeners(View.OnClickListener okListener, View.OnClickListener cancelListener) {
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    /**
     * The message is applied only in onCreate, so setting it after the dialog has been created
     * does not change the shown text. A null or empty message leaves the layout's own text in
     * place.
     */
    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            if (okListener != null) okListener.onClick(v);
        } else if (id == R.id.cancel) {
            if (cancelListener != null) cancelListener.onClick(v);
        }
        // Every click that reaches here closes the dialog after its listener has run, so the ok
        // and cancel listeners do not need to dismiss it themselves.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_manual_dialog);

        msgText = findViewById(R.id.msg);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);

        if (!TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
