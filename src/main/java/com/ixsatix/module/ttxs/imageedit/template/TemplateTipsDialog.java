/*
 * A dialog fragment with cancel and OK buttons, whose panel animates in when the views are created
 * and animates out before the dialog is dismissed. initViews finds the panel and creates the two
 * animators. startEnterAnimation hides the panel and then posts the show animation onto it. Either
 * button starts the exit animation, dismisses only when that animation ends, and meanwhile
 * notifies the optional ActionListener at once. setWindowLayoutParam places the window one way on
 * tablets and another way on phones.
 */
package com.ixsatix.module.ttxs.imageedit.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.animation.AnimatorUtils;
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;

public class TemplateTipsDialog extends BaseDialogFragment {
    /**
     * Also serves as the fragment tag when the dialog is shown through show(FragmentManager).
     */
    private static final String TAG = "TemplateTipsDialog";
    /**
     * Optional; stays null unless setClickListner was called, and each click checks for null
     * before notifying.
     */
    private ActionListener mClickListner;
    /**
     * Both animators are created blank in initViews and handed to AnimatorUtils for the show and
     * hide of mPanelView.
     */
    private ObjectAnimator mPanelEnterAnimator;
    private ObjectAnimator mPanelExitAnimator;
    private View mPanelView;

    public static TemplateTipsDialog newInstance() {
        return new TemplateTipsDialog();
    }

    private void startEnterAnimation() {
        // The panel is set to GONE first so it does not appear before the show animation; posting
        // runs the show after the view has been laid out.
        mPanelView.setVisibility(View.GONE);
        mPanelView.post(new Runnable() {
            public void run() {
                AnimatorUtils.show(TemplateTipsDialog.this.getActivity(), TemplateTipsDialog.this.mPanelView, TemplateTipsDialog.this.mPanelEnterAnimator);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_template_tips;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.rl_template_tips_root;
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initListener(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        // mPanelView must be assigned before startEnterAnimation, because that method hides the
        // panel and posts onto it.
        this.mPanelView = AnimatorUtils.findView(view, getPanelViewId());
        this.mPanelEnterAnimator = new ObjectAnimator();
        this.mPanelExitAnimator = new ObjectAnimator();
        startEnterAnimation();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            // The listener is called right after the hide animation starts, so it runs before the
            // dialog is actually dismissed.
            AnimatorUtils.hide(getActivity(), this.mPanelView, this.mPanelExitAnimator, new AnimatorUtils.AnimatorEndCallback() {
                public void onAnimationEnd(Animator animator) {
                    // dismissAllowingStateLoss lets the delayed dismissal succeed even if the
                    // host's state was saved while the animation ran.
                    TemplateTipsDialog.this.dismissAllowingStateLoss();
                }
            });
            ActionListener actionListener = this.mClickListner;
            if (actionListener != null) {
                actionListener.onCancelClicked();
            }
        } else if (id == R.id.btn_ok) {
            AnimatorUtils.hide(getActivity(), this.mPanelView, this.mPanelExitAnimator, new AnimatorUtils.AnimatorEndCallback() {
                public void onAnimationEnd(Animator animator) {
                    TemplateTipsDialog.this.dismissAllowingStateLoss();
                }
            });
            ActionListener actionListener = this.mClickListner;
            if (actionListener != null) {
                actionListener.onOkClicked();
            }
        }
    }

    /**
     * Returns this so the listener can be set in the same chain as newInstance() and show().
     */
    public TemplateTipsDialog setClickListner(ActionListener actionListener) {
        this.mClickListner = actionListener;
        return this;
    }

    @Override
    protected void setWindowLayoutParam(Window window) {
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // Tablets get a horizontal offset of 12 dp converted to pixels plus a fixed gravity;
        // phones get width -1, gravity 80 and the font download window animation style.
        if (TabletChecker.isPadDevice(getActivity())) {
            attributes.x = DensityUtils.dp2px(IxsatixApplication.getApplication(), 12.0f);
            attributes.gravity = 8388661;
        } else {
            attributes.width = -1;
            attributes.gravity = 80;
            window.setWindowAnimations(com.ixsatix.foundations.wrapper.R.style.font_download_dialog_style);
        }
        // Writing the attributes back makes the window apply the changed position, size and
        // gravity.
        window.setAttributes(attributes);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    /**
     * Receives the user's choice; both callbacks fire while the exit animation is still running.
     */
    public interface ActionListener {
        void onCancelClicked();

        void onOkClicked();
    }
}
