/*
 * A ScrollView that reports when scrolling starts and when it has stopped. The first
 * onScrollChanged after idle fires onScrollStart and schedules idleChecker, and every scroll
 * refreshes lastScrollTime. idleChecker reposts itself every scrollDelay ms until more than 100 ms
 * pass without a scroll, then resets lastScrollTime to -1 and fires onScrollEnd. Both paths run on
 * the UI thread and share lastScrollTime, where -1 marks the idle state.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public interface OnScrollListener{
        void onScrollStart();
        void onScrollEnd();
    }

    private long scrollDelay = 100;
    private Runnable idleChecker;
    private long lastScrollTime = -1;

    private OnScrollListener scrollListener;

    private void notifyScrollStart() {
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
    }

    private void notifyScrollEnd() {
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }

    private Runnable getIdleChecker(){

        Runnable checker = new Runnable(){
            @Override
            public void run() {
                // The 100 ms threshold is fixed apart from scrollDelay; for example, with the last
                // scroll at t=1000 a check at 1050 reposts itself, and one at 1150 sees 150 > 100
                // and ends.
                if (System.currentTimeMillis() - lastScrollTime > 100){
                    lastScrollTime = -1;
                    notifyScrollEnd();
                }
                else{
                    postDelayed(this, scrollDelay);
                }
            }
        };

        return checker;
    }

    public CustomScrollView(Context context){
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // One Runnable is kept so that it can repost itself through this.
        idleChecker = getIdleChecker();
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        // Only the first change after idle starts the checker, so each burst of scrolling yields
        // one start and one end.
        if (lastScrollTime == -1){
            notifyScrollStart();
            postDelayed(idleChecker, scrollDelay);
        }

        lastScrollTime = System.currentTimeMillis();
    }

    public void setOnScrollListener(OnScrollListener listener){
        scrollListener = listener;
    }
}
