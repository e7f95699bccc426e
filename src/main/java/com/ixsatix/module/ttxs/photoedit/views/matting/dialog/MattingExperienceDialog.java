/*
 * Shows a small confirm-or-cancel dialog about matting. Cancel only closes it. Confirm calls the
 * optional listener and then closes. Callers set the listener with the chaining setter and open
 * the dialog through show(FragmentManager), which uses a fixed tag and ignores the call while this
 * instance is already added.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.module.ttxs.photoedit.R;

public class MattingExperienceDialog extends DialogFragment {
    private static final String TAG = "MattingExperienceDialog";

    private ImageView ivMattingExperienceCancel;
    private TextView tvMattingExperienceConfirm;

    public String getFragmentTag() {
        return TAG;
    }

    protected int getLayoutRes() {
        return R.layout.dialog_matting_experience;
    }

    protected void bindView(@NonNull View view) {

        tvMattingExperienceConfirm = view.findViewById(R.id.tv_mattingExperience_confirm);
        ivMattingExperienceCancel = view.findViewById(R.id.iv_mattingExperience_cancel);

        ivMattingExperienceCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvMattingExperienceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, confirm behaves like cancel.
                if (mDialogListener != null)
                    mDialogListener.onConfirm();
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close it, so it closes only through the two buttons or the back key.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    /**
     * Returns this for chaining, e.g. new
     * MattingExperienceDialog().setOnMattingExperienceDialogListener(l).show(fm).
     */
    public MattingExperienceDialog setOnMattingExperienceDialogListener(MattingDialogListener dialogListener) {
        mDialogListener = dialogListener;
        return this;
    }

    private MattingDialogListener mDialogListener;

    public interface MattingDialogListener {
        void onConfirm();
    }

    /**
     * isAdded is true once an earlier show attached this instance, so repeated calls before
     * dismissal add nothing.
     */
    public void show(@NonNull FragmentManager manager) {
        // 防止fragment重复显示
        if (isAdded()) {
            return;
        }

        // Uses the fixed TAG, so every instance is added under the same fragment tag.
        show(manager, getFragmentTag());
    }

}
