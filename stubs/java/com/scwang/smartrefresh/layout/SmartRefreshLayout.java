/*
 * Stand-in for SmartRefreshLayout v1 (not served): a container holding one content view, an
 * optional header (a RefreshHeader child) above it and an optional footer (a RefreshFooter child)
 * below it. Pulling the content down past the header's height starts a refresh, pulling it up past
 * the footer's height loads more (unless there is no more data); the listeners are told, the
 * header and footer follow every state change, and finishRefresh/finishLoadMore slide them away.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayDeque;

/**
 * Unlike the library's layout, which also works as a nested-scrolling parent and child, this stub
 * moves the header, footer and content only from touch events it intercepts itself.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected int mTouchSlop;
    protected int mReboundDuration = 300;
    protected int mHeaderHeight = DensityUtil.dp2px(60);
    protected int mFooterHeight = DensityUtil.dp2px(60);

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mNoMoreData = false;

    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected View mRefreshContent;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected RefreshState mState = RefreshState.None;

    /**
     * The kernel given to the header and footer can only hand back this layout. The library's
     * kernel also lets them move the spinner, animate it and change the refresh state.
     */
    private final RefreshKernel mKernel = () -> SmartRefreshLayout.this;
    private boolean mInitialized = false;
    private int mSpinner = 0;
    private ValueAnimator mReboundAnimator;
    private float mTouchY;
    private float mTouchX;
    private float mDragStartY;
    private int mDragDirection = 0;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
                mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
        if (mRefreshFooter != null && mNoMoreData) {
            mRefreshFooter.setNoMoreData(true);
        }
    }

    // ---------------------------------------------------------------- layout params (margin params, as the library's own)

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            if (child == viewOf(mRefreshHeader) || child == viewOf(mRefreshFooter)) {
                int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeight = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidth, childHeight);
                if (child == viewOf(mRefreshHeader)) {
                    mHeaderHeight = Math.max(child.getMeasuredHeight(), 1);
                } else {
                    mFooterHeight = Math.max(child.getMeasuredHeight(), 1);
                }
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        if (mRefreshContent != null && mRefreshContent.getVisibility() != GONE) {
            LayoutParams lp = mRefreshContent.getLayoutParams();
            int contentWidth = lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int contentHeight = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            mRefreshContent.measure(contentWidth, contentHeight);
        }
        if (!mInitialized) {
            mInitialized = true;
            if (mRefreshHeader != null) {
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight(mHeaderHeight));
            }
            if (mRefreshFooter != null) {
                mRefreshFooter.onInitialized(mKernel, mFooterHeight, maxDragHeight(mFooterHeight));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == viewOf(mRefreshHeader)) {
                child.layout(left, top - h, left + w, top);
            } else if (child == viewOf(mRefreshFooter)) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applySpinner();
    }

    private static View viewOf(Object internal) {
        if (internal instanceof RefreshHeader) return ((RefreshHeader) internal).getView();
        if (internal instanceof RefreshFooter) return ((RefreshFooter) internal).getView();
        return null;
    }

    private static int maxDragHeight(int height) {
        return (int) (height * 2.5f);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Here the event simply goes on to ViewGroup, and the drag is handled in
        // onInterceptTouchEvent and onTouchEvent. The library instead follows the whole drag
        // inside dispatchTouchEvent.
        return superDispatchTouchEvent(ev);
    }

    protected boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection != 0) return true;
                if (mState != RefreshState.None) return false;
                float dy = ev.getY() - mTouchY;
                float dx = ev.getX() - mTouchX;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) return false;
                if (dy > 0 && (mEnableRefresh || mEnableOverScrollDrag) && !canScroll(mRefreshContent, -1)) {
                    mDragDirection = 1;
                } else if (dy < 0 && (mEnableLoadMore || mEnableOverScrollDrag) && !canScroll(mRefreshContent, 1)) {
                    mDragDirection = -1;
                }
                if (mDragDirection != 0) {
                    mDragStartY = mTouchY + mDragDirection * mTouchSlop;
                    cancelRebound();
                    return true;
                }
                return false;
            default:
                return mDragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    return onInterceptTouchEvent(ev);
                }
                // The spinner moves by a flat half of the finger's travel and has no upper limit.
                // The library damps the pull more and more past the header or footer height, so
                // the spinner never passes maxDragHeight.
                float offset = (ev.getY() - mDragStartY) * 0.5f;
                int spinner = mDragDirection > 0 ? Math.max(0, (int) offset) : Math.min(0, (int) offset);
                moveSpinner(spinner, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    onReleased();
                    return true;
                }
                return false;
            default:
                return mDragDirection != 0;
        }
    }

    private void onReleased() {
        if (mSpinner > 0 && mEnableRefresh && mSpinner >= mHeaderHeight) {
            startRefresh();
        } else if (mSpinner < 0 && mEnableLoadMore && !mNoMoreData && -mSpinner >= mFooterHeight) {
            startLoadMore();
        } else {
            animateSpinner(0, () -> notifyState(RefreshState.None));
        }
    }

    /** Whether the view (or the first scrolling view inside it) can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view == null) return false;
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getVisibility() != VISIBLE) continue;
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
                return v.canScrollVertically(direction);
            }
            if (v.canScrollVertically(direction)) return true;
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) queue.add(group.getChildAt(i));
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- spinner

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner > 0 && mRefreshHeader != null) {
            float percent = spinner * 1f / mHeaderHeight;
            if (dragging) {
                mRefreshHeader.onPulling(percent, spinner, mHeaderHeight, maxDragHeight(mHeaderHeight));
            } else {
                mRefreshHeader.onReleasing(percent, spinner, mHeaderHeight, maxDragHeight(mHeaderHeight));
            }
        } else if (spinner < 0 && mRefreshFooter != null) {
            float percent = -spinner * 1f / mFooterHeight;
            if (dragging) {
                mRefreshFooter.onPulling(percent, -spinner, mFooterHeight, maxDragHeight(mFooterHeight));
            } else {
                mRefreshFooter.onReleasing(percent, -spinner, mFooterHeight, maxDragHeight(mFooterHeight));
            }
        }
        if (dragging) {
            if (spinner > 0 && mEnableRefresh) {
                notifyState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0 && mEnableLoadMore && !mNoMoreData) {
                notifyState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            }
        }
    }

    private void applySpinner() {
        View header = viewOf(mRefreshHeader);
        View footer = viewOf(mRefreshFooter);
        if (header != null) header.setTranslationY(Math.max(mSpinner, 0));
        if (footer != null) footer.setTranslationY(Math.min(mSpinner, 0));
        if (mRefreshContent != null) mRefreshContent.setTranslationY(mSpinner);
    }

    private void cancelRebound() {
        if (mReboundAnimator != null) {
            ValueAnimator animator = mReboundAnimator;
            mReboundAnimator = null;
            animator.cancel();
        }
    }

    private void animateSpinner(int target, Runnable end) {
        cancelRebound();
        if (mSpinner == target || !isAttachedToWindow()) {
            moveSpinner(target, false);
            if (end != null) end.run();
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(mReboundDuration);
        animator.addUpdateListener(a -> {
            if (mReboundAnimator == a) moveSpinner((int) a.getAnimatedValue(), false);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                if (mReboundAnimator == a) {
                    mReboundAnimator = null;
                    if (end != null) end.run();
                }
            }
        });
        mReboundAnimator = animator;
        animator.start();
    }

    private void notifyState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(this, old, state);
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
    }

    // ---------------------------------------------------------------- refresh and load more

    private void startRefresh() {
        notifyState(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, maxDragHeight(mHeaderHeight));
        }
        animateSpinner(mHeaderHeight, null);
        notifyState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, maxDragHeight(mHeaderHeight));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        notifyState(RefreshState.LoadReleased);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, mFooterHeight, maxDragHeight(mFooterHeight));
        }
        animateSpinner(-mFooterHeight, null);
        notifyState(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, mFooterHeight, maxDragHeight(mFooterHeight));
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Finishes at once. The library's finishRefresh() first waits out whatever remains of 300
        // ms since the refresh opened, so a quick finish does not snap the header shut.
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        runDelayed(delayed, () -> {
            if (mState != RefreshState.Refreshing) return;
            int duration = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
            notifyState(RefreshState.RefreshFinish);
            runDelayed(duration, () -> {
                if (mState == RefreshState.RefreshFinish) notifyState(RefreshState.None);
                animateSpinner(0, null);
            });
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Finishes at once, as finishRefresh() does here. The library's version waits out whatever
        // remains of 300 ms since loading began.
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success) {
        return finishLoadMore(delayed, success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        runDelayed(delayed, () -> {
            if (mState != RefreshState.Loading) {
                if (noMoreData) setNoMoreData(true);
                return;
            }
            int duration = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
            notifyState(RefreshState.LoadFinish);
            if (noMoreData) setNoMoreData(true);
            runDelayed(duration, () -> {
                if (mState == RefreshState.LoadFinish) notifyState(RefreshState.None);
                animateSpinner(0, null);
            });
        });
        return this;
    }

    private void runDelayed(int delayed, Runnable action) {
        if (delayed <= 0) {
            action.run();
        } else {
            postDelayed(action, delayed);
        }
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    // ---------------------------------------------------------------- settings and state

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // The flag is stored but never read in this stub. The library uses it to bounce the
        // content when a fling reaches the top or bottom edge.
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }
}
