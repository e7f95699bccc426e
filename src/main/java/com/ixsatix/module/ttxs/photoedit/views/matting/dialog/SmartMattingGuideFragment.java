/*
 * A full-screen guide for smart matting that shows four step panels one at a time. Button taps
 * inside the guide move between panels, while local broadcasts from the drawing code advance it as
 * the user finishes keep and clear lines, or hide the finger hints once a line moves. When a clear
 * line is finished, the receiver is unregistered and a loading dialog is shown. A handler message
 * posted 400 to 499 ms later then closes that dialog and reveals the last panel. The receiver is
 * registered in onCreate and unregistered in onDestroy or as soon as loading starts.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.photoedit.R;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Smart matting guide screen.
 */
public class SmartMattingGuideFragment extends DialogFragment {
    /**
     * Drawing code must send these four actions through LocalBroadcastManager to drive the guide.
     * onCreate registers one receiver for all of them.
     */
    public static final String SMART_GUIDE_FINISH_KEEP_LINE_BROADCAST = "com.ixsatix.ttsx.smart_guide_draw_keep_line";
    public static final String SMART_GUIDE_KEEP_LINE_MOVE_BROADCAST = "com.ixsatix.ttsx.smart_guide_move_keep_line";
    public static final String SMART_GUIDE_FINISH_CLEAR_LINE_BROADCAST = "com.ixsatix.ttsx.smart_guide_draw_clear_line";
    public static final String SMART_GUIDE_MOVE_CLEAR_LINE_BROADCAST = "com.ixsatix.ttsx.smart_guide_move_clear_line";

    /**
     * This is the what value the handler checks, so it can tell the loading timeout from any other
     * message.
     */
    private final int MSG_CANCEL_DIALOG = 1;
    private ConstraintLayout mStepOne;
    private ConstraintLayout mStepTwo;
    private ConstraintLayout mStepThree;
    private ConstraintLayout mStepFour;
    private View mFirstFingerIcon;
    private View mTwoFingerIcon;
    private LoadingDialog mLoadingDialog = null;
    /**
     * The handler holds the fragment only weakly, so a delayed message still in the queue does not
     * keep a closed fragment alive.
     */
    private DismissHandler myHandler = new SmartMattingGuideFragment.DismissHandler(this);
    private GuideBroadcastReceiver mLocalReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a window there is nothing to style, so no view is built.
        if (getDialog().getWindow() == null) {
            return null;
        }
        // A window feature has to be requested before content is added to the window, which is why
        // this call comes before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.smart_matting_guide_fragment, container, false);

        // Only step one starts visible. Every later transition sets all four panels explicitly, so
        // exactly one panel is visible after each transition.
        mStepOne = view.findViewById(R.id.step_one);
        mStepOne.setVisibility(View.VISIBLE);
        mStepTwo = view.findViewById(R.id.step_two);
        mStepTwo.setVisibility(View.GONE);
        mStepThree = view.findViewById(R.id.step_three);
        mStepThree.setVisibility(View.GONE);
        mStepFour = view.findViewById(R.id.step_four);
        mStepFour.setVisibility(View.GONE);

