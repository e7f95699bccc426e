/*
 * Filter panel shown over an activity's content view, with grids of ratio and color options plus
 * clear and confirm buttons. Confirming with choices first runs a search with the joined query
 * behind a cancellable loading dialog. Only a non-empty result writes the query into the
 * condition, passes it to the callback and fades the panel out; an empty result disables the
 * button instead. Confirming with no choices sends an empty query at once. The context must be an
 * Activity, because both the dialog and the removal cast it.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.webview.api.WebRepository;
import com.ixsatix.module.ttxs.webview.modle.BaseFilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterConditionModel;
import com.ixsatix.module.ttxs.webview.modle.FilterItemColor;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterView extends ConstraintLayout {
    private RecyclerView colorRecycler;
    private RecyclerView ratioRecycler;
    private TextView confirmButton;
    private View maskView;
    private FilterConditionModel condition;
    private FilterColorAdapter colorAdapter;
    private FilterRatioAdapter ratioAdapter;
    private Map<String, List<FilterAttribute>> selections = new HashMap<>();
    private List<BaseFilterItem> items;
    private FilterSelection selection;
    /**
     * Set when the loading dialog is cancelled and cleared each time a new dialog is built, so a
     * result that arrives after the user backs out is ignored.
     */
    private boolean cancelled;
    private FilterDialog.OnFilterConfirmListener callback;

    public FilterView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_view, this, true);
        ratioRecycler = findViewById(R.id.rv_photo_ratio);
        // All three constructors inflate the same layout and wire the same grids and buttons: the
        // ratio grid has 10 spans and the color grid has 15.
        ratioRecycler.setLayoutManager(new GridLayoutManager(getContext(), 10));
        colorRecycler = findViewById(R.id.rv_photo_color);
        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 15));

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        TextView clearButton = findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_view, this, true);
        ratioRecycler = findViewById(R.id.rv_photo_ratio);
        ratioRecycler.setLayoutManager(new GridLayoutManager(getContext(), 10));
        colorRecycler = findViewById(R.id.rv_photo_color);
        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 15));

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        TextView clearButton = findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_view, this, true);
        ratioRecycler = findViewById(R.id.rv_photo_ratio);
        ratioRecycler.setLayoutManager(new GridLayoutManager(getContext(), 10));
        colorRecycler = findViewById(R.id.rv_photo_color);
        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 15));

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        TextView clearButton = findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });
    }

    /**
     * Builds the dialog but does not show it; the caller shows it. Resetting cancelled here ties
     * the flag to this request alone.
     */
    private LoadingDialog showLoadingDialog(Activity activity) {
        cancelled = false;
        LoadingDialog loadingDialog = new LoadingDialog(activity, R.string.loading, 0);
        loadingDialog.setShowCancelDelayed(true);
        loadingDialog.setSource("template_filter");
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        return loadingDialog;
    }

    private void confirm() {
        if (!selections.isEmpty()) {
            buildQuery();
            LoadingDialog loadingDialog = showLoadingDialog((Activity) getContext());
            loadingDialog.show();
            // The search runs with the query built from selections, and its result only decides
            // whether confirming goes ahead. An error just closes the dialog, leaving the panel
            // open and the button unchanged.
            WebRepository.getInstance().searchMaterialVideos(condition.keyword, 1, 1, getFilterQueryModel())
                    .subscribe(new ApiObserver<List<MaterialVideoV3>>() {
                        @Override
                        public void onError(ApiException throwable) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(List<MaterialVideoV3> items) {
                            loadingDialog.dismiss();
                            // A cancelled dialog means the user stopped waiting, so neither the
                            // button nor the callback is touched.
                            if (cancelled) {
                                return;
                            }
                            if (items == null || items.isEmpty()) {
                                // No matching material: the button shows the not-found label and
                                // stays disabled until clearFilters re-enables it.
                                setConfirmEnable(false);
                            } else if (callback != null) {
                                // The condition is updated only here, after the search has shown
                                // that the query returns results.
                                condition.query = getFilterQueryModel();
                                callback.onConfirm(condition);
                                dismissWithAnimation();
                            }
                        }
                    });
        } else {
            // With nothing chosen, the query is emptied and the callback is told. The panel closes
            // whether or not a callback and condition are set.
            if (callback != null && condition != null) {
                condition.query = new HashMap<>();
                callback.onConfirm(condition);
            }
            dismissWithAnimation();
        }
    }

    private void buildQuery() {
        LinkedHashMap<String, String> queryMap = new LinkedHashMap<>();
        if (selections != null && selections.size() > 0) {
            for (Map.Entry<String, List<FilterAttribute>> entry : selections.entrySet()) {
                List<FilterAttribute> value = entry.getValue();
                if (value != null && value.size() > 0) {
                    queryMap.put(entry.getKey(), value.toString());
                }
            }
        }
    }

    /**
     * Resets all choices and re-enables confirm, undoing the disabled state left by an empty
     * search.
     */
    private void clearFilters() {
        resetSelections();
        setConfirmEnable(true);
    }

    private void setConfirmEnable(boolean enable) {
        confirmButton.setText(getContext().getString(enable ? R.string.web_dialog_look_template : R.string.web_dialog_template_not_exists));
        confirmButton.setEnabled(enable);
    }

    public void dismissWithAnimation() {
        // Fades the panel to transparent. Confirm is disabled as soon as the fade starts, so it
        // cannot be tapped again during the animation.
        animate().alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                confirmButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The panel and its mask are removed from the activity's content view only while
                // the panel is still attached to a parent.
                if (getParent() instanceof ViewGroup) {
                    ViewGroup parent = ((Activity) getContext()).findViewById(android.R.id.content);
                    parent.removeView(FilterView.this);
                    parent.removeView(maskView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    public void resetSelections() {
        if (items != null) {
            for (BaseFilterItem item : items) {
                // Every item is read as a color row and each attribute flag is cleared, before the
                // map is emptied and both adapters redraw.
                for (FilterAttribute attribute : ((FilterItemColor) item).attributes) {
                    attribute.isSelect = false;
                }
            }
        }
        selections.clear();
        if (selection != null) {
            // Resetting FilterSelection also clears the condition's query, so the initial choices
            // are not applied again.
            selection.reset();
        }
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        if (ratioAdapter != null) {
            ratioAdapter.notifyDataSetChanged();
        }
    }

    public HashMap<String, String> getFilterQueryModel() {
        HashMap<String, String> queryModel = new HashMap<>();
        // Each non-empty key list becomes one entry of comma-joined values, in the order they were
        // added. For example, key "k" holding "a" then "b" gives "a,b".
        if (selections.size() > 0) {
            for (Map.Entry<String, List<FilterAttribute>> entry : selections.entrySet()) {
                List<FilterAttribute> entryAttrs = entry.getValue();
                if (entryAttrs != null && entryAttrs.size() > 0) {
                    String key = null;
                    StringBuilder builder = new StringBuilder();
                    for (FilterAttribute attribute : entryAttrs) {
                        key = attribute.key;
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(attribute.value);
                    }

                    queryModel.put(key, builder.toString());
                }
            }
        }
        return queryModel;
    }

    public void setFilterCallBack(FilterDialog.OnFilterConfirmListener callback) {
        this.callback = callback;
    }
}
