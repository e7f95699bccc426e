/*
 * Builds an activity's screen from a shared base layout. getRootView sets that layout as the
 * content view, finds its root and inflates the caller's layout into a content ViewStub.
 * inflateTitleBar then fills a second stub with a title bar layout. The root is built once and
 * cached, and the title bar stub lookups read it, so getRootView must run before inflateTitleBar.
 */
package com.ixsatix.foundations.uikit.titleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import com.ixsatix.foundations.framework.R;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;

public class LceeLayoutHelper {

    private Context context;
    private IxsatixActivity activity;
    private LayoutInflater inflater;
    private View rootView;
    private View contentWrapView;
    private int contentLayoutRes;
    private View contentView;
    private View titleBarView;

    public LceeLayoutHelper(IxsatixActivity activity, @LayoutRes int layoutRes) {
        this.activity = activity;
        this.context = activity;
        this.contentLayoutRes = layoutRes;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * @param viewStubId          ViewStub 占位
     * @param resourceIdToReplace 需要替换的布局 ID
     */
    private void setStubLayout(int viewStubId, int resourceIdToReplace) {
        ViewStub viewStub = rootView.findViewById(viewStubId);
        if (null != viewStub) {
            viewStub.setLayoutResource(resourceIdToReplace);
        }
    }

    /**
     * 膨胀 viewStub 占位
     *
     * @param viewStubId ViewStub 占位
     * @return 被膨胀的 View
     */
    private View inflateStub(int viewStubId) {
        ViewStub vs = rootView.findViewById(viewStubId);
        if (vs != null) {
            // If the stub's layout resource was never set (0), it is left alone and null is
            // returned. Null is also returned when the stub is no longer found, because an
            // inflated ViewStub replaces itself in the hierarchy.
            if (vs.getLayoutResource() != 0) {
                return vs.inflate();
            }
        }
        return null;
    }

    private void inflateContentStub() {
        ViewStub contentStub = rootView.findViewById(R.id.lcee_stub_content);
        if (contentStub != null) {
            contentStub.setLayoutResource(contentLayoutRes);
            contentView = contentStub.inflate();
            Drawable background = contentView.getBackground();
            // A background declared on the content layout's root is moved onto the shared root, so
            // it is drawn behind the whole base layout rather than behind the content view only.
            if (background != null) {
                contentView.setBackground(null);
                rootView.setBackground(background);
            }
        }
    }

    /**
     * 获取 Lcee 根 布局
     *
     * @return rootView
     */
    public View getRootView() {
        if (rootView == null) {
            // 填充根 LCEE 布局
            View rootView = null;
            if (activity != null) {
                activity.superSetContentView(R.layout.base_lcee);
                rootView = activity.findViewById(R.id.lcee_main);
            }
            this.rootView = rootView;

            inflateContentStub();
            this.contentWrapView = rootView.findViewById(R.id.lcee_content_wrap);
        }

        return rootView;
    }

    /**
     * 膨胀 title bar
     *
     * @param layoutId 布局 Id
     * @return 被膨胀的 View
     */
    public View inflateTitleBar(@LayoutRes int layoutId) {
        // Repeat calls return the first title bar, since a stub can only be inflated once.
        if (titleBarView != null) {
            return titleBarView;
        }
        setStubLayout(R.id.lcee_stub_titlebar, layoutId);
        titleBarView = inflateStub(R.id.lcee_stub_titlebar);
        return titleBarView;
    }

    public TitleBarApi getTitleBar() {
        // Returns null until inflateTitleBar succeeds, and the inflated layout's root must
        // implement TitleBarApi or the cast fails.
        return (TitleBarApi) titleBarView;
    }

}
