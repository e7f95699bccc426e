/*
 * Shows a dialog-style action menu built from a JSON string passed in the "json" intent extra, and
 * reports the chosen action through setCallbackResult. onCreate hides the content, initData parses
 * the optional "buttons" and "params" arrays into fields, and initView turns the buttons into rows
 * inserted at the front of the content layout before revealing it. Every reported result carries
 * the picked "action" string, plus the whole "params" array serialized back to JSON text when that
 * array was given. A button whose action is "cancel" is not drawn as a row; it only decides what
 * the fixed cancel button reports.
 */
package com.ixsatix.module.ttxs.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsatix.foundations.base.BaseDialogStyleActivity;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCommonMenuActivity extends BaseDialogStyleActivity {
    /**
     * Assigned only when the "buttons" key is present; otherwise it stays null and initView builds
     * no rows.
     */
    private JSONArray buttons;
    /**
     * Stays null when the key is absent, and results then carry no "params" extra.
     */
    private JSONArray params;
    private final String actionKey = "action";
    private final String textKey = "text";
    /**
     * Holds the last button whose action is "cancel"; when it is null, the cancel button closes
     * the menu without setting a result.
     */
    private Map<String, String> cancelItem;
    /**
     * Actions listed here are still shown and reported, but their buttons get red text.
     */
    private String[] ignoredActions = {
            "delete"
    };

    /**
     * Requires an exact, case-sensitive match, so a null action returns false.
     */
    private boolean isIgnoredAction(String action) {
        for (String ignoredAction : ignoredActions) {
            if (ignoredAction.equals(action)) {
                return true;
            }
        }
        return false;
    }

    private void initData() {
        // A missing or empty extra closes the menu at once.
        String jsonStr = getIntent().getStringExtra("json");
        if (TextUtils.isEmpty(jsonStr)) {
            finish();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("buttons")) {
                buttons = jsonObj.getJSONArray("buttons");
            }
            if (jsonObj.has("params")) {
                params = jsonObj.getJSONArray("params");
            }
        } catch (JSONException e) {
            // On malformed JSON the menu closes, and any field assigned before the failure keeps
            // its value.
            e.printStackTrace();
            Logger.error("WebCommonMenuActivity", "initData, jsonStr:" + jsonStr + ", JSONException" + e);
            finish();
        }
    }

    private void initView() {
        final LinearLayout contentLayout = findViewById(R.id.ll_content);

        // Touching the background outside the content closes the menu
        ((LinearLayout) findViewById(R.id.ll_background)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch coordinates are relative to the background view and are checked
                // against the content layout's edges. Returning false leaves the touch unconsumed.
                float eventX = event.getX();
                float eventY = event.getY();

                if (eventX < contentLayout.getLeft() || eventX > contentLayout.getRight() ||
                        eventY < contentLayout.getTop() || eventY > contentLayout.getBottom()) {
                    finish();
                }
                return false;
            }
        });

        Button cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setTypeface(DbHelper.getTypefaceSafe("STHeitiSC-Medium"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a cancel entry with a non-empty action produces RESULT_OK; otherwise the
                // menu just finishes.
                if (cancelItem != null && !StringUtils.isEmpty(cancelItem.get(actionKey))) {
                    Intent data = new Intent();
                    data.putExtra(actionKey, cancelItem.get(actionKey));
                    if (params != null) {
                        data.putExtra("params", params.toString());
                    }
                    setCallbackResult(Activity.RESULT_OK, data);
                }
                finish();
            }
        });

        if (buttons != null && buttons.length() > 0) {
            try {
                // Reset first so an earlier cancel entry never survives. Missing text or action
                // values default to the empty string.
                cancelItem = null;
                List<Map<String, String>> list = new ArrayList<>(buttons.length());
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject item = buttons.getJSONObject(i);
                    if (item.has("index")) {
                        item.getInt("index");
                    }
                    String text = "";
                    if (item.has(textKey)) {
                        text = item.getString(textKey);
                    }
                    String action = "";
                    if (item.has(actionKey)) {
                        action = item.getString(actionKey);
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put(textKey, text);
                    map.put(actionKey, action);
                    // If several entries say "cancel", the last one wins.
                    if ("cancel".equals(action)) {
                        cancelItem = map;
                    } else {
                        list.add(map);
                    }
                }

                int btnCount = list.size();
                // Rows are created from last to first and each is inserted at index 0, so the
                // on-screen order matches the JSON order. For [A, B, C], C is added first, then B
                // in front of it, then A at the top, all ahead of any views the layout already
                // held.
                for (int j = btnCount - 1; j >= 0; j--) {
                    View rootView = View.inflate(this, R.layout.item_activity_web_common_menu, null);

                    View diverView = rootView.findViewById(R.id.v_divider);

                    final Button btn = rootView.findViewById(R.id.btn_item);

                    contentLayout.addView(rootView, 0);

                    // j == 0 is the topmost row: it gets its own background and a hidden divider,
                    // while every lower row shows its divider.
                    if (j == 0) {
                        btn.setBackgroundResource(R.drawable.btn_rectangle_top_white_selector);
                        diverView.setVisibility(View.GONE);
                    } else {
                        diverView.setVisibility(View.VISIBLE);
                    }

                    // The listener captures this final local, so each button reports its own
                    // action.
                    final Map<String, String> item = list.get(j);
                    btn.setTypeface(DbHelper.getTypefaceSafe("STHeitiSC-Medium"));
                    btn.setText(item.get(textKey));
                    if (isIgnoredAction(item.get(actionKey))) {
                        btn.setTextColor(getResources().getColor(R.color.red_f5212d));
                    }
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent data = new Intent();
                            data.putExtra(actionKey, item.get(actionKey));
                            if (params != null) {
                                data.putExtra("params", params.toString());
                            }
                            setCallbackResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    });
                }

                // The content becomes visible only after every row is built. With no buttons, or
                // after a parse error, it stays hidden as onCreate left it.
                setContentVisibility(View.VISIBLE);

            } catch (JSONException je) {
                // One malformed entry closes the whole menu rather than showing a partial list.
                je.printStackTrace();
                Logger.error("WebCommonMenuActivity", "initView, " + je);
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed here, before super.onCreate, instead of through getLayoutId,
        // which returns 0.
        setContentView(R.layout.activity_web_common_menu);

        super.onCreate(savedInstanceState);

        // The content stays hidden until initView has built the rows.
        setContentVisibility(View.GONE);

        // initData must run first because initView reads buttons and params.
        initData();
        initView();
    }
}
