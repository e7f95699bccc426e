/*
 * Builds MyWebFragment instances with arguments under the keys that MyUiWebFragment.initData
 * reads. The newEvent methods pack the same values into a FragmentEvent for callers that receive
 * an event instead of a fragment.
 */
package com.ixsatix.module.ttxs.webview.web.webfragment;

import android.os.Bundle;

import com.ixsatix.shadowinterface.model.FragmentEvent;

public class MyWebFragment extends MyJsWebFragment {

    /**
     * Sets no flags, so initData falls back to false for both and hides the title bar and share
     * icon.
     */
    public static MyWebFragment newInstance(String url, String title) {
        MyWebFragment fragment = new MyWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WEB_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyWebFragment newInstance(String url, String title, boolean isShowTitle, boolean isShowShare) {
        MyWebFragment fragment = new MyWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WEB_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_TITLE, isShowTitle);
        args.putBoolean(ARG_SHOW_SHARE, isShowShare);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event's show flags keep their field defaults here, because only the URL and title are
     * set.
     */
    public static FragmentEvent newEvent(String url, String title) {

        FragmentEvent fragmentEvent = new FragmentEvent();
        fragmentEvent.url = url;
        fragmentEvent.title = title;
        return fragmentEvent;
    }

    public static FragmentEvent newEvent(String url, String title, boolean isShowTitle, boolean isShowShare) {

        FragmentEvent fragmentEvent = new FragmentEvent();
        fragmentEvent.url = url;
        fragmentEvent.title = title;
        fragmentEvent.showTitle = isShowTitle;
        fragmentEvent.showShare = isShowShare;
        return fragmentEvent;
    }
}
