/*
 * A two-button confirmation dialog: the message and OK label stored before creation are applied in
 * onCreate. Each button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.evrinia.daydaytobusiness.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatix.ab.R;

public class EditExitDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private String message;
    private String okText;

    public EditExitDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListeners(View.OnClickListener okListener, View.OnClickListener cancelListener) {
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    /**
     * Copied to the view only in onCreate, so calling this after the dialog is created does not
     * change the shown text; setOkText behaves the same way.
     */
    public void setMessage(String message) {
        this.message = message;

    }

    public void setOkText(String ok) {
        this.okText = ok;
    }

    /**
     * The matching listener runs first, and then any click routed here dismisses the dialog,
     * including ids that match neither button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            if (okListener != null)
                okListener.onClick(v);
        } else if (id == R.id.cancel) {
            if (cancelListener != null)
                cancelListener.onClick(v);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_exit);
        messageView = findViewById(R.id.msg);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        // An empty or null value leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
