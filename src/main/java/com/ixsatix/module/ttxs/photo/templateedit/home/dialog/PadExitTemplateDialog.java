/*
 * A dialog with an ok and a cancel button that cannot be closed by the back key or a touch
 * outside, so closing goes through the buttons.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixsatix.module.ttxs.photo.template.R;
import com.evrinia.component.album.SkipFrequentlyClickListener;

/**
 * pad 端模版处理时，返回的提示框
 */
public class PadExitTemplateDialog extends Dialog {
    private Button cancelButton;
    private Button okButton;
    /**
     * Notified only on cancel; it may be null.
     */
    private View.OnClickListener clickListener;


    public PadExitTemplateDialog(Context context) {
        super(context, R.style.pop_dialog);
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
    }

    /**
     * Both buttons close the dialog, but only the cancel button forwards to the external listener.
     * Clicks go through SkipFrequentlyClickListener.
     */
    private void initListeners() {
        okButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(okButton);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pad_exit_template);
        // Without these two calls a tap outside or the back key would close the dialog and skip
        // the buttons' handling.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // setContentView must come first, because initViews finds the buttons in this layout, and
        // initListeners needs the buttons initViews finds.
        initViews();
        initListeners();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
