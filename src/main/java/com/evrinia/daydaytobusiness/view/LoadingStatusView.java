/*
 * Lays one of four status panels over a page: loading, error, network error and empty. Each panel
 * sits in a ViewStub of R.layout.view_loading_status and is inflated only the first time it is
 * needed. setViewState shows the panel for the chosen state and hides the rest, or hides this
 * whole view for CONTENT. The text and image setters inflate their panel on demand, so they can be
 * called before setViewState. Refresh clicks from the empty panel and from the error texts all go
 * to one RefreshListener, and a FrameAnimator built from an array resource drives the loading
 * image.
 */
package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

/**
 * 为四个状态View设置默认布局以及属性
 * 使用：
 * xml引入
 * <com.evrinia.daydaytobusiness.view.LoadingStatusView
 *      android:id="@+id/fl_result_view"
 *      android:layout_width="match_parent"
 *      android:layout_height="match_parent"
 *       />
 * java调用
 *  <p>
 *           rlResultView.setEmptyContent(R.string.empty_order);
 *           rlResultView.setEmptyImage(R.drawable.emptyorder);
 *           rlResultView.setViewState(LoadingStatusView.ViewState.EMPTY);
 *           rlResultView.setOnRefreshClickListener(this);
 *
 *    <p>  rlResultView.setViewState(LoadingStatusView.ViewState.LOADING, string)</p>
 */

public class LoadingStatusView extends FrameLayout {
    private View emptyView;
    private View errorView;
    private View loadingView;
    private View netErrorView;

    private RefreshListener refreshListener;
    /**
     * Null until setLoadingFrameImage runs. Without it, showing or hiding the loading panel only
     * toggles its visibility.
     */
    private FrameAnimator frameAnimator;

    //不同的布局
    public enum ViewState {
        LOADING, ERROR, NETERROR, CONTENT, EMPTY
    }

    //默认为加载状态
    private ViewState viewState = ViewState.LOADING;

    //点击刷新接口
    public interface RefreshListener {
        void onRefresh();
    }

