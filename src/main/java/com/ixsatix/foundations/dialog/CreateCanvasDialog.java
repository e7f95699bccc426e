/*
 * Full-screen dialog for picking a canvas size, either from two fixed preset sizes or from custom
 * width and height fields, and reporting the chosen size to a listener. onCreate finds the views
 * and binds the listeners in initViews. restoreState then rechecks the tab saved in
 * SharedPreferences, and the tab change listener (onTabChanged) refills the fields. The two text
 * watchers copy typed text into customWidth and customHeight only while selectedTab is 2, so
 * preset numbers never replace the remembered custom size. createCanvas validates the fields,
 * calls the listener and saves the tab and text for the next opening.
 */
package com.ixsatix.foundations.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatix.foundations.sdk.core.KeyboardUtils;
import com.ixsatix.foundations.wrapper.R;
import com.elrolix.handler.wrapper.ToastUtils;

public class CreateCanvasDialog extends Dialog {

    /**
     * Receives the name from tabName for the checked tab, plus the validated width and height in
     * pixels.
     */
    public interface OnCreateCustomCanvasListener {
        void onCreateCustomCanvasCompleted(String tabName, int width, int height);
    }

    /**
     * Last text typed on the custom tab. It is emptied by restoreState unless the custom tab was
     * the one saved, and is written back into the fields whenever the custom tab is checked.
     */
    private String customWidth = "";
    private String customHeight = "";

    private EditText widthEdit;
    private EditText heightEdit;
    private RadioGroup tabGroup;
    private TextView createButton;
    /**
     * Index 0, 1 or 2 of the checked tab. restoreState also uses it as a child index inside
     * tabGroup, so it relies on the radio buttons being laid out in that order.
     */
    private int selectedTab;
    /**
     * Set to true once a size passes validation in createCanvas, and back to false each time
     * show() runs.
     */
    private boolean created = false;
    private OnCreateCustomCanvasListener canvasCreatedListener;

    public CreateCanvasDialog(Context context) {
        super(context, R.style.lib_dialog_fullscreen);
        // The soft-input mode is set on the host activity's window, so a non-Activity context
        // skips it; pan mode shifts the content so the focused field stays above the keyboard.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_canvas_lib);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        // initViews must come first, because restoreState calls tabGroup.check, which needs the
        // views found and the change listener bound before the fields can be refilled.
        initViews();
        restoreState();
    }

    private void initViews() {
        widthEdit = findViewById(R.id.et_dialogCanvas_edit_width);
        heightEdit = findViewById(R.id.et_dialogCanvas_edit_height);
        tabGroup = findViewById(R.id.rg_dialogCanvas_tab);
        createButton = findViewById(R.id.tv_dialogCanvas_create);
        // This preset text is set before bindListeners adds the watchers, so it never reaches
        // customWidth or customHeight; selectedTab is still 0 at this point anyway.
        widthEdit.setText("1242");
        heightEdit.setText("2208");
        bindListeners();
    }

