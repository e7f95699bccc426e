/*
 * Shows a full-screen, three-step guide for manual matting on top of the editor. Step one is
 * visible at first, and its keep button switches to step two. Local broadcasts from elsewhere
 * drive the rest. A move broadcast hides the finger icon. A finish broadcast unregisters the
 * receiver and shows a loading dialog. After 400 to 499 ms the handler closes that dialog and
 * reveals step three. The receiver is registered in onCreate and unregistered either in
 * showLoadingDialog or in onDestroy, and the skip and start buttons both close the guide.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.dialog;

import android.app.Dialog;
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

public class ManualMattingGuideFragment extends DialogFragment {

    /**
     * Action strings the receiver listens for; senders must use LocalBroadcastManager with these
     * exact values, because the receiver is registered only there.
     */
    public static final String MANUAL_GUIDE_MOVE_BROADCAST = "com.ixsatix.ttsx.manual_guide_move_line";
    public static final String MANUAL_GUIDE_FINISH_BROADCAST = "com.ixsatix.ttsx.manual_guide_finish";

    /**
     * Taken from the application context, so registration and unregistration go through the same
     * instance whatever activity hosts the fragment.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private ManualMattingGuideFragment.LocalReceiver mLocalReceiver;

    /**
     * The only message kind posted to myHandler; FragmentHandler compares Message.what against it.
     */
    private final int MSG_CANCEL_DIALOG = 1;
    /**
     * Created with the fragment and posted to once per finish broadcast, from showLoadingDialog.
     */
    private Handler myHandler = new FragmentHandler(this);

    /**
     * Exactly one of the three step containers is shown at a time: step one from onCreateView,
     * step two after the keep button, step three from dismissLoadingDialog.
     */
    private ConstraintLayout mGuideStepOne;
    private ConstraintLayout mGuideStepTwo;
    private ConstraintLayout mGuideStepThree;
    private View mFingerIcon;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.BottomDialog);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(IxsatixApplication.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MANUAL_GUIDE_FINISH_BROADCAST);
        intentFilter.addAction(MANUAL_GUIDE_MOVE_BROADCAST);
        mLocalReceiver = new ManualMattingGuideFragment.LocalReceiver();
        // From here on broadcasts can arrive, but the step views and mFingerIcon are assigned only
        // in onCreateView, so senders are expected to broadcast after the guide is on screen.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why it sits
        // before the layout is inflated and returned.
        if(getDialog().getWindow() != null) getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.manual_matting_guide_fragment, container, false);
        mGuideStepOne = view.findViewById(R.id.step_one);
        mGuideStepOne.setVisibility(View.VISIBLE);
        mGuideStepTwo = view.findViewById(R.id.step_two);
        mGuideStepTwo.setVisibility(View.GONE);
        mGuideStepThree = view.findViewById(R.id.step_three);
        mGuideStepThree.setVisibility(View.GONE);

        view.findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView keepTextView = view.findViewById(R.id.keep_text_tv);
        keepTextView.setText(R.string.mark_select_tip);
        // Moves the hint text 18 pixels up over 400 ms; REVERSE makes every other repeat play
        // backward, so the text bobs up and down.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -18);
        translateAnimation.setDuration(400);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        keepTextView.setAnimation(translateAnimation);
        TextView textView = view.findViewById(R.id.keep_text_btn);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideStepOne.setVisibility(View.GONE);
                mGuideStepTwo.setVisibility(View.VISIBLE);
                mGuideStepThree.setVisibility(View.GONE);
            }
        });
        // Starts the animation that setAnimation attached above, rather than waiting for the view
        // to be drawn.
        translateAnimation.start();

        view.findViewById(R.id.start_matting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mFingerIcon = view.findViewById(R.id.finger_icon);
        mFingerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the icon's own touch handling
                // runs as if no listener were set.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; showLoadingDialog may already have removed the
        // receiver earlier.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * Runs on the finish broadcast. It unregisters first so later finish or move broadcasts are
     * ignored, which runs the loading sequence at most once for this fragment.
     */
    private void showLoadingDialog(){
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        mLoadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.mark_struggle_to_calculate), 0);
        mLoadingDialog.setShowCancelDelayed(false);
        mLoadingDialog.setMessage(getResources().getString(R.string.mark_struggle_to_calculate));
        mLoadingDialog.show();

        Random random = new Random();
        Message msg = myHandler.obtainMessage();
        msg.what = MSG_CANCEL_DIALOG;
        // Delay is 400 plus nextInt(100), which is 0 to 99, so 400 to 499 ms; for example a draw
        // of 37 gives 437 ms before dismissLoadingDialog runs.
        myHandler.sendMessageDelayed(msg, 400 + random.nextInt(100));
    }

    /**
     * Called from FragmentHandler after the delay. It closes the loading dialog only if it is
     * still up, then moves the guide to its last step.
     */
    private void dismissLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();

        mGuideStepOne.setVisibility(View.GONE);
        mGuideStepTwo.setVisibility(View.GONE);
        mGuideStepThree.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // With no window the default size is kept.
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    /**
     * Stays null until the first finish broadcast; dismissLoadingDialog checks it before use.
     */
    private LoadingDialog mLoadingDialog = null;

    /**
     * Static, holding the fragment only through a WeakReference, so a pending delayed message does
     * not keep the fragment reachable.
     */
    private static final class FragmentHandler extends Handler {
        private WeakReference<ManualMattingGuideFragment> fragmentRef;

        FragmentHandler(ManualMattingGuideFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the fragment has been collected, the message is dropped without effect.
            if (fragmentRef == null || fragmentRef.get() == null) return;
            ManualMattingGuideFragment fragment = fragmentRef.get();

            if (msg.what == fragment.MSG_CANCEL_DIALOG) {
                fragment.dismissLoadingDialog();
            }
        }
    }

    /**
     * Non-static so it can reach the fragment's private methods and views directly.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MANUAL_GUIDE_FINISH_BROADCAST.equals(intent.getAction())) {
                showLoadingDialog();
            } else if (MANUAL_GUIDE_MOVE_BROADCAST.equals(intent.getAction())){
                // INVISIBLE keeps the icon's layout space, so the views around it do not shift.
                mFingerIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
