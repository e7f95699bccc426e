/*
 * Shows a one-time guide bubble, made of a text box and a pointer triangle, just above an anchor
 * view. The bubble comes from a ViewStub in the root view that is inflated on first use. showGuide
 * checks a per-key flag in CacheStore and prepares and sizes the guide. It then places the guide
 * in a posted runnable once layout has measured it, and records the key as shown. The status bar
 * offset measured in the constructor is subtracted from the anchor's window y coordinate during
 * placement, and hideGuide hides the guide again.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class TemplateGuideView {

    /**
     * The offset is worked out once, here, from the root view's context; later status bar changes
     * are not picked up.
     */
    public TemplateGuideView(View rootView) {
        this.rootView = rootView;
        this.statusBarOffset = hasStatusBarOffset(rootView.getContext()) ?
                DensityUtils.getStatusBarHeight(IxsatixApplication.getContext()) : 0;
    }

    /**
     * 当前是否是全屏
     * pad屏幕指引信息需要适配
     * @return
     */
    private boolean isFullScreen(Activity activity){
        // Returns the tablet check, so adjustSize treats every tablet as full screen.
        return TabletChecker.isPadDevice(activity);
    }

    private View rootView;
    /**
     * Set by the ViewStub inflate listener. A ViewStub can be inflated only once, so later calls
     * must reuse guideView.
     */
    boolean inflated = false;

    private View guideView;
    private int statusBarOffset;

    /***
     * 上下文环境有没有statusbar的偏移量
     *
     * @param context
     * @return
     */
    private boolean hasStatusBarOffset(Context context) {
        // A context that is not an Activity is assumed to have a status bar above the content.
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        Rect rect = new Rect();
        View view = activity.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // A visible frame whose top is not 0 means something, such as the status bar, covers the
        // top of the window.
        return rect.top != 0;
    }

    /**
     * TemplateGuideTip布局需要适配
     *
     * @param anchor
     */
    private void adjustSize(View anchor){
        TextView guideTextView = guideView.findViewById(R.id.guide_text_view);
        View imgCloseGuideView = guideView.findViewById(R.id.img_close_guide);

        Context context = anchor.getContext();
        // Compact sizes apply only to phones shown in an Activity: text margins of 20, 14, 7 and
        // 14 dp, 14 dp text, and a 34 dp square close button with 7 dp padding. Tablets keep the
        // layout's own sizes.
        if(context instanceof Activity && !isFullScreen((Activity) anchor.getContext())){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideTextView.getLayoutParams();
            int topMargin = DensityUtils.dp2px(context,14);
            layoutParams.setMargins(DensityUtils.dp2px(context,20), topMargin,
                    DensityUtils.dp2px(context,7), topMargin);
            guideTextView.setLayoutParams(layoutParams);
            guideTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            LinearLayout.LayoutParams closeGuideParams = (LinearLayout.LayoutParams) imgCloseGuideView.getLayoutParams();
            closeGuideParams.width = DensityUtils.dp2px(context,34);
            closeGuideParams.height =  closeGuideParams.width;
            int padding =  DensityUtils.dp2px(context,7);
            imgCloseGuideView.setPadding(padding,padding,padding,padding);
            imgCloseGuideView.setLayoutParams(closeGuideParams);
        }
    }

    private void inflateGuideView() {
        if (!inflated) {
            ViewStub viewStub = rootView.findViewById(R.id.vs_photo_template_guide_view);
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    // The outer instance is named explicitly because the listener's inflated
                    // parameter hides the field.
                    TemplateGuideView.this.inflated = true;
                }
            });
            guideView = viewStub.inflate();
            // The guide starts invisible so it can be laid out and measured before showGuide moves
            // it into place, instead of first appearing at the wrong spot.
            guideView.setVisibility(View.INVISIBLE);
        } else {
            // On later calls the guide becomes visible at once, at its previous position, until
            // the posted runnable moves it.
            guideView.setVisibility(View.VISIBLE);
        }
    }

    public void hideGuide() {
        // isShown is false when the guide or any ancestor is hidden, and hiding is then skipped.
        if (guideView != null && guideView.isShown()) {
            guideView.setVisibility(View.GONE);
        }
    }

    public void showGuide(final String text, final View anchor, final String key) {

        // The key names both the store and the flag inside it. Once the flag is true, the guide
        // never shows again for that key.
        if (!CacheStore.of(key).getBoolean(key, false)) {
            inflateGuideView();
            adjustSize(anchor);
            // The text is set first, so the text box below is measured with it.
            TextView guideTextView = guideView.findViewById(R.id.guide_text_view);
            guideTextView.setText(text);
            // Placement waits until after the next layout pass, so the triangle and text box have
            // measured widths and heights.
            guideView.post(new Runnable() {
                @Override
                public void run() {

                    int[] on_screen = new int[2];
                    anchor.getLocationInWindow(on_screen);
                    final View imgTriangle = guideView.findViewById(R.id.img_triangle);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgTriangle.getLayoutParams();
                    // Centres the triangle over the anchor: an anchor at x 100 that is 80 wide,
                    // with a 20 wide triangle, gives 100 + (80 - 20) / 2 = 130.
                    layoutParams.leftMargin = on_screen[0] + (anchor.getWidth() - imgTriangle.getWidth()) / 2;
                    layoutParams.topMargin = on_screen[1] - imgTriangle.getHeight() - statusBarOffset;
                    imgTriangle.setLayoutParams(layoutParams);


                    final View textLayout = guideView.findViewById(R.id.text_layout);
                    RelativeLayout.LayoutParams textLayoutLayoutParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                    textLayoutLayoutParams.leftMargin = on_screen[0] + (anchor.getWidth() - textLayout.getWidth()) / 2;
                    // The text box sits directly above the triangle. With anchor y 1000, offset
                    // 60, text height 100 and triangle height 20, the triangle's top is 920 and
                    // the text box's top is 820.
                    textLayoutLayoutParams.topMargin = on_screen[1] - statusBarOffset - textLayout.getHeight() - imgTriangle.getHeight();
                    textLayout.setLayoutParams(textLayoutLayoutParams);

                    guideView.setVisibility(View.VISIBLE);
                    View imgCloseGuideView = guideView.findViewById(R.id.img_close_guide);
                    imgCloseGuideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideGuide();
                        }
                    });
                    // The shown flag is written only after the guide is placed and visible, so a
                    // guide that never reaches this point is offered again on the next call.
                    CacheStore.of(key).putBoolean(key, true);
                }
            });
        }
    }

}