        final TextView mFirstKeepTv = view.findViewById(R.id.first_keep_tv);
        mFirstKeepTv.setText(R.string.mark_matting_click_remain);
        // 第一步 标记保留部分 动画
        final TranslateAnimation firstAnimation = new TranslateAnimation(0, 0, 0, -18);
        firstAnimation.setDuration(400);
        // With the maximum repeat count and REVERSE mode, the hint bobs 18 pixels up and back
        // every 400 ms until the button handler cancels it.
        firstAnimation.setRepeatCount(Integer.MAX_VALUE);
        firstAnimation.setRepeatMode(Animation.REVERSE);
        firstAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mFirstKeepTv.setAnimation(firstAnimation);
        TextView first_keep_btn = view.findViewById(R.id.first_keep_btn);
        // Tapping the step-one button stops the bounce, hides the hint text and moves to step two.
        first_keep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstAnimation.cancel();
                mFirstKeepTv.setVisibility(View.GONE);
                mStepOne.setVisibility(View.GONE);
                mStepThree.setVisibility(View.GONE);
                mStepTwo.setVisibility(View.VISIBLE);
                mStepFour.setVisibility(View.GONE);
            }
        });
        firstAnimation.start();

        final TextView mThreeClearTv = view.findViewById(R.id.three_clear_tv);
        mThreeClearTv.setText(R.string.mark_matting_click_remove);
        // 第三步 标记剔除部分 动画
        final TranslateAnimation threeClearAnimation = new TranslateAnimation(0, 0, 0, -18);
        threeClearAnimation.setDuration(400);
        threeClearAnimation.setRepeatCount(Integer.MAX_VALUE);
        threeClearAnimation.setRepeatMode(Animation.REVERSE);
        threeClearAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mThreeClearTv.setAnimation(threeClearAnimation);
        // The clear_ly frame is made visible only when step three is entered through its button.
        // Reaching step three through the keep-line broadcast leaves clear_ly as it was.
        final FrameLayout clearLyStep = view.findViewById(R.id.clear_ly);

        TextView three_clear_btn = view.findViewById(R.id.three_clear_btn);
        three_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeClearAnimation.cancel();
                mThreeClearTv.setVisibility(View.GONE);
                clearLyStep.setVisibility(View.VISIBLE);
                mStepOne.setVisibility(View.GONE);
                mStepThree.setVisibility(View.VISIBLE);
                mStepTwo.setVisibility(View.GONE);
                mStepFour.setVisibility(View.GONE);
            }
        });

        // Both the skip button and the start button only close the guide; neither reports a result
        // to anyone.
        View skip_btn =  view.findViewById(R.id.skip_btn);
        skip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View mStartMattingBtn = view.findViewById(R.id.start_matting_btn);
        mStartMattingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mFirstFingerIcon = view.findViewById(R.id.first_finger_icon);
        // Returning false leaves the event unconsumed, so the view's own touch handling runs as if
        // no listener were set.
        mFirstFingerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mTwoFingerIcon = view.findViewById(R.id.second_finger_icon);
        mTwoFingerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created to take effect, which is why it is called
        // here rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(IxsatixApplication.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMART_GUIDE_FINISH_KEEP_LINE_BROADCAST);
        intentFilter.addAction(SMART_GUIDE_KEEP_LINE_MOVE_BROADCAST);
        intentFilter.addAction(SMART_GUIDE_FINISH_CLEAR_LINE_BROADCAST);
        intentFilter.addAction(SMART_GUIDE_MOVE_CLEAR_LINE_BROADCAST);
        mLocalReceiver = new GuideBroadcastReceiver();
        // This registration is undone either in showLoadingDialog or in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    private class GuideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing a keep line jumps straight to step three, and finishing a clear line
            // starts the loading sequence. A move event hides the matching finger hint: the first
            // hint becomes GONE, while the second becomes INVISIBLE and so still takes up its
            // layout space.
            if (SMART_GUIDE_FINISH_KEEP_LINE_BROADCAST.equals(intent.getAction())) {
                mStepOne.setVisibility(View.GONE);
                mStepThree.setVisibility(View.VISIBLE);
                mStepTwo.setVisibility(View.GONE);
                mStepFour.setVisibility(View.GONE);
            } else if (SMART_GUIDE_FINISH_CLEAR_LINE_BROADCAST.equals(intent.getAction())) {
                showLoadingDialog();
            } else if (SMART_GUIDE_KEEP_LINE_MOVE_BROADCAST.equals(intent.getAction())) {
                mFirstFingerIcon.setVisibility(View.GONE);
            } else if (SMART_GUIDE_MOVE_CLEAR_LINE_BROADCAST.equals(intent.getAction())) {
                mTwoFingerIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after the dialog exists. Stretching the window to MATCH_PARENT in both
        // directions makes the guide cover the whole screen, whatever size the theme sets.
        Window window = this.getDialog().getWindow();
        if (window == null){
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    private void showLoadingDialog() {
        // Unregistering first means later guide broadcasts are ignored, so the
        // loading-then-step-four sequence runs at most once for each registration.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        mLoadingDialog = new LoadingDialog(getContext(), getString(R.string.mark_struggle_to_calculate), 0);
        mLoadingDialog.setShowCancelDelayed(false);
        mLoadingDialog.setMessage(getString(R.string.mark_struggle_to_calculate));

        mLoadingDialog.show();
        Random random = new Random();
        Message message = myHandler.obtainMessage();
        message.what = MSG_CANCEL_DIALOG;
        // The delay is 400 plus nextInt(100), which gives 400 to 499 ms. For example, a draw of 37
        // gives 437 ms before the handler closes the dialog.
        myHandler.sendMessageDelayed(message, 400 + random.nextInt(100));
    }

    private void dismissLoadingDialog() {
        // The dialog is dismissed only if it exists and is still showing. The switch to step four
        // happens in either case.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mStepOne.setVisibility(View.GONE);
        mStepTwo.setVisibility(View.GONE);
        mStepThree.setVisibility(View.GONE);
        mStepFour.setVisibility(View.VISIBLE);
    }

    /**
     * The class is static so it holds no implicit reference to the fragment. It reaches the
     * fragment only through the weak reference.
     */
    private static final class DismissHandler extends Handler {
        private WeakReference<SmartMattingGuideFragment> fragmentRef;

        DismissHandler(SmartMattingGuideFragment smartMattingGuideFragment) {
            fragmentRef = new WeakReference<>(smartMattingGuideFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            SmartMattingGuideFragment fragment = fragmentRef.get();
            // The handler compares against the fragment's own constant, which is the same value
            // showLoadingDialog set as what.
            if (msg.what == fragment.MSG_CANCEL_DIALOG) {
                fragment.dismissLoadingDialog();
            }
        }
    }
}
