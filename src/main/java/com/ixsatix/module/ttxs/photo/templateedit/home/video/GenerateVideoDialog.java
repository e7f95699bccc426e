/*
 * Full-screen dialog fragment that shows a percentage text and a SquareProgress outline while a
 * video is generated, with a cancel button that dismisses it. The caller sets a ViewInfo before
 * showing it. On tablets, onCreateDialog shifts that ViewInfo by the added top padding, and the
 * view is then inflated for iniView to hand to the progress view. setProgress updates both widgets
 * once they exist. The DismissListener is told when the dialog is closed through dismiss or when
 * the fragment is destroyed while its Dialog is still held; it is cleared on detach.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.common.base.BaseDialogFragment;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.lang.reflect.Field;

/**
 * 生成视频Dialog
 */
public class GenerateVideoDialog extends BaseDialogFragment {

    public static final String GENERATE = "generate_video_dialog";

    private Context mContext;

    private Dialog mDialog;

    private DismissListener listener;

    private TextView progressTextView;

    private View view;

    private SquareProgress mSquareProgressView;

    private ViewInfo viewInfo;

    /**
     * Runs from onCreateView, after onCreateDialog has inflated view; DialogFragment creates its
     * dialog before the view, so view is non-null here.
     */
    private void iniView(View view) {
        progressTextView = view.findViewById(R.id.generate_process);
        TextView cancelTextView = view.findViewById(R.id.generate_cancel);
        mSquareProgressView = view.findViewById(R.id.square_progress_view);
        //初始化数据
        mSquareProgressView.setViewInfo(viewInfo);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            // 未关联FragmentManager时直接返回
            return;
        }
        // Closing the Dialog first lets the listener fire, and it fires only if the dialog was
        // still showing. Then the fragment is removed without requiring saved state.
        dismiss(false);
        super.dismissAllowingStateLoss();
    }

    public void dismiss(boolean bDismissFromDestroy) {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                // A close triggered from destruction skips the callback; clearing mDialog
                // afterwards stops onDestroy from notifying a second time.
                if (!bDismissFromDestroy && listener != null) {
                    listener.onDismiss();
                }
            }
            mDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog and its content are built by hand from the attached context, and view is kept
        // so iniView can bind it later.
        mDialog = new Dialog(mContext, R.style.Guide_Style);
        view = LayoutInflater.from(mContext).inflate(R.layout.photo_tmeplate_generate_video_dialog, null);

        // 平板设备上调整padding, 并修正viewInfo的上下位置
        if (TabletChecker.isPadDevice((Activity) mContext)) {
            Resources resources = IxsatixApplication.getContext().getResources();
            view.setPadding(
                    view.getPaddingLeft(),
                    resources.getDimensionPixelSize(R.dimen.photo_edit_pad_float_toolbar_height),
                    resources.getDimensionPixelSize(R.dimen.template_pad_operate_bar_size),
                    view.getPaddingBottom()
            );
            if (viewInfo != null) {
                // The ViewInfo rectangle is moved up by the new top padding so it stays aligned
                // with the padded content. For example, with a padding of 120px a top of 400
                // becomes 280.
                viewInfo.setTop(viewInfo.getTop() - view.getPaddingTop());
                viewInfo.setBottom(viewInfo.getBottom() - view.getPaddingTop());
            }
        }
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);

        // Widening the window to MATCH_PARENT must follow setContentView; otherwise the dialog
        // keeps its default wrapped size.
        initDialogWindow(mDialog);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iniView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mDialog != null) {
            if (null != listener) {
                // mDialog is still set only if dismiss(boolean) never ran, so here the listener
                // receives its one notification on destruction.
                listener.onDismiss();
            }
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        listener = null;
    }


    public void setOnDismissListener(DismissListener dismissListener) {
        listener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setProgress(int progress) {
        if (progressTextView != null && mSquareProgressView != null) {
            progressTextView.setText(progress + "%");
            // Progress is a percentage while SquareProgress expects a fraction: 45 shows "45%" and
            // draws 0.45 of the outline. Before the views are bound the call does nothing.
            mSquareProgressView.setCurProgress(progress * 0.01);
        }
    }

    public void setViewInfo(ViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    @Override
    public void showAllowingLoss(FragmentManager fragmentManager, String tag) {
        try {
            // These are the same private DialogFragment flags that show() sets before adding the
            // fragment, so the fragment behaves as shown when it is committed with state loss
            // allowed.
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);

            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (Exception t) {
            // If the fields cannot be reached, the normal show() is used instead, and any
            // exception from it is reported rather than thrown.
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                ShadowManager.getCrashReportBridge().postCatchedException(e);
            }
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
