/*
 * Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): a fragment showing a Flutter page (an empty FlutterView on the shared engine), known to
 * FlutterBoost while it lives; closing it finishes its activity.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.ContainerRecord;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment implements IFlutterViewContainer {

    protected static final String ARG_URL = "url";
    protected static final String ARG_PARAMS = "params";

    private final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();
    private ContainerRecord record;

    public static class NewEngineFragmentBuilder {
        private String url = "";
        private Map<String, Object> params = new HashMap<>();

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public FlutterFragment build() {
            return withArguments(new FlutterFragment(), url, params);
        }
    }

    static <T extends FlutterFragment> T withArguments(T fragment, String url, Map<String, Object> params) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putSerializable(ARG_PARAMS, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        record = new ContainerRecord(this);
        FlutterBoost.instance().containerCreated(record);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return delegate.onCreateView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delegate.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (record != null) {
            FlutterBoost.instance().containerDestroyed(record);
        }
    }

    @Override
    public Activity getContextActivity() {
        return getActivity();
    }

    @Override
    public String getContainerUrl() {
        return getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Override
    public Map getContainerUrlParams() {
        Serializable params = getArguments() != null ? getArguments().getSerializable(ARG_PARAMS) : null;
        return params instanceof Map ? (Map) params : new HashMap<String, Object>();
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
