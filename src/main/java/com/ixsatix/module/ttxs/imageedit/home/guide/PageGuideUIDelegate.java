/*
 * Drives a one-time gesture hint overlay on the edit screen and remembers in the
 * novice_guidance_simple store that it was seen. initView must run first, because every other
 * method uses the layout and text views it looks up. showGuideIfNeeded shows the first hint while
 * the flag is unset. Each click then moves on to the slant hint or hides the overlay, depending on
 * whether the host reports several pages.
 */
package com.ixsatix.module.ttxs.imageedit.home.guide;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.module.ttxs.photoedit.R;

import javax.annotation.Nullable;

public class PageGuideUIDelegate extends UIDelegate<PageGuideUIDelegate.GuideCallback> {

  private RelativeLayout guideLayout;
  private TextView guideText;

  public PageGuideUIDelegate(@Nullable FragmentActivity activity, @Nullable GuideCallback callback) {
    super(activity, callback);
  }


  /**
   * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
   * size first; the icon sits above the text.
   */
  private void showGuide(int textId, int iconId) {
    guideText.setText(textId);
    Drawable drawable = getHostActivity().getResources().getDrawable(iconId);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    guideText.setCompoundDrawables(null, drawable, null, null);
  }

  private void hideGuide() {
    guideLayout.setVisibility(View.GONE);
    // Marks the guide as seen, so showGuideIfNeeded does nothing on later visits.
    CacheStore.getInstance("novice_guidance_simple").putBoolean("novice_guidance_simple", true);
  }

  @Override
  public void initView() {
    super.initView();
    guideLayout = (RelativeLayout) findView(R.id.slide_guidance_layout);
    guideText = (TextView) findView(R.id.slide_guidance_text);
    guideLayout.setOnClickListener(v -> {
      onGuideClicked();
    });
  }

  public void showGuideIfNeeded() {
    if (!CacheStore.getInstance("novice_guidance_simple")
      .getBoolean("novice_guidance_simple", false)) {
      showLeftGuide();
    }
  }

  public void showLeftGuide() {
    guideLayout.setVisibility(View.VISIBLE);
    // With several pages the plain left-swipe hint comes first and the slant hint follows on
    // click; with one page the slant hint is shown at once.
    if (shouldShowSlantGuide()) {
      showGuide(R.string.mark_guide_gesture_left_text, R.drawable.gesture_left);
    } else {
      showGuide(R.string.mark_guide_gesture_left_slant_text, R.drawable.gesture_left_slant);
    }
  }

  public boolean shouldShowSlantGuide() {
    return getViewModel().hasMultiplePages();
  }


  /**
   * Example with several pages: the first click on the left hint switches to the slant hint and
   * stores the flag, and the next click finds the slant text and hides. If the flag is already
   * set, a click on the left hint hides directly. With one page, every click hides.
   */
  public void onGuideClicked() {
    if (shouldShowSlantGuide()) {
      if (TextUtils.equals(guideText.getText(), getString(R.string.mark_guide_gesture_left_slant_text))) {
        hideGuide();
      } else if (!CacheStore.getInstance("novice_guidance_simple")
        .getBoolean("novice_guidance_simple", false)) {
        showGuide(R.string.mark_guide_gesture_left_slant_text, R.drawable.gesture_left_slant);
        CacheStore.getInstance("novice_guidance_simple").putBoolean("novice_guidance_simple", true);
      } else {
        hideGuide();
      }
    } else {
      hideGuide();
    }
  }

  /**
   * Returns whether the overlay was visible beforehand; if it was, it advances as a click does, so
   * with several pages it may show the slant hint instead of closing.
   */
  public boolean dismissGuideIfShowing() {
    boolean isShowing = guideLayout.getVisibility() == View.VISIBLE;
    if (isShowing) {
      onGuideClicked();
    }
    return isShowing;
  }

  public interface GuideCallback {

    boolean hasMultiplePages();
  }
}