    private void attachFocusOnTouch(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching either field switches to the custom tab; returning false lets the
                // EditText still handle the touch itself, for example to place the caret.
                tabGroup.check(R.id.rb_dialogCanvas_tab_custom);
                focusEditText((EditText) v);
                return false;
            }
        });
    }

    private void onTabChanged(RadioGroup group, int checkedId) {
        // Each branch sets selectedTab before calling fillSize, because fillSize fires the text
        // watchers; with 0 or 1 already set, preset text such as "1242" cannot overwrite
        // customWidth.
        if (checkedId == R.id.rb_dialogCanvas_tab_16_9) {
            selectedTab = 0;
            widthEdit.setCursorVisible(false);
            heightEdit.setCursorVisible(false);
            fillSize("1242", "2208");
            KeyboardUtils.hideKeyboard(getContext(), widthEdit);
        } else if (checkedId == R.id.rb_dialogCanvas_tab_1_1) {
            selectedTab = 1;
            widthEdit.setCursorVisible(false);
            heightEdit.setCursorVisible(false);
            fillSize("1242", "1242");
            KeyboardUtils.hideKeyboard(getContext(), widthEdit);
        } else if (checkedId == R.id.rb_dialogCanvas_tab_custom) {
            selectedTab = 2;
            // selectedTab is already 2 here, so the watchers write these same custom values
            // straight back and the stored custom size stays unchanged.
            fillSize(customWidth, customHeight);
            focusEditText(widthEdit);
            KeyboardUtils.showKeyboard(getContext(), widthEdit);
        }
    }

    private void fillSize(String width, String height) {
        widthEdit.setText(width);
        heightEdit.setText(height);
    }

    private void bindListeners() {
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the custom tab records edits. For example, typing 800 there leaves
                // customWidth as "800" for the next time that tab is checked.
                if (selectedTab == 2) {
                    customWidth = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selectedTab == 2) {
                    customHeight = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChanged(group, checkedId);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCanvas();
            }
        });

        // Clicks on these container views and on the title close the dialog without creating a
        // canvas.
        findViewById(R.id.rl_dialogCanvas_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCanvasDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_dialogCanvas_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCanvasDialog.this.dismiss();
            }
        });
        findViewById(R.id.ll_dialogCanvas_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCanvasDialog.this.dismiss();
            }
        });

        attachFocusOnTouch(widthEdit);
        attachFocusOnTouch(heightEdit);
    }

    /**
     * Makes the field focusable again, moves focus to it, shows the cursor and puts the caret
     * after the last character.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        editText.setCursorVisible(true);
        editText.setSelection(editText.getText().length());
    }

    private void saveSize(String width, String height) {
        // commit writes synchronously; restoreState reads back this same preferences file and
        // these same keys.
        SharedPreferences preferences = getContext().getSharedPreferences("create_canvas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("create_canvas_tab", selectedTab);
        editor.putString("create_canvas_width", width);
        editor.putString("create_canvas_height", height);
        editor.commit();
    }

    private void createCanvas() {
        String widthStr = widthEdit.getText().toString();
        String heightStr = heightEdit.getText().toString();

        // Rejects empty or whitespace-only text in either field with a toast, before any parsing.
        if (TextUtils.isEmpty(widthStr) || widthStr.trim().length() == 0 || TextUtils.isEmpty(heightStr) || heightStr.trim().length() == 0) {
            ToastUtils.show(Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_custom_canvas_width_height_null), Toast.LENGTH_SHORT));
            return;
        }

        // Fallback size kept when parsing fails. Width text "12a", or " 500" (parseInt rejects
        // spaces), leaves width at 1242 and is only logged.
        int width = 1242;
        int height = 2208;
        try {
            width = Integer.parseInt(widthStr);
        } catch (NumberFormatException e) {
            Log.e("BoardDialogView", "createCanvas() - widthStr = " + widthStr);
        }

        try {
            height = Integer.parseInt(heightStr);
        } catch (NumberFormatException e) {
            Log.e("BoardDialogView", "createCanvas() - heightStr = " + heightStr);
        }

        try {
            if (width < 100) {
                ToastUtils.show(Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.toast_custom_canvas_width_100),
                        Toast.LENGTH_SHORT));
                return;
            }

            if (height < 100) {
                ToastUtils.show(Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.toast_custom_canvas_height_100),
                        Toast.LENGTH_SHORT));
                return;
            }

            // The long cast stops the product overflowing int: 50000 × 50000 = 2,500,000,000
            // exceeds Integer.MAX_VALUE but compares correctly as a long. 5000 × 5000 equals the
            // 25,000,000 limit exactly and is accepted.
            if ((long) width * height > 25000000) {
                ToastUtils.show(Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.toast_custom_canvas_maxpx),
                        Toast.LENGTH_SHORT));
                return;
            }

            created = true;

            // createCanvas itself never dismisses the dialog; it only notifies the listener and
            // saves.
            if (canvasCreatedListener != null) {
                canvasCreatedListener.onCreateCustomCanvasCompleted(tabName(selectedTab), width, height);
            }
            // Saves the raw field text, not the parsed numbers, and runs only after the listener
            // returns. An IllegalArgumentException thrown by the listener skips this save and is
            // logged by the catch below.
            saveSize(widthStr, heightStr);
        } catch (IllegalArgumentException e) {
            Log.e("BoardDialogView", "createCanvas : IllegalArgumentException = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void restoreState() {
        SharedPreferences preferences = getContext().getSharedPreferences("create_canvas", Context.MODE_PRIVATE);
        // On first use this defaults to tab 0 with empty custom text.
        selectedTab = preferences.getInt("create_canvas_tab", 0);
        customWidth = preferences.getString("create_canvas_width", "");
        customHeight = preferences.getString("create_canvas_height", "");

        // Saved text counts as a custom size only when the custom tab was last used; otherwise the
        // custom tab opens with empty fields.
        if (selectedTab != 2) {
            customWidth = "";
            customHeight = "";
        }

        // The index is guarded against the child count. Checking the button runs onTabChanged,
        // through the listener bound in initViews, when the selection changes.
        if (selectedTab < tabGroup.getChildCount()) {
            tabGroup.check(tabGroup.getChildAt(selectedTab).getId());
        }
    }

    /**
     * Maps a tab index to the name passed to the listener; any index other than 0, 1 or 2 gives
     * "".
     */
    public String tabName(int tabIndex) {
        String result = "";
        if (tabIndex == 0) {
            result = "board_16_9";
        } else if (tabIndex == 1) {
            result = "board_1_1";
        } else if (tabIndex == 2) {
            result = "board_custom";
        }
        return result;
    }

    public void setOnCreateCustomCanvasListener(OnCreateCustomCanvasListener onCreateCustomCanvasListener) {
        this.canvasCreatedListener = onCreateCustomCanvasListener;
    }

    @Override
    public void show() {
        // created is reset after super.show(), so each showing starts as not yet created.
        super.show();
        this.created = false;
    }
}
