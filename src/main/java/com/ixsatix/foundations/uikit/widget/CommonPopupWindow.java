package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout: the listener gets the inflated content (to bind its views)
 * and is told when the popup is dismissed. showAtAnchor places it above the anchor view.
 */
public class CommonPopupWindow {

    public interface PopupListener {
        void onDismiss();

        void onViewCreated(PopupWindow pop, View contentView, int height);
    }

    public static Builder builder() {
        return new Builder();
    }

    private final PopupWindow popupWindow;
    private final View contentView;

    private CommonPopupWindow(PopupWindow popupWindow, View contentView) {
        this.popupWindow = popupWindow;
        this.contentView = contentView;
    }

    /**
     * Shows the popup centred horizontally on the anchor, its bottom edge yOffset pixels above the
     * anchor's top.
     */
    public void showAtAnchor(View anchor, int yOffset) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        int y = location[1] - contentView.getMeasuredHeight() - yOffset;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private int layoutId;
        private PopupListener listener;

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setListener(PopupListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow build(Context context) {
            View contentView = LayoutInflater.from(context).inflate(layoutId, null);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setOutsideTouchable(true);
            if (listener != null) {
                final PopupListener l = listener;
                pop.setOnDismissListener(l::onDismiss);
                l.onViewCreated(pop, contentView, contentView.getMeasuredHeight());
            }
            return new CommonPopupWindow(pop, contentView);
        }
    }
}
