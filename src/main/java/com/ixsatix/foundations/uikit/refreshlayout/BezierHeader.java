/*
 * Draws a pull-to-refresh header inflated from view_bezier_header: a WaveView, a status TextView
 * and a progress ImageView over a translucent black container. While the header is dragged,
 * onPulling changes the container's darkness, turns the progress image and reshapes the
 * wave; onReleasing does the same with the wave flattened. State changes choose the status text and
 * visibility. onReleased plays a sound, onStartAnimator starts the spin, and onFinish stops it and shows
 * the result. The MediaPlayer is shared between onReleased and releasePlayer, which also runs when the
 * view is detached.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.VibrateUtils;
import com.ixsatix.foundations.uikit.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class BezierHeader extends RelativeLayout implements RefreshHeader {
   
   /**
    * These strings are resolved once, through IxsatixApplication's context, when the class is
    * first loaded, so they keep that context's language for the life of the process.
    */
   private static final String failedText = IxsatixApplication.getContext().getString(R.string.ui_refresh_failed);
   public static final String completeText = IxsatixApplication.getContext().getString(R.string.ui_refresh_complete);
   public static final String pullDownText = IxsatixApplication.getContext().getString(R.string.ui_refresh_down);
   public static final String loadingText = IxsatixApplication.getContext().getString(R.string.ui_refresh_loading);
   public static final String releaseText = IxsatixApplication.getContext().getString(R.string.ui_refresh_relax);

   /**
    * Never changed in the shown code; it is only returned by isSupportHorizontalDrag().
    */
   private boolean dragEnabled = false;
   /**
    * Both flags default to true; initView replaces them from the vibration and audio attributes
    * when attrs are given.
    */
   private boolean vibrationEnabled = true;
   private boolean audioEnabled = true;
   
   private View containerView;
   private TextView contentText;
   private WaveView waveView;
   private ImageView progressView;
   /**
    * Stays null unless b_progressDrawable is set; every use checks for null, so without that
    * attribute the progress image never spins.
    */
   private RotateAnimation rotateAnimation;
   /**
    * Created on each onReleased call and freed by releasePlayer; it is null whenever no sound is held.
    */
   private MediaPlayer mediaPlayer;

   public BezierHeader(Context context) {
      this(context, null);
   }

   public BezierHeader(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public BezierHeader(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initView(context, attrs, defStyleAttr);
   }

   private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
      setMinimumHeight(DensityUtil.dp2px(50.0F));
      View root = LayoutInflater.from(context).inflate(R.layout.view_bezier_header, this, true);
      waveView = root.findViewById(R.id.wave_bezier_header);
      contentText = root.findViewById(R.id.tv_bezier_header_content);
      progressView = root.findViewById(R.id.iv_bezier_header_progress);
      containerView = root.findViewById(R.id.rl_header_container);
      // This is the same 0x4D alpha that onFinish restores after a refresh ends, so the
      // header looks the same before and after a pull.
      containerView.setBackgroundColor(Color.argb(0x4D, 0x00, 0x00, 0x00));
      contentText.setTextSize(14);
      contentText.setTextColor(Color.BLACK);
      contentText.setText(pullDownText);
      contentText.setTypeface(null, Typeface.BOLD);
     
      // A header built in code (attrs null) keeps the defaults: no custom progress drawable, no
      // spin, and vibration and audio on.
      if (attrs != null) {
         TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BezierHeader, 0,0);
         if (ta != null) {
            Drawable progress = ta.getDrawable(R.styleable.BezierHeader_b_progressDrawable);
            if (progress != null) {
               progressView.setImageDrawable(progress);
               rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
               rotateAnimation.setDuration(720);
               rotateAnimation.setRepeatCount(Animation.INFINITE);
            }
            vibrationEnabled= ta.getBoolean(R.styleable.BezierHeader_vibration, true);
            audioEnabled= ta.getBoolean(R.styleable.BezierHeader_audio,true);
            ta.recycle();
         }
      }
      // Starting wave values; onPulling overwrites the head height with the live offset
      // on every move.
      waveView.setHeadHeight(50);
      waveView.setWaveColor(context.getResources().getColor(R.color.white));
   }

   @Override protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Keeps a player created by onReleased from being held after the view leaves the window.
      releasePlayer();
   }

   /**
    * Stops playback if it is running, then releases and nulls the player; calling it again with
    * nothing held does nothing.
    */
   private void releasePlayer(){
      if (mediaPlayer != null) {
         if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
         }
         mediaPlayer.release();
         mediaPlayer = null;
      }
   }
   
   @Override
   @Deprecated
   public void setPrimaryColors(int... colors) {
      // An empty call changes nothing; only the first color becomes the wave color and the rest
      // are ignored.
      if (colors.length > 0) {
         setWaveColor(colors[0]);
      }
   }

   @NonNull
   @Override
   public View getView() {
      return this;
   }

   @NonNull
   @Override
   public SpinnerStyle getSpinnerStyle() {
      return SpinnerStyle.Scale;
   }

   @Override
   public int onFinish(@NonNull RefreshLayout layout, boolean success) {
      if (rotateAnimation != null) {
         rotateAnimation.cancel();
      }

      if (success) {
         contentText.setText(completeText);
      }else{
         contentText.setText(failedText);
      }
      contentText.setVisibility(VISIBLE);
      containerView.setBackgroundColor(Color.argb(0x4D, 0x00, 0x00, 0x00));
      return 0;
   }

   public BezierHeader setWaveColor(int color) {
      waveView.setWaveColor(color);
      return this;
   }

   @Override
   public void onHorizontalDrag(float percent, int offset, int height) {
      // No state changes here; the wave is only redrawn with whatever heights were last set.
      waveView.invalidate();
   }

   @Override
   public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
      if (rotateAnimation != null) {
         progressView.startAnimation(rotateAnimation);
      }
   }

   @Override
   public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
      // With audio off, no player is ever created.
      if (audioEnabled) {
         // Any earlier player is released first, so at most one is held at a time.
         releasePlayer();
         try {
            if (mediaPlayer==null) {
               mediaPlayer = MediaPlayer.create(getContext(), R.raw.scenepicker_show);
            }
            mediaPlayer.start(); // no need to call prepare(); create() does that for you
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onPulling(float percent, int offset, int height, int maxDragHeight) {
      // background darkens as the header is pulled further
      float fraction=percent/2.5f;
      // Alpha falls as percent grows. Percent 0 gives 0x1A + 52 = 78. Percent 1 gives a fraction
      // of 0.4, and 26 + 31 = 57. Percent 2.5 reaches 0x1A (26).
      int alpha=0X1A+(int)(0X34*(1-fraction));
      containerView.setBackgroundColor(Color.argb(alpha,0x00,0x00,0x00));

      // One full turn per 1.0 of percent; for example, 0.25 gives 90 degrees.
      progressView.setRotation(360*percent);
      waveView.setHeadHeight(offset);
      // The wave height is the smaller of 16.1% of maxDragHeight and the offset beyond half of
      // maxDragHeight (integer division), scaled by 1.9. With maxDragHeight 400 and offset 250,
      // min(64.4, 50) = 50, which gives 95. With offset 300, min(64.4, 100) truncates to 64, which
      // gives 121. Below half of maxDragHeight the value is negative.
      int y=(int)Math.min(0.161*maxDragHeight, offset-maxDragHeight/2);
      waveView.setWaveHeight((int)(y*1.9f));
   }

   @Override
   public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
      float fraction=percent/2.5f;
      int alpha=0X1A+(int)(0X34*(1-fraction));
      containerView.setBackgroundColor(Color.argb(alpha,0x00,0x00,0x00));

      progressView.setRotation(360 * percent);
      waveView.setHeadHeight(offset);
      waveView.setWaveHeight(0);
   }

   @Override
   public boolean isSupportHorizontalDrag() {
      return dragEnabled;
   }

   @Override
   public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {
   }

   @Override
   public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
      // None hides the text and progress image and resets the text for the next pull. The two pull
      // states show them again. Refreshing hides both, leaving only the wave and background
      // visible.
      switch (newState){
         case None:
            contentText.setText(pullDownText);
            contentText.setVisibility(GONE);
            progressView.setVisibility(GONE);
            break;
         case PullDownToRefresh:
            if(contentText.getVisibility()== GONE){
               contentText.setVisibility(VISIBLE);
            }
            if(progressView.getVisibility()== GONE){
               progressView.setVisibility(VISIBLE);
            }
            contentText.setText(pullDownText);
            break;
         case ReleaseToRefresh:
            if(contentText.getVisibility()==GONE){
               contentText.setVisibility(VISIBLE);
            }
            if(progressView.getVisibility()==GONE){
               progressView.setVisibility(VISIBLE);
            }
            // Vibrates each time ReleaseToRefresh is entered, passing 25 to VibrateUtils.
            if (vibrationEnabled) {
               VibrateUtils.vibrate(getContext(), 25);
            }
            contentText.setText(releaseText);
            break;
         case Refreshing:
            contentText.setVisibility(GONE);
            progressView.setVisibility(GONE);
            break;
         default:
            break;
      }
   }

}
