/*
 * Full-screen dialog with photograph, matting and cancel buttons. Clicking any button forwards
 * photograph or matting to the callback given at construction and then closes the dialog, and
 * show(FragmentManager) displays it under a fixed tag.
 */
package com.ixsatix.module.ttxs.photoedit.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;
import com.ixsatix.module.ttxs.photoedit.R;

public class PadTemplatePhotoCameraDialog extends BaseDialogFragment {

    private static final String TAG = "PadTemplatePhotoCameraDialog";
    private PhotoCameraCallback mCallback;

    public PadTemplatePhotoCameraDialog() {
    }

    /**
     * The callback is held only in this field, so a dialog made without one still opens and closes
     * but reports no choice.
     */
    public PadTemplatePhotoCameraDialog(PhotoCameraCallback callback) {
        mCallback = callback;

    }

    public static PadTemplatePhotoCameraDialog newInstance(PhotoCameraCallback callback) {
        return new PadTemplatePhotoCameraDialog(callback);
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pad_template_photo_camera;
    }

    @Override
    protected void initListener(View view) {
        // All three buttons go to this dialog's own onClick. btn_cancel has no branch there, so it
        // only dismisses.
        view.findViewById(R.id.btn_photograph).setOnClickListener(this);
        view.findViewById(R.id.btn_matting).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected int getPanelViewId() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A null callback skips both branches, and the dialog is still dismissed for any click.
        if (null != mCallback) {
            if (id == R.id.btn_photograph) {
                mCallback.onPhotograph();
            } else if (id == R.id.btn_matting) {
                mCallback.onMatting();
            }
        }
        dismiss();
    }

    @Override
    protected void setWindowLayoutParam(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions match the parent, so the window fills the screen and the centre gravity
        // keeps it centred.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void show(FragmentManager manager) {
        // TAG is used as the fragment tag for every show through this overload.
        show(manager, TAG);
    }


    public interface PhotoCameraCallback {
        void onPhotograph();

        void onMatting();
    }

}
