/*
 * A FrameLayout that covers content with one of three status panels (loading, API error, network
 * error), each inflated from a ViewStub in foco_view_loading_status only when first needed.
 * setViewState is the main entry point. For any state other than CONTENT it shows this view and
 * makes only the matching panel visible. CONTENT hides the whole view. The text, image and loading
 * setters inflate their own panel on demand, so they work before any state has been set. The two
 * error panels share one refresh listener, which is attached to their refresh labels by
 * setErrorText and setNetErrorText.
 */
package com.ixsatix.focoplatform.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.focoplatform.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public class FocoLoadingStatusView extends FrameLayout {

    /**
     * Called when the refresh label of either error panel is tapped, but only after setErrorText
     * or setNetErrorText has attached the click handler.
     */
    public interface OnRefreshClickListener {
        void onRefresh();
    }

    public enum ViewState {
        LOADING, ERROR, NETERROR, CONTENT
    }

    /**
     * Holds the last value passed to setViewState; it starts as LOADING even though no panel has
     * been inflated yet.
     */
    private ViewState state = ViewState.LOADING;
    /**
     * Each panel field stays null until its stub is inflated. Inflating removes the stub from the
     * hierarchy, so the cached field is the only way back to the panel.
     */
    private View loadingView;
    private View errorView;
    private View netErrorView;
    private OnRefreshClickListener refreshListener;

    public FocoLoadingStatusView(Context context) {
        this(context, null);
    }

    public FocoLoadingStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated into this view at once, so the stubs
     * exist before any other method runs.
     */
    public FocoLoadingStatusView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initView();
    }

    /**
     * Returns null when no stub with that id is found (for example once it has already been
     * inflated) or when the stub has no layout resource. Callers therefore keep the first result.
     */
    private View inflateStub(int stubId) {
        View view = null;
        ViewStub stub = findViewById(stubId);
        if (stub != null && stub.getLayoutResource() != 0) {
            view = stub.inflate();
        }
        return view;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.foco_view_loading_status, this);
    }

    /**
     * Inflates only when the panel is being shown, so hiding a panel that was never inflated does
     * nothing; args are not used.
     */
    private void showLoading(boolean showOn, Object... args) {
        if (showOn && loadingView == null) {
            loadingView = inflateStub(R.id.foco_view_stub_loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(showOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Args are applied in order. An Integer is treated as a resource id: a string resource sets
     * the title and any other type sets the image. A CharSequence sets the title. Later args
     * overwrite earlier ones of the same kind; for example (R.string.a, R.drawable.b) sets the
     * title, then the image.
     */
    private void showError(boolean showOn, Object... args) {
        if (showOn && errorView == null) {
            errorView = inflateStub(R.id.foco_view_stub_error);
        }
        if (errorView != null) {
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        int resId = (int) arg;
                        // getResourceTypeName throws Resources.NotFoundException for an id that
                        // does not exist.
                        if ("string".equals(getContext().getResources().getResourceTypeName(resId))) {
                            setApiErrorContent(resId);
                        } else {
                            setApiErrorImage(resId);
                        }
                    } else if (arg instanceof CharSequence) {
                        setApiErrorContent((CharSequence) arg);
                    } else if (arg instanceof CharSequence) {
                        setApiErrorContent((CharSequence) arg);
                    }
                }
            }
            errorView.setVisibility(showOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same argument handling as showError, but applied to the network-error panel.
     */
    private void showNetError(boolean showOn, Object... args) {
        if (showOn && netErrorView == null) {
            netErrorView = inflateStub(R.id.foco_view_stub_net_error);
        }
        if (netErrorView != null) {
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        int resId = (int) arg;
                        if ("string".equals(getContext().getResources().getResourceTypeName(resId))) {
                            setNetErrorContent(resId);
                        } else {
                            setNetErrorImage(resId);
                        }
                    } else if (arg instanceof CharSequence) {
                        setNetErrorContent((CharSequence) arg);
                    } else if (arg instanceof CharSequence) {
                        setNetErrorContent((CharSequence) arg);
                    }
                }
            }
            netErrorView.setVisibility(showOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The same args go to both error panels. A panel that is already inflated but is being hidden
     * still gets its title and image updated. Example: setViewState(NETERROR, "Offline") shows
     * this view, hides any inflated loading and error panels, inflates the network panel if needed
     * and sets its title to "Offline".
     */
    public void setViewState(ViewState viewState, Object... args) {
        if (viewState != ViewState.CONTENT) {
            this.setVisibility(View.VISIBLE);
            // The loading panel never takes arguments from setViewState.
            showLoading(ViewState.LOADING == viewState, new Object[0]);
            showError(ViewState.ERROR == viewState, args);
            showNetError(ViewState.NETERROR == viewState, args);
        } else {
            // CONTENT leaves each panel's own visibility unchanged; the next non-CONTENT state
            // switches them again.
            this.setVisibility(View.GONE);
        }
        this.state = viewState;
    }

    /**
     * The error and network-error panels use the same child ids. Text and the click handler are
     * applied only when all three labels are found. The listener is read at click time, so
     * setOnRefreshClickListener can be called before or after this.
     */
    public void setErrorText(String title, String subtitle) {
        if (errorView == null) {
            errorView = inflateStub(R.id.foco_view_stub_error);
        }
        TextView tvTitle = errorView.findViewById(R.id.tv_error_title);
        TextView tvSubtitle = errorView.findViewById(R.id.tv_error_subtitle);
        TextView tvRefresh = errorView.findViewById(R.id.tv_error_refresh);
        if (tvTitle != null && tvSubtitle != null && tvRefresh != null) {
            tvTitle.setText(title);
            tvSubtitle.setText(subtitle);
            tvRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != refreshListener) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setNetErrorText(String title, String subtitle) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.foco_view_stub_net_error);
        }
        TextView tvTitle = netErrorView.findViewById(R.id.tv_error_title);
        TextView tvSubtitle = netErrorView.findViewById(R.id.tv_error_subtitle);
        TextView tvRefresh = netErrorView.findViewById(R.id.tv_error_refresh);
        if (tvTitle != null && tvSubtitle != null && tvRefresh != null) {
            tvTitle.setText(title);
            tvSubtitle.setText(subtitle);
            tvRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != refreshListener) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Returns LOADING if setViewState has never been called.
     */
    public ViewState getCurrentState() {
        return state;
    }

    /**
     * Only changes the title label; the subtitle is left as it was.
     */
    public void setApiErrorContent(final int resId) {
        if (errorView == null) {
            errorView = inflateStub(R.id.foco_view_stub_error);
        }
        TextView content = errorView.findViewById(R.id.tv_error_title);
        if (content != null) {
            content.setText(resId);
        }
    }

    public void setApiErrorContent(CharSequence content) {
        if (errorView == null) {
            errorView = inflateStub(R.id.foco_view_stub_error);
        }
        TextView tvContent = errorView.findViewById(R.id.tv_error_title);
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setApiErrorImage(final int resId) {
        if (errorView == null) {
            errorView = inflateStub(R.id.foco_view_stub_error);
        }
        ImageView error = errorView.findViewById(R.id.iv_error_view);
        if (error != null) {
            error.setImageResource(resId);
        }
    }

    /**
     * The resource must produce an AnimationDrawable, because the drawable is cast and its frames
     * are started at once.
     */
    public void setLoadingFrameImage(int resId) {
        if (loadingView == null) {
            loadingView = inflateStub(R.id.foco_view_stub_loading);
        }
        IxsatixImageView loading = loadingView.findViewById(R.id.iv_loading_view);
        if (loading != null) {
            loading.setImageResource(resId);
            ((AnimationDrawable) loading.getDrawable()).start();
        }
    }

    /**
     * Sets the image to 40dp square, converted to pixels through DensityUtils, then hands the
     * resource id to ImageLoader. The layout params cast requires the image's parent to be a
     * FrameLayout.
     */
    public void setLoadingImage(int resId) {
        if (loadingView == null) {
            loadingView = inflateStub(R.id.foco_view_stub_loading);
        }
        IxsatixImageView loading = loadingView.findViewById(R.id.iv_loading_view);
        if (loading != null) {
            FrameLayout.LayoutParams params = (LayoutParams) loading.getLayoutParams();
            params.height = DensityUtils.dp2px(loading.getContext(), 40.0F);
            params.width = DensityUtils.dp2px(loading.getContext(), 40.0F);
            loading.setLayoutParams(params);
            ImageLoader.getInstance().load(Integer.valueOf(resId), loading);
        }
    }

    /**
     * Sets the network panel's title from a string resource.
     */
    public void setNetErrorContent(final int resId) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.foco_view_stub_net_error);
        }
        TextView tvContent = netErrorView.findViewById(R.id.tv_error_title);
        if (tvContent != null) {
            tvContent.setText(resId);
        }
    }

    public void setNetErrorContent(CharSequence content) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.foco_view_stub_net_error);
        }
        TextView tvContent = netErrorView.findViewById(R.id.tv_error_title);
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setNetErrorImage(final int resId) {
        if (netErrorView == null) {
            netErrorView = inflateStub(R.id.foco_view_stub_net_error);
        }
        ImageView error = netErrorView.findViewById(R.id.iv_error_view);
        if (error != null) {
            error.setImageResource(resId);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes refresh taps do nothing.
     */
    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        refreshListener = listener;
    }

}
