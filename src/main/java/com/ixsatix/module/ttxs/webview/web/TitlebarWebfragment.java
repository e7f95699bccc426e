/*
 * Adds a title-bar mode to MyWebFragment. It is built from the URL, title and show_title
 * arguments, then writes the title into the host activity's title bar and hides that bar's
 * right-side icon and text.
 */
package com.ixsatix.module.ttxs.webview.web;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;

public class TitlebarWebfragment extends MyWebFragment {

    /**
     * Arguments use the same keys as the activity extras, and no show_share is stored.
     */
    public static TitlebarWebfragment newInstance(String webUrl, String title, boolean showTitle) {
        TitlebarWebfragment fragment = new TitlebarWebfragment();
        Bundle args = new Bundle();
        args.putString("web_url", webUrl);
        args.putString("title", title);
        args.putBoolean("show_title", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initTitle() {
        FragmentActivity activity = this.getActivity();
        // Hosts that are not an IxsatixActivity are left untouched.
        if (activity instanceof IxsatixActivity) {
            IxsatixActivity ixsatixActivity = (IxsatixActivity) activity;
            ixsatixActivity.setTitleText(mArgTitle);
            ixsatixActivity.getTitleBar().getCustomRightIconView().setVisibility(View.GONE);
            ixsatixActivity.getTitleBar().getCustomRightTextView().setVisibility(View.GONE);
        }
    }
}
