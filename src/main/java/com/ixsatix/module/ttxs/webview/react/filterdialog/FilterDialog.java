/*
 * A bottom-anchored dialog that shows filter options in a five-column grid and returns the chosen
 * conditions through OnFilterConfirmListener. onCreate inflates the layout, finds the back, clear
 * and confirm views, wires their clicks and builds the grid, whose adapter holds the selections.
 * Confirming with selections first runs a search through WebRepository behind a cancellable
 * loading dialog and reports the adapter's query map once the search succeeds. Confirming with
 * nothing selected reports an empty query at once. The shared cancelled flag lets a cancelled
 * loading dialog drop the late search result.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.webview.api.WebRepository;
import com.ixsatix.module.ttxs.webview.modle.BaseFilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterConditionModel;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class FilterDialog extends Dialog {

    private RecyclerView filterList;
    private FilterItemAdapter adapter;
    private Activity activity;
    private FilterConditionModel condition;
    private OnFilterConfirmListener confirmListener;

    /**
     * Set by the loading dialog's cancel listener and cleared whenever a new loading dialog is
     * made, so only a cancel during the current request makes onSuccess return early.
     */
    private boolean cancelled;
    private List<BaseFilterItem> items;

    private LoadingDialog createLoadingDialog(Activity activity) {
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

    /**
     * 更新查看模板按钮状态
     *
     * @param hasContent 是否有筛选结果
     */
    private void updateConfirmButton(boolean hasContent) {
        // With hasContent false the button shows the no-template text and is disabled, and it
        // stays that way until a clear re-enables it.
        confirmButton.setText(hasContent ?
                getContext().getString(R.string.web_dialog_look_template) :
                getContext().getString(R.string.web_dialog_template_not_exists));
        confirmButton.setEnabled(hasContent);
    }

    private ImageView backButton;
    private TextView clearButton;
    private TextView confirmButton;

    /**
     * Must run after onCreate has found the three views, since each listener is set directly on
     * those fields; back only dismisses and never calls the confirm listener.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClicked();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    private void setupRecyclerView() {
        // Each row has five spans; view types 0 and 2 take all five and so sit on a row of their
        // own, while every other type takes one span, giving five cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemViewType(position);
                if (itemType == 0 || 2 == itemType) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    //其余类型的Item只占一列
                    return 1;
                }
            }
        });
        filterList.setLayoutManager(gridLayoutManager);
        // The clear callback re-enables the confirm button and restores its normal text, undoing
        // an earlier updateConfirmButton(false).
        adapter = new FilterItemAdapter(items, condition, new FilterItemAdapter.ClearListener() {
            @Override
            public void onClear() {
                updateConfirmButton(true);
            }
        });
        filterList.setAdapter(adapter);
    }

    /**
     * With selections, the outcome is decided later in the observer; without any, the query is
     * replaced by an empty map so the listener sees no filters, and the dialog closes even when no
     * listener is set.
     */
    private void onConfirmClicked() {
        if (adapter.hasSelections()) {
            collectSelectedAttributes();
            LoadingDialog loadingDialog = createLoadingDialog(activity);
            loadingDialog.show();
            WebRepository.getInstance().searchMaterialVideos(condition.keyword, 1, 1,
                    adapter.buildQueryMap()).subscribe(new ApiObserver<List<MaterialVideoV3>>() {
                @Override
                public void onError(ApiException e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(List<MaterialVideoV3> materialVideoV3s) {
                    loadingDialog.dismiss();
                    // A cancel of the loading dialog while waiting drops the result and leaves the
                    // filter dialog open.
                    if (cancelled) return;

                    // Both branches report a query rebuilt from the adapter at response time and
                    // dismiss only when a listener is set; a null or empty result first switches
                    // the confirm button to its disabled no-template state.
                    if (materialVideoV3s != null && !materialVideoV3s.isEmpty()) {
                        if (confirmListener != null) {
                            condition.query = adapter.buildQueryMap();
                            confirmListener.onConfirm(condition);
                            dismiss();
                        }
                    } else {
                        updateConfirmButton(false);
                        if (confirmListener != null) {
                            condition.query = adapter.buildQueryMap();
                            confirmListener.onConfirm(condition);
                            dismiss();
                        }
                    }

                }

            });
        } else {
            if (confirmListener != null) {
                condition.query = new HashMap<>();
                confirmListener.onConfirm(condition);
            }
            dismiss();
        }
    }

    /**
     * Maps each selection key whose attribute list is non-empty to that list's toString(), keeping
     * the adapter's key order; keys with null or empty lists are skipped.
     */
    private void collectSelectedAttributes() {
        Map<String, String> filterMap = new LinkedHashMap<>();
        Map<String, List<FilterAttribute>> selectedAttrs = adapter.getSelections();
        if (selectedAttrs != null && selectedAttrs.size() > 0) {
            for (Map.Entry<String, List<FilterAttribute>> entry : selectedAttrs.entrySet()) {
                List<FilterAttribute> attributes = entry.getValue();
                if (attributes != null && attributes.size() > 0) {
                    filterMap.put(entry.getKey(), attributes.toString());
                }
            }
        }
    }

    /**
     * Clearing always re-enables the confirm button, even after a search has disabled it.
     */
    private void onClearClicked() {
        adapter.clearSelections();
        updateConfirmButton(true);
    }

    protected FilterDialog() {
        super(null);
    }

    public interface OnFilterConfirmListener {
        void onConfirm(FilterConditionModel conditionModel);
    }

    /**
     * Full display width and 90% of its height, cut to whole pixels: a 2340-pixel-tall display
     * gives 2106. Tapping outside the window cancels the dialog.
     */
    public void adjustWindowSize() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = (int) (d.getHeight() * 0.9);
        params.width = d.getWidth();
        dialogWindow.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are found before bindListeners and setupRecyclerView run, because both use the
        // fields set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        adjustWindowSize();

        backButton = findViewById(R.id.iv_back_filterDialog);
        filterList = findViewById(R.id.rcv_filter_item);
        clearButton = findViewById(R.id.tv_clear_filterDialog);
        confirmButton = findViewById(R.id.tv_confirm_filterDialog);
        bindListeners();
        setupRecyclerView();
    }

}
