/*
 * Edits one text element on the painter canvas through four tabs: content, style, color and font.
 * Every change is written into the element, then its top group (or the element itself) is
 * refreshed on the current PainterEditor. Startup runs in a fixed order: arguments are read into
 * the element, tab and flags, then setDefaultData copies content, size, bold, italic, decoration
 * and alignment into the widgets and selects the starting tab. Most edits go through
 * TextElementUtil.modify, changing the element in onApply and re-rendering in onFinish. On enter a
 * snapshot string of the element or its group is kept, and needSaveHistory compares it with the
 * end state. onFinish removes a blank ungrouped element, closes group editing and stores recently
 * used fonts.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.common.provider.ActivityContextDelegate;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorContract;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorPresenter;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextSpacingDialog;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.AbsTextEditorTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditFontDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditorColorDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditorPhoneTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.font.FontRecentUsedHelper;
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyAnalyticVMDelegate;
import com.ixsatix.foundations.sdk.core.BaseRenderCapability;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextFontUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.creater.TextEffectApplier;
import com.ixsatix.module.ttxs.photoedit.keyboard.KeyboardUtil;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.TextElementUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述:文字编辑页，用于创建文字或编辑已创建的文字
 */
public class TextEditorFragment extends ImageMarkBaseFragment<TextEditorContract.View, TextEditorContract.Presenter>
                                        implements TextEditorContract.View, TextElementModel.OnFontSizeScaleListener,
                                    AbsTextEditorTabUIDelegate.TabCallback,
                                    TextEditFontDelegate.TextEditFontViewModel,
                                    TextEditorColorDelegate.TextEditCallback {


    public static final String TAG = "TextEditorFragment";
    /**
     * Key of the BaseRenderCapability live data that receives the edited element itself whenever
     * the content of an element carrying a link id changes.
     */
    public static final String LINKED_TEXT_CHANGED = "linked_text_changed";

    /**
     * Argument keys written by newInstance and read back by getIntentData, initPanelHeight and
     * onCreate.
     */
    private static final String EXTRA_TEXT_ELEMENT = "text_element";
    private static final String EXTRA_TEXT_COLOR_MAP = "text_color_map";
    private static final String EXTRA_TEXT_MENU = "text_menu";
    // 文字编辑界面占位高度
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";

    /**
     * 是否更新自定义文字记录
     */
    private static final String EXTRA_UPDATE_CUSTOM_RECORD = "update_custom_record";
    private static final String EXTRA_ADD_TEXT_ELEMENT = "add_text_element";

    /**
     * Elements whose font families feed getUsedFontNames and the recent-font record saved in
     * onFinish. setTextElementList replaces the list and rebuilds mFontRecentUsedHelper from it.
     */
    private List<TextElementModel> mTextElementList = new ArrayList<>();
    /**
     * Top group of the edited element, or null. When set, every refresh targets the whole group
     * and onFinish ends group editing.
     */
    private BaseGroupElement mTopGroupElementModel;
    /**
     * Element being edited; nearly every listener returns early while it is null.
     */
    private TextElementModel mTextElementModel;
    /**
     * Clone taken when editing of an element starts; only its identify is used, to look the
     * element up in the editor.
     */
    private TextElementModel mEnterTextElement;
    /**
     * Set just before content is pushed into the EditText, so the resulting afterTextChanged call
     * is skipped once instead of writing the same text back into the element.
     */
    private boolean mIsSetEditText = false;
    /**
     * True while the size SeekBar is being dragged; onFontSizeScale then leaves the bar alone so
     * the drag position is not overwritten.
     */
    private boolean isTrackingTouch;//是否正在拖动, 兼容动态字号调整
    private boolean mIsUpdateCustomRecord;//是否更新自定义文字记录
    private boolean mIsFromAddElement;//是否通过新增元素进入
    /**
     * For an added element this starts true and becomes false only when the element is removed as
     * blank, so an empty new element records no history.
     */
    private boolean mIsAddHistory;//当前历史是否添加最终成功
    private FontRecentUsedHelper mFontRecentUsedHelper;
    /**
     * Compared with the same encoding of the element at the end in needSaveHistory; null when
     * nothing was selected on enter.
     */
    private String mEnterElementJson;//进入编辑模式时记录数据，用于判断是否有修改

    private ImageView ivTextEditStyleUnderLine;
    private ImageView ivTextEditStyleDeleteLine;
    private ImageView ivTextEditStyleDirection;
    private ImageView ivColumnSpace;
    private ImageView ivRowSpace;


    private SeekBar sbTextEditTypeSize;
    private TextPropertyAnalyticVMDelegate mAnalyticDelegate;
    private TextView mTvTextSize;


    /**
     * Created only in initDelegate, so it is null-checked before every use.
     */
    @Nullable
    private TextEditorColorDelegate mTextEditorColorDelegate;
    private TextEditFontDelegate mTextFontDelegate;
    private AbsTextEditorTabUIDelegate textEditorTabUIDelegate;

    private ImageView ivTextEditTypoAlign;
    private View bottomBgView;
    private EditText etTextEditContent;
    private LinearLayout llTextEditFontSize;
    private ImageView ivTextEditStyleBold;
    private ImageView ivTextEditStyleItaly;
    private ScrollView groupTextEditStyle;

    /**
     * Values used here are 0 content, 1 style, 2 color and 5 font, matching the show and hide tab
     * methods.
     */
    private int mCurrentTab;   // 当前是哪个Tab
    /**
     * Cleared when the enter animation completes; until then showContentTab does not open the
     * keyboard and leaves that to onEnterSubFragmentAnimComplete.
     */
    private boolean isFirstShowKeyboard = true; // 是否是首次弹出Keyboard

    /**
     * Alignment index cycled by the align button: 0 left, 1 center, 2 right.
     */
    private int mCurrentSelectedTypoAlign;


    /**
     * 创建文字编辑页
     *
     * @param createdTextElement 要编辑的文字元素
     */
    public static TextEditorFragment newInstance(TextElementModel createdTextElement,
                                                 HashMap<String, Object> colorMap,
                                                 int currentTab) {
        // Defaults: the custom text record is updated, the entry is not from adding an element,
        // and panel height 0 keeps the layout's own height.
        return newInstance(createdTextElement, colorMap, currentTab, true, false, 0);
    }

    /**
     * 创建文字编辑页，不更新自定义文字记录
     *
     * @param isAddElement 是否通过新增元素进入
     */
    public static TextEditorFragment newInstance(TextElementModel createdTextElement,
                                                 HashMap<String, Object> colorMap,
                                                 int currentTab,
                                                 boolean isAddElement) {
        // Same as the first overload but the custom text record is not updated, and the caller
        // states whether the element was just added.
        return newInstance(createdTextElement, colorMap, currentTab, false, isAddElement, 0);
    }

    /**
     * 创建文字编辑页
     *
     * @param createdTextElement 要编辑的文字元素
     */
    public static TextEditorFragment newInstance(TextElementModel createdTextElement,
                                                 HashMap<String, Object> colorMap,
                                                 int currentTab,
                                                 int panelHeight) {
        // Like the first overload but with a panel height that initPanelHeight applies when it is
        // positive.
        return newInstance(createdTextElement, colorMap, currentTab, true, false, panelHeight);
    }

    /**
     * @param isUpdateCustomRecord 是否更新自定义文字记录
     * @param isAddElement         是否通过新增元素进入
     * @param panelHeight          文字编辑面板高度
     */
    public static TextEditorFragment newInstance(TextElementModel createdTextElement,
                                                 HashMap<String, Object> colorMap,
                                                 int currentTab,
                                                 boolean isUpdateCustomRecord,
                                                 boolean isAddElement, int panelHeight) {
        // All inputs travel as arguments, which setupViews, setupData and onCreate read back
        // later.
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TEXT_ELEMENT, createdTextElement);
        args.putSerializable(EXTRA_TEXT_COLOR_MAP, colorMap);
        args.putInt(EXTRA_TEXT_MENU, currentTab);
        args.putBoolean(EXTRA_UPDATE_CUSTOM_RECORD, isUpdateCustomRecord);
        args.putBoolean(EXTRA_ADD_TEXT_ELEMENT, isAddElement);
        args.putInt(BUNDLE_KEY_PANEL_HEIGHT, panelHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected TextEditorContract.Presenter createPresenter() {
        return new TextEditorPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_edit_poster;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_text_editor_new;
    }

    @Override
    protected void setupViews(@NonNull View root) {
        // Views must be found before initPanelHeight and the listeners can use them.
        super.setupViews(root);
        initView(root);
        initPanelHeight(root);
        initListener();
    }

    /**
     * Only a positive height from the arguments is applied; 0 or a missing key leaves the layout
     * height. The layout params object is changed in place, and root.requestLayout makes the new
     * height take effect.
     */
    private void initPanelHeight(@NonNull View root) {
        Bundle arguments = getArguments();
        int panelHeight = 0;
        if (arguments != null) {
            panelHeight = arguments.getInt(BUNDLE_KEY_PANEL_HEIGHT, 0);
        }
        if (panelHeight > 0) {
            View panelView = root.findViewById(getPanelViewId());
            if (panelView != null) {
                //更新面板高度
                ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
                layoutParams.height = panelHeight;
                root.requestLayout();
            }
        }
    }

    @Override
    protected void setupData() {
        // getIntentData must run first, since setDefaultData fills the widgets from the element
        // and tab it reads.
        super.setupData();
        getIntentData();
        setDefaultData();
    }


    private void initView(@NonNull View root) {
        etTextEditContent = root.findViewById(R.id.et_text_edit_content);
        llTextEditFontSize = root.findViewById(R.id.ll_text_edit_style_font_size);
        ivTextEditStyleUnderLine = root.findViewById(R.id.iv_text_edit_typo_underline);
        ivTextEditStyleDirection = root.findViewById(R.id.iv_text_edit_typo_direction);
        sbTextEditTypeSize = root.findViewById(R.id.sb_text_edit_typo_size);
        ivTextEditTypoAlign = root.findViewById(R.id.iv_text_edit_typo_align);
        ivTextEditStyleBold = root.findViewById(R.id.iv_text_edit_typo_bold);
        ivTextEditStyleItaly = root.findViewById(R.id.iv_text_edit_typo_italy);
        ivTextEditStyleDeleteLine = root.findViewById(R.id.iv_text_edit_typo_deleteline);
        ivRowSpace = root.findViewById(R.id.iv_text_edit_typo_row_space);
        ivColumnSpace = root.findViewById(R.id.iv_text_edit_typo_column_space);
        groupTextEditStyle = root.findViewById(R.id.style_layout);
        bottomBgView = root.findViewById(R.id.bg_view);
        mTvTextSize = root.findViewById(R.id.tv_text_size_value);

    }

    /**
     * Content listener and style listeners are attached once, right after the views are found.
     */
    private void initListener() {
        initContentListener();
        initStyleListener();
    }

    /**
     * Each listener is attached only when its view exists in the layout.
     */
    private void initStyleListener() {
        if (ivTextEditTypoAlign != null) {
            ivTextEditTypoAlign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cycles left, center, right and back to left; e.g. index 2 becomes 0 and
                    // setTypoAlign writes "left" into the element.
                    if (mCurrentSelectedTypoAlign == 0) {
                        setTypoAlign(1);
                    } else if (mCurrentSelectedTypoAlign == 1) {
                        setTypoAlign(2);
                    } else if (mCurrentSelectedTypoAlign == 2) {
                        setTypoAlign(0);
                    }
                }
            });
        }
        if (ivTextEditStyleDirection != null) {
            ivTextEditStyleDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the two writing modes. Any value other than horizontal-tb,
                    // including null, switches back to horizontal-tb.
                    if ("horizontal-tb".equals(mTextElementModel.getWritingMode())) {
                        setTypoDirection("vertical-lr");
                    } else {
                        setTypoDirection("horizontal-tb");
                    }
                }
            });
        }
        if (ivTextEditStyleBold != null) {
            ivTextEditStyleBold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTextElementModel == null) {
                        return;
                    }
                    // Weight 700 marks bold and 400 normal, matching setDefaultStyle, which shows
                    // the button selected for any weight above 400.
                    boolean isSelected = !ivTextEditStyleBold.isSelected();
                    ivTextEditStyleBold.setSelected(isSelected);
                    mTextElementModel.setFontWeight(isSelected ? 700 : 400);
                    updateTextRenderer();
                }
            });
        }
        if (ivTextEditStyleItaly != null) {
            ivTextEditStyleItaly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTextElementModel == null) {
                        return;
                    }
                    // isSelected holds the state before the toggle, so a selected button makes the
                    // text normal and an unselected one makes it italic.
                    boolean isSelected = ivTextEditStyleItaly.isSelected();
                    ivTextEditStyleItaly.setSelected(!isSelected);
                    mTextElementModel.setFontStyle(isSelected ? "normal" : "italic");
                    updateTextRenderer();
                }
            });
        }
        // Both spacing buttons open the same dialog, which reports letter spacing and line height
        // separately.
        if (ivColumnSpace != null) {
            ivColumnSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTextSpaceDialog();
                }
            });
        }
        if (ivRowSpace != null) {

            ivRowSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTextSpaceDialog();
                }
            });
        }

        if (sbTextEditTypeSize != null) {
            sbTextEditTypeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final TextElementModel textElement = mTextElementModel;
                    if (textElement == null) {
                        return;
                    }
                    // Progress set from code, for example by onFontSizeScale or adjustFontSize,
                    // only refreshes the label, so the element is never scaled a second time.
                    if (!fromUser) {
                        mTvTextSize.setText(String.valueOf((int) textElement.getFontSize()));
                        return;
                    }
                    // The element is scaled rather than given a new size, so the chosen size
                    // becomes a ratio; e.g. current 40 and selected 60 give a scale of 1.5.
                    final float currentFontSizeIn720 = textElement.getFontSize();
                    float selectedFontSizeIn720 = getPresenter().toScaledValue(progress, getPaintInfoWidth());
                    mTvTextSize.setText(String.valueOf((int) selectedFontSizeIn720));
                    float fontScale = selectedFontSizeIn720 / currentFontSizeIn720;
                    notifyTextElementChange(fontScale);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Marks the element as changed by a gesture for the duration of the drag;
                    // onStopTrackingTouch pairs it with onUp and a final refresh.
                    TextElementModel cur = mTextElementModel;
                    if (cur != null) {
                        cur.markGestureOperated();
                    }
                    isTrackingTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = false;
                    TextElementModel cur = mTextElementModel;
                    if (cur != null) {
                        cur.onUp();
                    }
                    updateTextRenderer();
                }
            });
        }

        if (ivTextEditStyleUnderLine != null) {
            // Both decoration buttons share one handler that keeps them mutually exclusive.
            ivTextEditStyleUnderLine.setOnClickListener(view -> notifyUnderLineAndDeleteLineStyle(view));
        }

        if (ivTextEditStyleDeleteLine != null) {
            ivTextEditStyleDeleteLine.setOnClickListener(view -> notifyUnderLineAndDeleteLineStyle(view));
        }

        if (mTvTextSize != null) {
            mTvTextSize.setOnTouchListener(new View.OnTouchListener() {
                // Handle of the repeating long-press step, kept so ACTION_UP can dispose it.
                Disposable disposable;
                long downTime = 0;
                float startFontSize = 0F;
                // Canvas width, read once when the listener is created, is the upper size limit
                // for taps and holds.
                float paintWidth = getPaintInfoWidth();


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final TextElementModel textElement = mTextElementModel;
                    if (textElement == null) {
                        return false;
                    }
                    // Every touch event re-reads the element's current size as the base for the
                    // next step.
                    startFontSize = textElement.getFontSize();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The down time lets ACTION_UP tell a tap from a hold.
                            downTime = System.currentTimeMillis();
                            // 长按时每秒调整一次字号
                            disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> onTick(aLong));
                            break;

                        case MotionEvent.ACTION_UP:
                            // Stops the repeated steps when the finger lifts.
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            long curTimeStamp = System.currentTimeMillis();
                            // A release within 300 ms counts as a tap and adds 1 to the size. A
                            // longer hold has already been adjusted by the repeated steps.
                            if (curTimeStamp - downTime < 300) {
                                //短按  点一点
                                adjustFontSize(1);
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // Stops the repeated steps when the gesture is taken away.
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            break;
                    }
                    // Returning true keeps this view receiving the rest of the gesture, including
                    // ACTION_UP.
                    return true;
                }

                private void onTick(Long aLong) throws Exception {
                    // Each repeated step during a hold adds 5 to the size.
                    adjustFontSize(5);
                }

                void adjustFontSize(int increase) {
                    float currentFontSize = startFontSize;
                    // Sizes already at or above the canvas width are not increased.
                    if (currentFontSize >= paintWidth) {
                        return;
                    }
                    // The step is clamped to the canvas width; e.g. start 718, step 5 and width
                    // 720 give 720 and a scale of 720/718.
                    float nextFontSize = Math.min(currentFontSize + increase, paintWidth);
                    // Setting progress from code only refreshes the label through
                    // onProgressChanged; the element itself is scaled by the ratio below.
                    sbTextEditTypeSize.setProgress(getPresenter().toPixelInt(nextFontSize, paintWidth));
                    float fontScale = nextFontSize / currentFontSize;
                    notifyTextElementChange(fontScale);
                }
            });
        }
    }


    private void showTextSpaceDialog() {

        // With no element there is nothing to space, so no dialog opens.
        if (this.mTextElementModel == null) {
            return;
        }

        TextSpacingDialog textSpacingDialog = new TextSpacingDialog();
        // The dialog gets the element and, as its custom panel height, the current height of the
        // bottom background view; chosen spacing returns through the listener.
        textSpacingDialog.setElementData(this.mTextElementModel)
                .setCustomPanelHeight(bottomBgView.getHeight())
                .setOnSetSpacingListener(new TextSpacingDialog.OnSetSpacingListener() {
                    @Override
                    public void onSpacingSet(int type, float data) {
                        // The element is re-read when the dialog reports rather than captured when
                        // it opened, and the report is dropped if it has become null.
                        final TextElementModel mTextElementModel = TextEditorFragment.this.mTextElementModel;
                        if (mTextElementModel == null) {
                            return;
                        }
                        TextElementUtil.modify(mTextElementModel, new TextElementUtil.Callback() {

                            @Override
                            public void onApply(@NonNull TextElementModel element) {
                                // Type 0 sets letter spacing and type 1 line height. Other types
                                // change nothing but still reset the size and text rect.
                                if (type == 0) {
                                    element.setLetterSpacing(data);
                                } else if (type == 1) {
                                    element.setLineHeight(data);
                                }

                                //元素宽高重置
                                element.resetWidthHeightAndTextRect();
                            }

                            @Override
                            public void onFinish(@NonNull TextElementModel element) {
                                updateTextRenderer();
                            }
                        });
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Text decoration holds a single value, so underline and strike-through exclude each other.
     * Turning one on clears the other button and sets its value; turning it off sets "none".
     */
    private void notifyUnderLineAndDeleteLineStyle(View view) {
        if (mTextElementModel == null) {
            return;
        }
        // Both states are read before any change, so the branches below act on the states from
        // before the click.
        boolean underLineSelected = ivTextEditStyleUnderLine.isSelected();
        boolean deleteLinSelected = ivTextEditStyleDeleteLine.isSelected();
        if (view == ivTextEditStyleUnderLine) {
            ivTextEditStyleUnderLine.setSelected(!underLineSelected);
            if (!underLineSelected) {//闭合态，选成打开态
                if (deleteLinSelected) {
                    ivTextEditStyleDeleteLine.setSelected(false);
                }
                mTextElementModel.setTextDecoration("underline");
            } else {
                mTextElementModel.setTextDecoration("none");
            }
        } else if (view == ivTextEditStyleDeleteLine) {
            ivTextEditStyleDeleteLine.setSelected(!deleteLinSelected);
            if (!deleteLinSelected) {
                if (underLineSelected) {
                    ivTextEditStyleUnderLine.setSelected(false);
                }
                mTextElementModel.setTextDecoration("line-through");
            } else {
                mTextElementModel.setTextDecoration("none");
            }
        }
        updateTextRenderer();
    }

    private void setDefaultData() {
        //文字内容
        setDefaultContent();

        //文字排版参数设置默认值
        setDefaultStyle();

        //配色方案
        setDefaultColor();


        //加载字体到字体分类列表
        mTextFontDelegate.reloadCurrentPage();

        //重置当前状态,
        textEditorTabUIDelegate.selectTab(mCurrentTab);

    }

    private void setDefaultColor() {
        if (mTextEditorColorDelegate != null) {
            mTextEditorColorDelegate.reloadColorSets();
        }
    }

    private void setDefaultContent() {
        if (mTextElementModel == null) {
            return;
        }

        if (etTextEditContent == null) {
            return;
        }

        // Flags the coming setText so afterTextChanged ignores it.
        mIsSetEditText = true;
        String textContent = mTextElementModel.getContent();
        etTextEditContent.setText(textContent);

        final String content = etTextEditContent.getText().toString();
        // Places the cursor at the end of the text, or at 0 when the text is empty.
        etTextEditContent.setSelection(!TextUtils.isEmpty(content) ? content.length() : 0);

    }

    private void setDefaultStyle() {
        final TextElementModel mTextElementModel = this.mTextElementModel;
        if (mTextElementModel == null) {
            return;
        }


        //字体
        llTextEditFontSize.setVisibility(View.VISIBLE);
        // The presenter turns the size into SeekBar progress relative to the canvas width; the
        // same width is passed to toScaledValue when the user drags the bar.
        sbTextEditTypeSize.setProgress(getPresenter().toPixelInt(mTextElementModel.getFontSize(), getPaintInfoWidth()));
        mTvTextSize.setText(String.valueOf((int) mTextElementModel.getFontSize()));
        // Registers for size changes made elsewhere; onFontSizeScale then syncs the bar and label,
        // and onFinish unregisters.
        mTextElementModel.setOnFontSizeScaleListener(this);

        ivTextEditStyleBold.setSelected(mTextElementModel.getFontWeight() > 400);
        ivTextEditStyleItaly.setSelected(mTextElementModel.isItalic());
        ivTextEditStyleUnderLine.setSelected("underline".equals(mTextElementModel.getTextDecoration()));
        ivTextEditStyleDeleteLine.setSelected("line-through".equals(mTextElementModel.getTextDecoration()));

        setDefaultTypoAlign();
    }

    private void setDefaultTypoAlign() {
        // A missing alignment leaves the index and icon unchanged. Any value other than center or
        // right maps to 0, which is left.
        if (mTextElementModel != null && mTextElementModel.getTextAlign() != null) {
            String align = mTextElementModel.getTextAlign();

            switch (align) {
                case "center": {
                    mCurrentSelectedTypoAlign = 1;
                    break;
                }
                case "right": {
                    mCurrentSelectedTypoAlign = 2;
                    break;
                }
                case "left":
                default: {
                    mCurrentSelectedTypoAlign = 0;
                    break;
                }

            }
            // Passing false updates only the icon, since the element already has this alignment.
            setTypoAlign(mCurrentSelectedTypoAlign, false);
            //Tips:文字方向相关
            setTypoDirection(mTextElementModel.getWritingMode(),false);
        }
    }


    @Override
    public int calculateBottomBarHeight() {
        // A view not yet laid out has height 0, so the dimension resource serves as the fallback
        // height.
        int height = bottomBgView == null ? 0 : bottomBgView.getHeight();
        if (height == 0) {
            height = getResources().getDimensionPixelSize(R.dimen.photo_edit_text_edit_menu_height);
        }
        return height;
    }

    public int getCurrentTab() {
        return textEditorTabUIDelegate.getCurrentTabIndex();
    }

    @Nullable
    @Override
    public String getCurrentUseFontName() {
        return mTextElementModel.getFontFamily();
    }

    @Override
    @NonNull
    public List<String> getUsedFontNames() {
        // Collects distinct non-null font families in list order; e.g. fonts A, null, A, B yield
        // [A, B].
        List<String> addedFonts = new ArrayList<>();
        if (mTextElementList == null || mTextElementList.isEmpty()) {
            return addedFonts;
        }
        for (int i = 0; i < mTextElementList.size(); i++) {
            TextElementModel text = mTextElementList.get(i);
            if (text != null && !addedFonts.contains(text.getFontFamily()) && text.getFontFamily() != null) {
                addedFonts.add(text.getFontFamily());
            }
        }
        return addedFonts;
    }

    @Override
    @Nullable
    public TextElementModel getOriginTextElementWithId() {
        // Looks up the editor's element by the identify of the clone taken when editing started.
        String identify = mEnterTextElement.getIdentify();
        return getCurrentEditor().findTextElementById(identify);
    }

    @Override
    public void hideTab(int currentTab) {
        // Tabs 1, 2 and 5 hide their own panels. Any other index, including content tab 0, closes
        // the font dialog, drops focus from the text field and hides it.
        switch (currentTab) {
            default:
                TextFontUtils.dismissDialog();
                etTextEditContent.clearFocus();
                etTextEditContent.setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (mTextEditorColorDelegate != null) {
                    mTextEditorColorDelegate.setTabColorVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                groupTextEditStyle.setVisibility(View.GONE);
                break;
            case 5:
                mTextFontDelegate.setTypeLayoutVisible(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void showContentTab() {
        mCurrentTab = 0;
        mAnalyticDelegate.reportBottomTab2(9);
        etTextEditContent.setVisibility(View.VISIBLE);
        // Focus is re-enabled and requested so that input goes to this field.
        etTextEditContent.setFocusable(true);
        etTextEditContent.setFocusableInTouchMode(true);
        etTextEditContent.requestFocus();

        // 进入文字编辑的时候默认选择全部
        etTextEditContent.selectAll();

        // The first time, the keyboard is left to onEnterSubFragmentAnimComplete, which runs after
        // the enter animation; later switches to this tab show it here.
        if (!isFirstShowKeyboard) {
            // Input mode is reset only when the keyboard is not already shown for this field.
            if (!KeyboardUtil.isKeyboardShown(getActivity(), etTextEditContent)) {
                KeyboardUtil.resetInputMode(getActivity());
            }
            KeyboardUtil.showKeyboard(etTextEditContent);
        }

        //Tips:字体缺失时弹出提示
        if (mTextElementModel != null) {
            String fontName = mTextElementModel.getFontFamily();
            // When the element's font is missing a dialog is shown, and dismissing it goes back
            // through onBackPressed.
            boolean fontMissing = TextFontUtils.isFontMissing(fontName);
            if (fontMissing) {
                FragmentActivity activity = getTheActivity();
                if (activity != null) {
                    TextFontUtils.showFontMissingDialog(activity, fontName, dialog -> onBackPressed());
                }
            }
        }
    }

    @Override
    public void showStyleTab() {
        mCurrentTab = 1;
        // Each show method stores its tab index, reports to analytics, reveals its panel and,
        // except for the content tab, hides the keyboard.
        mAnalyticDelegate.reportBottomTab2(0);
        groupTextEditStyle.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(getActivity());
    }

    @Override
    public void showColorTab() {
        mCurrentTab = 2;
        mAnalyticDelegate.reportBottomTab2(2);
        if (mTextEditorColorDelegate != null) {
            mTextEditorColorDelegate.setTabColorVisibility(View.VISIBLE);
            mTextEditorColorDelegate.initEffectList();
        }
        KeyboardUtil.hideKeyboard(getActivity());
    }

    @Override
    public void showFontTab() {
        mCurrentTab = 5;
        mAnalyticDelegate.reportBottomTab2(22);
        mTextFontDelegate.setTypeLayoutVisible(View.VISIBLE);
        KeyboardUtil.hideKeyboard(getActivity());
        mTextFontDelegate.initTextFont();
    }

    private void setTypoAlign(int align) {
        setTypoAlign(align, true);
    }

    private void setTypoDirection(String direction) {
        setTypoDirection(direction, true);
    }

    /**
     * Index 0 and unknown values show the left icon, the same fallback updateElementTypoAlign uses
     * for the element.
     */
    private void setTypoAlign(int align, boolean shouldNotify) {
        mCurrentSelectedTypoAlign = align;
        switch (align) {
            case 0:
            default: {
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_left);
                break;
            }
            case 1: {
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_middle);
                break;
            }
            case 2: {
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_right);
                break;
            }
        }
        // Only user actions write to the element; syncing widgets from the element passes false.
        if (shouldNotify) {
            updateElementTypoAlign(align);
        }
    }

    private void setTypoDirection(String writeMode, boolean shouldNotify) {
        // An empty or null mode is treated as horizontal-tb.
        if (TextUtils.isEmpty(writeMode)) {
            writeMode = "horizontal-tb";
        }
        // The element changes only when notifying and the mode actually differs from the element's
        // current mode.
        if (shouldNotify && mTextElementModel != null && !writeMode.equals(mTextElementModel.getWritingMode())) {
            final String finalWriteMode = writeMode;
            TextElementUtil.modify(mTextElementModel, new TextElementUtil.Callback() {

                @Override
                public void onApply(@NonNull TextElementModel element) {
                    // Gradient angle and auto-adaptive direction are converted before the new mode
                    // is set. Resize direction is converted after it, then width and height are
                    // swapped before the size and text rect are reset.
                    element.convertGradientBackgroundAngle();
                    element.convertAutoAdaptiveDirection();
                    element.setWritingMode(finalWriteMode);
                    element.convertResizeDirection();
                    element.exchangeElementWidthHeight();
                    element.resetWidthHeightAndTextRect();
                }

                @Override
                public void onFinish(@NonNull TextElementModel element) {
                    updateTextRenderer();
                }
            });
        }
    }

    /**
     * Maps the index to an alignment value: 0 left, 1 center, 2 right, and left for anything else.
     * The element is then re-rendered.
     */
    private void updateElementTypoAlign(int align) {
        if (mTextElementModel == null) {
            return;
        }

        String newAlign;
        switch (align) {
            case 0: {
                newAlign = "left";
                break;
            }
            case 1: {
                newAlign = "center";
                break;
            }
            case 2: {
                newAlign = "right";
                break;
            }
            default: {
                newAlign = "left";
                break;
            }
        }
        //修改文本对齐方式
        mTextElementModel.setTextAlign(newAlign);
        updateTextRenderer();
    }


    /**
     * Fully auto-adaptive elements are scaled as if their parent changed by fontScale on both
     * axes; others scale only their content. Afterwards the size and text rect are reset and the
     * canvas refreshed.
     */
    private void notifyTextElementChange(final float fontScale) {

        TextElementUtil.modify(mTextElementModel, new TextElementUtil.Callback() {

            @Override
            public void onApply(@NonNull TextElementModel element) {
                // 通知view修改文本内容，此步骤可能会改变控件大小
                if (mTextElementModel.autoAdaptiveAll()) {
                    mTextElementModel.onParentScale(fontScale, fontScale);
                } else {
                    mTextElementModel.onContentScale(fontScale);
                }

                //元素宽高重置
                mTextElementModel.resetWidthHeightAndTextRect();
            }

            @Override
            public void onFinish(@NonNull TextElementModel element) {
                updateTextRenderer();
            }
        });

    }

    private void notifyLinkedTextChanged() {
        // Only elements with a non-empty link id publish the change.
        if (!TextUtils.isEmpty(mTextElementModel.getLinkId())) {
            BaseRenderCapability.getInstance().getLiveData(TextEditorFragment.LINKED_TEXT_CHANGED).setValue(mTextElementModel);
        }
    }

    private float getPaintInfoWidth() {
        // Canvas view width is the reference for size limits and for converting between size and
        // progress.
        return getCurrentEditor().getCanvasView().getWidth();
    }

    private void updateTextRenderer() {
        // The refresh targets the top group when there is one, otherwise the element alone; with
        // neither, nothing is refreshed.
        final PainterEditor painterEditor = getCurrentEditor();
        BaseGroupElement topGroupElement = mTopGroupElementModel;
        if (topGroupElement != null) {
            painterEditor.refreshElement(topGroupElement);
        } else if (mTextElementModel != null) {
            painterEditor.refreshElement(mTextElementModel);
        }
    }

    @Override
    public void initDelegate(@NonNull DelegateManager delegateManager) {
        super.initDelegate(delegateManager);
        // Mark mode holds when the host page reported by the activity callback equals
        // host_page_img_mark_type, ignoring case.
        mAnalyticDelegate = new TextPropertyAnalyticVMDelegate(this, new BasePropertyAnalyticVMDelegate.PropertyHost() {

            @Override
            public boolean isMarkMode() {
                return null != mActivityCallback
                        && "host_page_img_mark_type".equalsIgnoreCase(mActivityCallback.getHostPage());
            }

            @Override
            public BaseElement getSelectedElement() {
                return getCurrentEditElement();
            }
        }, null);
        // Tab, font and color delegates are each created with this fragment as both constructor
        // arguments and registered with the manager.
        textEditorTabUIDelegate = new TextEditorPhoneTabUIDelegate(this, this);
        delegateManager.addDelegate(textEditorTabUIDelegate);
        mTextFontDelegate = new TextEditFontDelegate(this, this);
        delegateManager.addDelegate(mTextFontDelegate);
        mTextEditorColorDelegate = new TextEditorColorDelegate(this, this);
        delegateManager.addDelegate(mTextEditorColorDelegate);
    }

    private void removeCurrentEmptyTextElement() {
        final BaseElement textElementModel = mTextElementModel;
        if (textElementModel != null) {
            BaseElement topGroups = textElementModel.getTopGroupElement();
            if (topGroups != null) {
                // 有group不需要删除
                return;
            }
            TextElementModel element = (TextElementModel) textElementModel;
            // Null, empty or whitespace-only content counts as blank, and the element is removed
            // from the editor.
            if (element.getContent() == null || StringUtils.isBlank(element.getContent().trim())) {
                // Removing a just-added element leaves nothing to record, so this becomes false;
                // for an element that existed before it becomes true.
                mIsAddHistory = !mIsFromAddElement;
                getCurrentEditor().removeElement(element);
            }
        }
    }

    @Override
    protected boolean needSaveHistory() {
        // For an added element the answer is mIsAddHistory alone; the snapshots are not compared.
        if (mIsFromAddElement) {
            return mIsAddHistory;
        }
        String enterElementJson = mEnterElementJson;
        String currentJson = null;
        BaseElement currentEditElement = mTextElementModel;
        if (currentEditElement != null) {
            // Grouped elements are compared as their whole top group, matching the snapshot taken
            // in enterTextEditMode.
            BaseElement topGroupElement = currentEditElement.getTopGroupElement();
            if (topGroupElement != null) {
                currentEditElement = topGroupElement;
            }
            currentJson = ElementGsonProvider.getGson().toJson(currentEditElement);
        }
        // Two empty snapshots mean no change; otherwise any difference between the entry and
        // current strings asks for history.
        if (TextUtils.isEmpty(enterElementJson) && TextUtils.isEmpty(currentJson)) {
            return false;
        }
        return !TextUtils.equals(enterElementJson, currentJson);
    }

    @Override
    public void onFinish(boolean isCancel) {
        // Blank-element removal happens before super.onFinish is called.
        TextFontUtils.dismissDialog();
        removeCurrentEmptyTextElement();
        super.onFinish(isCancel);
        // Group editing is closed whenever the edited element belongs to a group.
        if (this.mTopGroupElementModel != null) {
            getCurrentEditor().finishGroupEdit();
        }
        if (mTextElementModel != null) {
            mTextElementModel.setOnFontSizeScaleListener(null);
        }
        KeyboardUtil.hideKeyboard(getActivity());
        // Reset so the next entry again waits for the enter animation before showing the keyboard.
        isFirstShowKeyboard = true;
        Activity activity = mActivity;
        if (activity != null) {
            // Keeps the keyboard hidden after leaving, replacing the visible mode that onCreate
            // may have set.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Only a confirmed finish, not a cancel, with the update flag set stores the custom text
        // record.
        if (!isCancel && mIsUpdateCustomRecord) {
            // Tips：控件相关的文字记录
            TextElementUtils.saveCustomRecord(mActivity,mTextElementModel);
        }

        // Recent fonts are saved only when setTextElementList has supplied a list.
        if (mFontRecentUsedHelper != null) {
            mFontRecentUsedHelper.saveFontRecentUsed(mTextElementList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当进来打开关闭按钮那一刻手动去setSoftInputMode
        if (getArguments() != null) {
            // Opening on content tab 0 asks for the keyboard at once and pans the window instead
            // of resizing it.
            int currentTab = getArguments().getInt(EXTRA_TEXT_MENU, 0);
            if (currentTab == 0) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        }
    }

    private void initContentListener() {
        if (etTextEditContent != null) {
            etTextEditContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Consumes the single skip requested by setDefaultContent.
                    if (mIsSetEditText) {
                        mIsSetEditText = false;
                        return;
                    }
                    if (isFragmentFinishing()
                            || null == mTextElementModel) {
                        return;
                    }
                    //内容一致根本无需更新
                    if (TextUtils.equals(mTextElementModel.getContent(), editable.toString())) {
                        return;
                    }
                    TextElementUtil.modify(mTextElementModel, new TextElementUtil.Callback() {

                        @Override
                        public void onApply(@NonNull TextElementModel element) {

                            mTextElementModel.setContent(editable.toString());

                            // The max width is the element's auto subtitle max width, or 90% of
                            // the canvas width when that is 0; e.g. a 1080 canvas gives 972.
                            float maxTextWidth = element.getAutoSubtitleMaxWidth() == 0F ? getCurrentEditor().getCanvasView().getWidth() * 0.9F :  element.getAutoSubtitleMaxWidth();
                            TextElementUtils.adjustMaxWidth(maxTextWidth, element);
                        }

                        @Override
                        public void onFinish(@NonNull TextElementModel element) {
                            // 通知view修改文本内容，此步骤可能会改变控件大小
                            updateTextRenderer();
                            // Linked elements are notified only after the canvas refresh.
                            notifyLinkedTextChanged();
                        }
                    });

                }
            });
        }
    }

    @Override
    public void textFontAnalytic(int index) {
        mAnalyticDelegate.reportFontFilter(index);
    }

    /**
     * Must be called for recent fonts to be saved in onFinish.
     */
    public void setTextElementList(List<TextElementModel> textElementList) {
        mTextElementList = textElementList;
        mFontRecentUsedHelper = new FontRecentUsedHelper(mTextElementList);
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always reported as handled after the base handling and the property
        // menu check.
        super.onBackPressed();
        handleShowPropertyMenu();
        return true;
    }

    @Override
    public void onClickPainter(int count, float x, float y, float rawX, float rawY) {
        super.onClickPainter(count, x, y, rawX, rawY);
        handleShowPropertyMenu();
    }

    @Override
    public void onConfirmBtnClick() {
        // finish runs before the property menu is shown for whatever remains selected.
        finish();
        handleShowPropertyMenu();
    }

    /**
     * 显示选中元素的属性菜单
     */
    private void handleShowPropertyMenu() {
        PainterEditor painterEditor = getCurrentEditor();
        // Nothing is shown without an editor manager.
        if (getEditorManager() == null) {
            return;
        }
        BaseElement selectedElement = painterEditor.getSelectedElement();
        // Text elements and groups holding a text element get the property menu; other selections
        // get none.
        if (selectedElement instanceof TextElementModel) {
            //有选中时显示元素属性编辑面板
            getEditorManager().showElementPropertyMenu(selectedElement, false);
        } else if (selectedElement instanceof BaseGroupElement) {
            BaseGroupElement group = (BaseGroupElement) selectedElement;
            if (TextElementUtils.findGroupTextElement(group) != null) {
                getEditorManager().showElementPropertyMenu(selectedElement, false);
            }
        }
    }

    /**
     * 预加载文字效果
     */
    @Override
    public void loadTextEffectModel(long previewId, long effectId) {
        if (getPresenter() != null) {
            // Loading is skipped when there is no presenter.
            getPresenter().loadTextEffectResource(mActivity, previewId, effectId);
        }
    }


    /**
     * 应用文字效果回调
     */
    @Override
    public void prepareTextEffectResource(@Nullable TextElementModel textElementModel, long effectId) {
        TextElementModel curTextModel = mTextElementModel;
        // Applies the loaded effect onto the current element. The color map and color sets are
        // then reloaded from the updated element before the canvas is refreshed.
        TextEffectApplier.apply(curTextModel, textElementModel);
        //Tips:此处为自动选中配色方案
        curTextModel.getMetaInfo().put("text_color_effect_id", String.valueOf(effectId));
        if (mTextEditorColorDelegate != null) {
            mTextEditorColorDelegate.loadColorMap(curTextModel);
        }
        setDefaultColor();
        updateTextRenderer();
    }

    @Override
    @Nullable
    public TextElementModel getTextElementModel() {
        return mTextElementModel;
    }

    @Override
    public void onElementDeleted(@NonNull BaseElement element) {
        super.onElementDeleted(element);
        // Deleting a text element or any group closes the editor; other deletions do not.
        if (element instanceof TextElementModel || element instanceof BaseGroupElement) {
            finish();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The painter animation is reset only for entries that update the custom record.
        if (mIsUpdateCustomRecord) {
            animatePainter2InitStatus();
        }

        enterTextEditMode();
    }

    private void enterTextEditMode() {
        // Snapshot of the selected element, or its top group, taken on enter; needSaveHistory
        // compares against it.
        BaseElement baseElementModel = getCurrentEditor().getSelectedElement();
        if (baseElementModel != null && baseElementModel.getTopGroupElement() != null) {
            baseElementModel = baseElementModel.getTopGroupElement();
        }
        if (baseElementModel != null) {
            mEnterElementJson = ElementGsonProvider.getGson().toJson(baseElementModel);
        } else {
            mEnterElementJson = null;
        }

    }

    private void animatePainter2InitStatus() {
        getCurrentEditor().resetAnimation();
    }

    private void getIntentData() {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mTextElementModel = (TextElementModel) arguments.getSerializable(EXTRA_TEXT_ELEMENT);
        if (mTextElementModel == null) {
            //文字元素为空退出当前界面
            finish();
            return;
        }

        // The clone is kept only for lookup by identify; edits go to the instance read from the
        // arguments.
        mEnterTextElement = mTextElementModel.clone();
        mTopGroupElementModel = mTextElementModel.getTopGroupElement();

        //一些配色传递参数处理初始配色
        final HashMap<String,Object> colorMap = (HashMap<String, Object>) arguments.getSerializable(EXTRA_TEXT_COLOR_MAP);
        // The color map reaches the delegate only if initDelegate has already created it;
        // otherwise it is dropped.
        if (mTextEditorColorDelegate != null) {
            mTextEditorColorDelegate.setColorMap(colorMap);
        }

        //初始当前tab
        if (getArguments() != null) {
            // A missing tab defaults to content tab 0, and both flags default to false.
            mCurrentTab = getArguments().getInt(EXTRA_TEXT_MENU, 0);
            if (textEditorTabUIDelegate != null) {
                textEditorTabUIDelegate.restoreTab(mCurrentTab);
            }
            mIsUpdateCustomRecord = getArguments().getBoolean(EXTRA_UPDATE_CUSTOM_RECORD, false);
            mIsFromAddElement = getArguments().getBoolean(EXTRA_ADD_TEXT_ELEMENT, false);
        }
        // Starts equal to mIsFromAddElement and is changed afterwards only by
        // removeCurrentEmptyTextElement.
        mIsAddHistory = mIsFromAddElement;
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        // From here on showContentTab may open the keyboard itself.
        isFirstShowKeyboard = false;
        if (mCurrentTab == 0) {
            // Clearing and re-requesting focus, resetting input mode if needed, then showing the
            // keyboard opens it on the content field once the animation is over.
            etTextEditContent.clearFocus();
            etTextEditContent.setFocusable(true);
            etTextEditContent.setFocusableInTouchMode(true);
            etTextEditContent.requestFocus();
            if (!KeyboardUtil.isKeyboardShown(getActivity(), etTextEditContent)) {
                KeyboardUtil.resetInputMode(getActivity());
            }
            KeyboardUtil.showKeyboard(etTextEditContent);
        }
    }

    @Override
    public void onFontSizeScale() {
        final TextElementModel curTextElementModel = mTextElementModel;
        // Skipped while dragging so the drag position is kept. The progress set here reaches
        // onProgressChanged as not from the user and only updates the label.
        if (curTextElementModel != null && !isTrackingTouch) {
            int progress = getPresenter().toPixelInt(curTextElementModel.getFontSize(), getPaintInfoWidth());
            sbTextEditTypeSize.setProgress(progress);
            mTvTextSize.setText(String.valueOf((int) curTextElementModel.getFontSize()));
        }
    }

    @Override
    public void textUpdateTextRenderer() {
        updateTextRenderer();
    }

    public void updateSelectTextElement(@NonNull TextElementModel textElementModel) {
        if (!isCreated()) {
            return;
        }
        // Re-selecting the element already being edited returns to the content tab; a different
        // element keeps the current tab.
        if (textElementModel == mTextElementModel) {
            mCurrentTab = 0;
        }
        mTextElementModel = textElementModel;
        // The entry clone, color map and top group are reset for the new element before
        // setDefaultData refreshes all widgets and selects mCurrentTab.
        mEnterTextElement = textElementModel.clone();
        if (mTextEditorColorDelegate != null) {
            mTextEditorColorDelegate.loadColorMap(mTextElementModel);
        }
        mTopGroupElementModel = mTextElementModel.getTopGroupElement();
        if (mCurrentTab == 0) {
            if (etTextEditContent != null) {
                // Focus is requested later, through post, rather than during this call.
                etTextEditContent.post(new Runnable() {
                    @Override
                    public void run() {
                        etTextEditContent.requestFocus();
                    }
                });
            }
        }
        setDefaultData();
    }

    @Override
    public void showToast(@StringRes int resId) {
        // These view methods all forward to ActivityContextDelegate, passing this fragment.
        ActivityContextDelegate.showToast(this, resId);
    }

    @Override
    public void showToast(String message) {
        ActivityContextDelegate.showToast(this, message);
    }

    @Override
    public void dispatchActivity(Intent intent) {
        ActivityContextDelegate.dispatchIntent(this, intent);
    }

    @Override
    public void dispatchActivity(Class activityClass) {
        ActivityContextDelegate.dispatchClass(this, activityClass);
    }

    @Override
    public boolean runSafely(Runnable runnable) {
        return ActivityContextDelegate.runSafely(this, runnable);
    }

    @Override
    public void onRunnableError(Exception e) {
        ActivityContextDelegate.onRunnableError(this, e);
    }

    @Override
    public String getAppString(@StringRes int resId) {
        return ActivityContextDelegate.getString(this, resId);
    }

    @Override
    public Drawable getAppDrawable(@DrawableRes int resId) {
        return ActivityContextDelegate.getDrawable(this, resId);
    }

    @Override
    public int getAppColor(@ColorRes int resId) {
        return ActivityContextDelegate.getColor(this, resId);
    }

    @Override
    public float getAppDimension(@DimenRes int resId) {
        return ActivityContextDelegate.getDimension(this, resId);
    }

    @Override
    public int getAppDimensionPixelSize(@DimenRes int resId) {
        return ActivityContextDelegate.getDimensionPixelSize(this, resId);
    }

    @Override
    public float getAppDimensionPixelOffset(@DimenRes int resId) {
        return ActivityContextDelegate.getDimensionPixelOffset(this, resId);
    }

    @Override
    public boolean isFragmentFinishing() {
        // Reports the base class's finishing state, which afterTextChanged checks before editing
        // the element.
        return isFinishing();
    }
}