    public LoadingStatusView(Context context) {
        this(context, null);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this FrameLayout itself, so findViewById on this view can
        // find its ViewStubs.
        inflateLayout();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T inflateStub(int stubId) {
        // Returns null when the stub is no longer in the hierarchy or has no layout set.
        // ViewStub.inflate replaces the stub with its content, so callers keep the result in a
        // field and never inflate twice.
        ViewStub stub = findViewById(stubId);
        if (stub != null && stub.getLayoutResource() != 0) {
            return (T) stub.inflate();
        }
        return null;
    }

    //布局
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_status, this);
    }

    //加载布局的显示与隐藏
    private void updateLoadingState(boolean isVisible, Object... args) {
        // A panel is inflated only when it is being shown. Hiding a panel that was never inflated
        // does nothing.
        if (isVisible && loadingView == null) {
            loadingView = inflateStub(R.id.view_stub_loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(isVisible ? VISIBLE : GONE);
            // Each hide calls stop and each show calls start. start resumes from the frame at
            // which a pending tick found the animator stopped.
            if (isVisible && frameAnimator != null) {
                frameAnimator.start();
            } else if (frameAnimator != null) {
                frameAnimator.stop();
            }
        }
    }


    private void updateErrorState(boolean isVisible, Object... args) {
        if (isVisible && errorView == null) {
            errorView = inflateStub(R.id.view_stub_error);
        }
        if (errorView != null) {
            if (args != null) {
                for (Object arg : args) {
                    // An Integer is sorted by its resource type: a string resource becomes the
                    // message, and any other type, such as a drawable, becomes the icon.
                    // getResourceTypeName throws Resources.NotFoundException for an id that is not
                    // a resource, so plain numbers must not be passed.
                    if (arg instanceof Integer) {
                        Integer res = (Integer) arg;
                        String typeName = getContext().getResources().getResourceTypeName(res);
                        if ("string".equals(typeName)) {
                            setErrorContent(res); //把文字内容放进去
                        } else {
                            setErrorImage(res);//把图标放进去
                        }
                    } else if (arg instanceof CharSequence) {
                        setErrorContent((CharSequence) arg);
                    } else if (arg instanceof CharSequence) {
                        setErrorContent((CharSequence) arg);
                    }
                }
            }
            errorView.setVisibility(isVisible ? VISIBLE : GONE);//减少布局层级加载  ，在需要的时候才去加载
        }
    }

    //获取一组资源id
    private int[] obtainResourceIds(int resId) {
        // Reads an array resource entry by entry. An entry that is not a resource becomes -1.
        // recycle hands the TypedArray back to the framework after the ids are copied out.
        TypedArray ta = getResources().obtainTypedArray(resId);
        int size = ta.length();
        int[] imageIds = new int[size];
        for (int i = 0; i < size; i++) {
            imageIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return imageIds;
    }


    private void updateNetErrorState(boolean isVisible, Object... args) {
        if (isVisible && netErrorView == null) {
            netErrorView = inflateStub(R.id.view_stub_net_error);
        }
        if (netErrorView != null) {
            if (args != null) {
                for (Object arg : args) {
                    // The network-error panel is filled with the same rules as the error panel
                    // above.
                    if (arg instanceof Integer) {
                        Integer res = (Integer) arg;
                        String typeName = getContext().getResources().getResourceTypeName(res);
                        if ("string".equals(typeName)) {
                            setNetErrorContent(res);
                        } else {
                            setNetErrorImage(res);
                        }
                    } else if (arg instanceof CharSequence) {
                        setNetErrorContent((CharSequence) arg);
                    } else if (arg instanceof CharSequence) {
                        setNetErrorContent((CharSequence) arg);
                    }
                }
            }
            netErrorView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    private void updateEmptyState(boolean isVisible, Object... args) {
        if (isVisible && emptyView == null) {
            emptyView = inflateStub(R.id.view_stub_empty);
        }
        if (emptyView != null) {
            // Only Integer and CharSequence arguments are used here. Anything else is skipped.
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        Integer res = (Integer) arg;
                        String typeName = getContext().getResources().getResourceTypeName(res);
                        if ("string".equals(typeName)) {
                            setEmptyContent(res);
                        } else {
                            setEmptyImage(res);
                        }
                    } else if (arg instanceof CharSequence) {
                        setEmptyContent((CharSequence) arg);
                    }
                }
            }
            emptyView.setVisibility(isVisible ? VISIBLE : GONE);
            // The listener is set again on every call, even when the panel is being hidden. It
            // reads refreshListener at click time, so a listener set later still works.
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    //设置当前状态
    public void setViewState(ViewState viewState, Object... args) {
        // Any other state makes this view visible and calls all four updaters, so each inflated
        // panel gets its visibility set again. The same args go to the error, empty and
        // network-error updaters, so a string passed with ERROR also replaces the text of the
        // empty and network-error panels if they are already inflated.
        if (viewState != ViewState.CONTENT) {
            setVisibility(VISIBLE);
            // The loading panel takes no arguments.
            updateLoadingState(ViewState.LOADING == viewState);
            updateErrorState(ViewState.ERROR == viewState, args);
            updateEmptyState(ViewState.EMPTY == viewState, args);
            updateNetErrorState(ViewState.NETERROR == viewState, args);

        } else {
            // Only this container is hidden. Each panel keeps its own visibility until the next
            // non-CONTENT call sets it again.
            setVisibility(GONE);
        }
        this.viewState = viewState;
    }

    //下面是单独设置空视图的内容与图标

    public void setEmptyContent(int stringRes) {
        // Inflates the empty panel first, so its content can be set before the panel is ever
        // shown.
        if (emptyView == null) {
            emptyView = inflateStub(R.id.view_stub_empty);
        }
        TextView contentTv = emptyView.findViewById(R.id.tv_empty_content);
        if (contentTv != null) {
            contentTv.setText(stringRes);
        }
    }

    public void setEmptyContent(CharSequence text) {
        if (emptyView == null) {
            emptyView = inflateStub(R.id.view_stub_empty);
        }
        TextView contentTv = emptyView.findViewById(R.id.tv_empty_content);
        if (contentTv != null) {
            contentTv.setText(text);
        }
    }

    public void setEmptyImage(int imgRes) {
        if (emptyView == null) {
            emptyView = inflateStub(R.id.view_stub_empty);
        }
        ImageView iv = emptyView.findViewById(R.id.iv_empty_view);
        if (iv != null) {
            iv.setImageResource(imgRes);
        }
    }

    /**
     * Writes to tv_empty_text, a separate view from tv_empty_content used by setEmptyContent.
     */
    public void setEmptyText(String text) {
        if (emptyView == null) {
            emptyView = inflateStub(R.id.view_stub_empty);
        }

        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        if (emptyText != null) {
            emptyText.setText(text);
        }
    }

    //单独设置error视图内容
    public void setErrorContent(int stringRes) {
        if (errorView == null) {
            errorView = inflateStub(R.id.view_stub_error);
        }
        TextView contentTv = errorView.findViewById(R.id.tv_error_content);
        if (contentTv != null) {
            contentTv.setText(stringRes);
        }
    }

    public void setErrorContent(CharSequence text) {
        if (errorView == null) {
            errorView = inflateStub(R.id.view_stub_error);
        }
        TextView contentTv = errorView.findViewById(R.id.tv_error_content);
        if (contentTv != null) {
            contentTv.setText(text);
        }
    }

    public void setErrorImage(int imgRes) {
        if (errorView == null) {
            errorView = inflateStub(R.id.view_stub_error);
        }
        ImageView iv = errorView.findViewById(R.id.iv_error_view);
        if (iv != null) {
            iv.setImageResource(imgRes);
        }
    }

    //错误视图。。点击刷新
    public void setErrorText(String text) {
        if (errorView == null) {
            errorView = inflateStub(R.id.view_stub_error);
        }
        TextView errorText = errorView.findViewById(R.id.tv_error_text);
        if (errorText != null) {
            errorText.setText(text);
            // On the error panels only this text starts a refresh, and only after setErrorText has
            // been called. The whole empty panel is clickable through updateEmptyState.
            errorText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }


    }
    public void setLoadingFrameImage(int resIds) {
        if (loadingView == null) {
            loadingView = inflateStub(R.id.view_stub_loading);
        }
        IxsatixImageView iv = loadingView.findViewById(R.id.iv_loading_view);
        if (iv != null) {
            // Each array entry becomes one frame, shown 25 ms apart and looping. The animator
            // posts frames as soon as it is built, even while the loading panel is hidden, until
            // updateLoadingState(false) stops it.
            frameAnimator = new FrameAnimator(iv, obtainResourceIds(resIds), 25,true);
        }
    }
    public void setLoadingImage(int imgRes) {
        if (loadingView == null) {
            loadingView = inflateStub(R.id.view_stub_loading);
        }
        IxsatixImageView iv = loadingView.findViewById(R.id.iv_loading_view);
        if (iv != null) {
            // The cast requires the loading image's parent to be a FrameLayout. The image is then
            // fixed at 80 dp square before it is loaded.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) iv.getLayoutParams();
            fl.height = DensityUtils.dipToPx(iv.getContext(), 80.0F);
            fl.width = DensityUtils.dipToPx(iv.getContext(), 80.0F);
            iv.setLayoutParams(fl);
            ImageLoader.getInstance().loadImage(imgRes, iv);
        }
    }


    //无网络连接的error状态放在四个方法的+net
    public void setNetErrorContent(int stringRes) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.view_stub_net_error);
        }
        // The network-error panel uses the same view ids as the error panel. Each lookup is
        // limited to netErrorView, so the two panels never write to each other's views.
        TextView contentTv = netErrorView.findViewById(R.id.tv_error_content);
        if (contentTv != null) {
            contentTv.setText(stringRes);
        }
    }

    public void setNetErrorContent(CharSequence text) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.view_stub_net_error);
        }
        TextView contentTv = netErrorView.findViewById(R.id.tv_error_content);
        if (contentTv != null) {
            contentTv.setText(text);
        }
    }

    public void setNetErrorImage(int imgRes) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.view_stub_net_error);
        }
        ImageView iv = netErrorView.findViewById(R.id.iv_error_view);
        if (iv != null) {
            iv.setImageResource(imgRes);
        }
    }

    public void setNetErrorText(String text) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.view_stub_net_error);
        }
        TextView netErrorText = netErrorView.findViewById(R.id.tv_error_text);
        if (netErrorText != null) {
            netErrorText.setText(text);
            netErrorText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setOnRefreshClickListener(RefreshListener refreshListener) {
        // Every refresh click handler reads this field at click time, so it can be set before or
        // after the panels are inflated.
        this.refreshListener = refreshListener;
    }
}
