/*
 * Edits one text element on the painter canvas, or a text element inside a group, through content,
 * style and color tabs. onCreate picks a phone or pad view controller. setupViews binds the views
 * and wires their listeners, and setupData reads the arguments and fills the controls from the
 * model. Each control changes the TextElementModel directly, usually inside
 * TextLayoutUtils.editTextWithNeighbors, and then calls updateTextRenderer so the editor redraws
 * the element or its top group. Color edits go through two lists: flat color entries and merged
 * entries that point back into them. On finish, an empty ungrouped element is removed, and whether
 * history is saved depends on the add flag or on comparing JSON snapshots taken on entry and at
 * the end.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.language.LanguageHelper;
import com.ixsatix.foundations.uikit.colorpicker.PSColorPickerDialog;
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckManager;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils;
import com.ixsatix.module.ttxs.imageedit.holder.MarkFilterGroup;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.module.ttxs.imageedit.text.TextEditorBridge;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.module.ttxs.imageedit.text.edit.adapter.TextEditEffectAdapter;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.AbsTextEditorTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.font.FontListAdapter;
import com.ixsatix.module.ttxs.imageedit.util.CenterLayoutManager;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.LinkedEventBus;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.util.TemplateGuideView;
import com.ixsatix.module.ttxs.imageedit.util.TextColorUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextLayoutUtils;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.creater.TextStylePresets;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.EffectGradient;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.TextEffectFilling;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.TextElementUtil;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.modle.FontResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 文字编辑界面
 */

public class TextEditorFragment extends ImageMarkBaseFragment<TextEditorContract.View, TextEditorContract.Presenter> implements TextEditorContract.View, AbsTextEditorTabUIDelegate.TabListener, TextElementModel.FontSizeScaleListener {
    /**
     * Name of the LinkedEventBus channel on which the edited model is published after a content
     * change, but only when the model carries a link id.
     */
    public static final String LINKED_TEXT_CHANGED = "linked_text_changed";
    public static final String TAG = "TextEditorFragment";
    /**
     * Argument keys written by the six-parameter newInstance and read back in getIntentData,
     * initPanelHeight and onCreate.
     */
    private static final String EXTRA_TEXT_MENU = "text_menu";
    private static final String EXTRA_TEXT_ELEMENT = "text_element";
    private static final String EXTRA_TEXT_COLOR_MAP = "text_color_map";
    private static final String EXTRA_UPDATE_CUSTOM_RECORD = "update_custom_record";
    private static final String EXTRA_ADD_TEXT_ELEMENT = "add_text_element";
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";

    private EditText etTextEditContent;
    private SeekBar sbTextEditTypeSize;
    private View fontStyleLayout;

    private ScrollView groupTextEditStyle;
    private ImageView ivTextEditTypoAlign;
    private ImageView ivTextEditStyleDirection;
    private ImageView ivTextEditStyleItaly;
    private ImageView ivTextEditStyleUnderLine;
    private ImageView ivTextEditStyleDeleteLine;
    private ImageView ivTextEditStyleBold;
    private ImageView ivRowSpace;
    private ImageView ivColumnSpace;
    private ImageView ivTextEditStyleFontName;
    private TextView tvTextEditStyleFontName;
    private ImageView ivRiskFontTip;
    private LinearLayout llTextEditFontSize;

    /**
     * True while the user drags the size seek bar. onFontSizeScale then leaves the bar alone, so
     * the model's size callback does not overwrite the thumb position mid-drag.
     */
    private boolean isTrackingTouch;

    private View bottomBgView;
    private ScrollView colorTabLayout;


    private ColorPickerListView mColorPickerListView;
    private ColorSetListView mColorSetListView;
    /**
     * Flat color entries built from the element. Each entry's type selects a branch in the color
     * handlers, and its extra holds the effect object (stroke, shadow or fill) that gets
     * recolored.
     */
    private List<ToolItem> mColorSetList = new ArrayList<>();
    /**
     * The same entries merged by TextColorUtils. Each merged item's indexes point back into
     * mColorSetList. The merged index is what the color views and the bridge pass in as type or
     * position.
     */
    private List<ToolItem> mMergeColorSetList = new ArrayList<>();

    private RecyclerView mRvEffect;
    private TextEditEffectAdapter mTextEffectAdapter;

    private TextElementModel mTextElementModel;
    /**
     * Top group of the edited element, or null when it is not grouped. When it is set,
     * updateTextRenderer redraws this group instead of the lone element.
     */
    private BaseGroupElement mTopGroupElementModel;
    /**
     * Maps a color id to the value used when a default color is restored: a String, GradientInfo,
     * EffectGradient or TextEffectFilling.ImageContent, as the handlers test. It comes from the
     * arguments, or an empty map when none was given, and is rebuilt from the element after any
     * style preset.
     */
    private HashMap<String, Object> mDefaultColorMap;
    /**
     * Models whose font families feed getHistoryTexts; setTextElementList replaces the whole list.
     */
    private List<TextElementModel> mTextElementList = new ArrayList<>();
    /**
     * Alignment index: 0 left, 1 center, 2 right, matching setTypoAlign, setDefaultTypoAlign and
     * updateElementTypoAlign.
     */
    private int mCurrentSelectedTypoAlign;

    private int mCurrentTab;
    private TemplateGuideView mGuideHelper;
    private AbsTextEditorTabUIDelegate textEditorTabUIDelegate;
    private boolean mIsUpdateCustomRecord;
    private TextEditViewController mViewController;
    /**
     * Clone taken on entry. The first built-in text effect uses its identity to fetch the editor's
     * cached copy and restore the original style.
     */
    private TextElementModel mEnterTextElement;
    /**
     * JSON of the selected element, or of its top group, captured in enterTextEditMode.
     * needSaveHistory compares it with the state at finish.
     */
    private String mEnterElementJson;
    /**
     * For an element added in this session, history depends only on mIsAddHistory. getIntentData
     * starts it equal to mIsFromAddElement, and removeCurrentEmptyTextElement clears it when it
     * deletes a blank new element.
     */
    private boolean mIsFromAddElement;
    private boolean mIsAddHistory;
    /**
     * Set just before a programmatic setText so the TextWatcher skips that one echo callback
     * instead of treating it as typing.
     */
    private boolean mIsSetEditText = false;

    /**
     * Reloads the painter. onEnter calls this only when the fragment was opened with the
     * custom-record flag.
     */
    private void animatePainter2InitStatus() {
        getCurrentEditor().reloadPainter();
    }

    /**
     * Sends the element's font id string to the risk checker for the current user and activity.
     * Nothing is sent when the id string is empty or when there is no model or activity.
     */
    private void checkCurrentTextElementRisk() {
        if (mTextElementModel != null && mActivity != null) {
            String fontIdsString = WatermarkHelper.getFontIdsString(mTextElementModel);
            if (StringUtils.isEmpty(fontIdsString)) {
                return;
            }
            RiskCheckManager.getInstance().checkRisk(mActivity, LoginUtil.getUserId(), ActivityStateCache.getIdentifier(mActivity), fontIdsString, 0, null);
        }
    }

    /**
     * Snapshots the selected element as JSON, lifting it to its top group first so grouped edits
     * are compared as a whole. With nothing selected, the snapshot is null.
     */
    private void enterTextEditMode() {
        BaseElement currentEditElement = getCurrentEditor().getSelectedElement();
        if (currentEditElement != null && currentEditElement.getTopGroupElement() != null) {
            currentEditElement = currentEditElement.getTopGroupElement();
        }
        if (currentEditElement != null) {
            mEnterElementJson = JsonSerializer.getInstance().toJson(currentEditElement);
        } else {
            mEnterElementJson = null;
        }
    }

    /**
     * The color dialog needs a string. Non-string values such as gradients fall back to the white
     * color resource, which Integer.toHexString writes as alpha-first hex without leading zeros,
     * prefixed with "#".
     */
    private String getColorFromObject(Object data) {
        if (data instanceof String) {
            return (String) data;
        }
        return "#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.white));
    }


    /**
     * Loads the arguments into fields, and finishes the fragment at once when no element was
     * passed. It needs mViewController, which onCreate creates, and it pushes the tab index to the
     * tab delegate if initDelegate has already built it.
     */
    private void getIntentData() {
        if (getArguments() == null) {
            return;
        }
        mTextElementModel = (TextElementModel) getArguments().getSerializable(EXTRA_TEXT_ELEMENT);
        if (mTextElementModel == null) {
            finish();
            return;
        }
        // The clone keeps the entry state, which the first built-in effect in initTextEffect
        // restores through the editor cache.
        mEnterTextElement = mTextElementModel.clone();

        mTopGroupElementModel = mTextElementModel.getTopGroupElement();

        @SuppressWarnings("unchecked")
        HashMap<String, Object> temp = (HashMap<String, Object>) getArguments().getSerializable(EXTRA_TEXT_COLOR_MAP);
        mDefaultColorMap = temp;


        // A missing map becomes empty, so later lookups return null and the handlers fall through
        // without changing anything.
        if (mDefaultColorMap == null) {
            mDefaultColorMap = new HashMap<>();
        }
        if (getArguments() != null) {
            mCurrentTab = getArguments().getInt(EXTRA_TEXT_MENU, 0);
            if (textEditorTabUIDelegate != null) {
                textEditorTabUIDelegate.setCurrentTab(mCurrentTab);
            }
            mIsUpdateCustomRecord = getArguments().getBoolean(EXTRA_UPDATE_CUSTOM_RECORD, false);
            mIsFromAddElement = getArguments().getBoolean(EXTRA_ADD_TEXT_ELEMENT, false);
        }
        // A new element starts out as worth a history entry; a non-added element does not use this
        // flag.
        mIsAddHistory = mIsFromAddElement;
        mViewController.setElementModel(mTextElementModel);
    }

    /**
     * Painter width is the base the presenter uses to convert between font size and seek bar
     * progress in both directions.
     */
    private float getPaintInfoWidth() {
        return getCurrentEditor().getPainterInfo().getWidth();
    }

    /**
     * Restores preset colors for one merged color item. The item's tag takes the map value for id,
     * then each flat entry it merges is reset by its own type. Example: a merged item with indexes
     * [0, 2] resets mColorSetList entries 0 and 2, then redraws the color views and the canvas. An
     * item with no indexes only gets its tag changed. A colorType at or past the merged list size
     * is ignored.
     */
    private void handleColorDialogDefaultColorSelected(int colorType, String id) {
        if (colorType >= mMergeColorSetList.size()) {
            return;
        }
        ToolItem colorItem = mMergeColorSetList.get(colorType);
        colorItem.setTag(mDefaultColorMap.get(id));
        List<Integer> subItemIndexList = colorItem.getIndexes();
        if (subItemIndexList != null && subItemIndexList.size() > 0) {
            for (Integer subIndex : subItemIndexList) {
                ToolItem toolItem = mColorSetList.get(subIndex);
                handleColorDialogDefaultColorSelected(toolItem.getType(), id, toolItem.getExtra());
            }
            updateFontUiAndTextColor();
        }
    }

    /**
     * Type codes: 0 background, 1 font color plus fill, 2 border, 3 stroke, 4 shadow, 5 fill
     * effect. For 3 to 5, data is the entry's effect object. A map value that is missing, empty or
     * of another kind leaves that property as it was.
     */
    private void handleColorDialogDefaultColorSelected(int type, String id, Object data) {
        switch (type) {
            case 0:
                // The background default may be a plain color or a gradient, and each is restored
                // through its own setter.
                Object objColor = mDefaultColorMap.get(id);
                if (objColor instanceof String) {
                    mTextElementModel.setBackgroundColor((String) objColor);
                } else if (objColor instanceof GradientInfo) {
                    mTextElementModel.setBackgroundGradient((GradientInfo) objColor);
                }
                break;
            case 1:
                resetDefaultFontColor(id);
                break;
            case 2:
                String borderColor = (String) mDefaultColorMap.get(id);
                if (mTextElementModel != null && StringUtils.isNotEmpty(borderColor)) {
                    // The presenter builds the new border from the current border and the color,
                    // and the result replaces the element's border.
                    mTextElementModel.setBorder(this.getPresenter().applyBorder(mTextElementModel.getBorder(), borderColor));
                }
                break;
            case 3:
                EffectStroke stroke = (EffectStroke) data;
                String strokeColor = (String) mDefaultColorMap.get(id);
                if (stroke != null && !TextUtils.isEmpty(strokeColor)) {
                    stroke.setColor(strokeColor);
                }
                break;
            case 4:
                EffectShadow shadow = (EffectShadow) data;
                String shadowColor = (String) mDefaultColorMap.get(id);
                if (shadow != null && !TextUtils.isEmpty(shadowColor)) {
                    shadow.setColor(shadowColor);
                }
                break;
            case 5:
                // A string value becomes a solid fill of that color (type 0). A gradient or image
                // value only switches the fill type to 2 or 1 and keeps the fill's own gradient or
                // image data.
                TextEffectFilling textEffectFilling = (TextEffectFilling) data;
                Object obj = mDefaultColorMap.get(id);
                if (textEffectFilling != null && obj != null) {
                    if (obj instanceof String) {
                        textEffectFilling.setType(0);
                        textEffectFilling.setColor((String) obj);
                    } else if (obj instanceof EffectGradient) {
                        textEffectFilling.setType(2);
                    } else if (obj instanceof TextEffectFilling.ImageContent) {
                        textEffectFilling.setType(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * User-picked color for one merged item, mirroring the default-color path. The tag is updated,
     * every merged flat entry is recolored by type, and the color views and canvas are refreshed
     * when the item has any entries.
     */
    private void handleColorDialogSelectedColor(int type, String color) {
        if (type >= mMergeColorSetList.size()) {
            return;
        }
        ToolItem colorItem = mMergeColorSetList.get(type);
        colorItem.setTag(color);
        List<Integer> subItemIndexList = colorItem.getIndexes();
        if (subItemIndexList != null && subItemIndexList.size() > 0) {
            for (Integer subIndex : subItemIndexList) {
                ToolItem toolItem = mColorSetList.get(subIndex);
                handleColorDialogSelectedColor(toolItem.getType(), color, toolItem.getExtra());
            }
            updateFontUiAndTextColor();
        }
    }

    private void handleColorDialogSelectedColor(int type, String color, Object data) {
        // Logs every picked color under the "NDKJNI" tag at debug level.
        Log.d("NDKJNI", "Select Font Color: " + color);
        switch (type) {
            case 0:
                // Background: when the element allows gradients, a color that parses to non-zero
                // becomes a gradient at the element's current angle, and a color that parses to 0
                // clears the gradient. When gradients are not allowed, the gradient is cleared.
                // The plain background color is set in every case.
                if (mTextElementModel.isBackgroundGradientCanUse()) {
                    int colorInt = ColorJsonKt.parseColor(color);
                    if (colorInt != 0) {
                        mTextElementModel.setBackgroundGradient(getPresenter().buildGradient(color, mTextElementModel.getGradientAngle()));
                    } else {
                        mTextElementModel.setBackgroundGradient(null);
                    }
                } else {
                    mTextElementModel.setBackgroundGradient(null);
                }
                mTextElementModel.setBackgroundColor(color);
                break;
            case 1:
                mTextElementModel.setColor(color);
                break;
            case 2:
                mTextElementModel.setBorder(this.getPresenter().applyBorder(mTextElementModel.getBorder(), color));
                break;
            case 3:
                EffectStroke stroke = (EffectStroke) data;
                if (stroke != null) {
                    stroke.setColor(color);
                }
                break;
            case 4:
                EffectShadow shadow = (EffectShadow) data;
                if (shadow != null) {
                    shadow.setColor(color);
                }
                break;
            case 5:
                // Picking a solid color also switches the fill effect to type 0, so a previous
                // gradient or image fill stops showing.
                TextEffectFilling textEffectFilling = (TextEffectFilling) data;
                if (textEffectFilling != null) {
                    textEffectFilling.setColor(color);
                    textEffectFilling.setType(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the property menu for the selected element when it is text, or for the first text
     * element inside a selected group. Any other selection, or a missing callback, shows nothing.
     */
    private void handleShowPropertyMenu() {
        PainterEditor editor = getCurrentEditor();
        if (mActivityCallback != null) {
            BaseElement selectedElement = editor.getSelectedElement();
            if (selectedElement instanceof TextElementModel) {
                mActivityCallback.showPropertyMenu(selectedElement);
            } else if (selectedElement instanceof BaseGroupElement) {
                TextElementModel textElementModel = TextElementUtils.getFirstTextElement((BaseGroupElement) selectedElement);
                if (textElementModel != null) {
                    mActivityCallback.showPropertyMenu(textElementModel);
                }
            }
        }
    }

    private void initContentListener() {
        etTextEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable newEditable) {
                // Consumes the echo from setDefaultContent's setText exactly once.
                if (mIsSetEditText) {
                    mIsSetEditText = false;
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // Stops when the model's content already equals the field text, so no relayout or
                // link event fires for an unchanged string.
                if (mTextElementModel == null || TextUtils.equals(mTextElementModel.getContent(), newEditable.toString())) {
                    return;
                }
                // editTextWithNeighbors calls onBeforeChange to apply the edit and onAfterChange
                // afterwards. The content is set and the model refit inside the first callback,
                // then the canvas is redrawn and linked texts are notified.
                TextLayoutUtils.editTextWithNeighbors(mTextElementModel, new TextLayoutUtils.TextChangeListener() {
                    @Override
                    public void onBeforeChange(TextElementModel model) {
                        mTextElementModel.setContent(newEditable.toString());
                        // Width limit: the model's auto subtitle max width, or 90 percent of the
                        // painter width when that is 0. For example, 0.9 × 1080 = 972.
                        float maxWidth = model.getAutoSubtitleMaxWidth() == 0 ? getCurrentEditor().getPainterInfo().getWidth() * 0.9f : model.getAutoSubtitleMaxWidth();
                        TextElementUtil.fitToMaxSize(maxWidth, model);
                    }

                    @Override
                    public void onAfterChange(TextElementModel model) {
                        updateTextRenderer();
                        notifyLinkedTextChanged();
                    }
                });

            }
        });
    }

    /**
     * Content watcher first, then the style controls; both need the views bound by initView.
     */
    private void initListener() {
        initContentListener();
        initStyleListener();
    }

    /**
     * A positive height from the arguments overrides the panel view's layout height. A value of 0,
     * which every overload except one passes, keeps the layout's own height.
     */
    private void initPanelHeight(View view) {
        int panelHeight = getArguments() != null ? getArguments().getInt(BUNDLE_KEY_PANEL_HEIGHT, 0) : 0;
        if (panelHeight > 0) {
            View panelView = view.findViewById(getPanelViewId());
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.height = panelHeight;
            view.requestLayout();
        }
    }

    private void initStyleListener() {
        ivTextEditTypoAlign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles left → center → right → left on each tap, writing the new alignment to
                // the model.
                if (mCurrentSelectedTypoAlign == 0) {
                    setTypoAlign(1);
                } else if (mCurrentSelectedTypoAlign == 1) {
                    setTypoAlign(2);
                } else if (mCurrentSelectedTypoAlign == 2) {
                    setTypoAlign(0);
                }
            }
        });

        ivTextEditStyleDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the writing mode. Any mode other than horizontal-tb, including none,
                // switches to horizontal-tb.
                if ("horizontal-tb".equals(mTextElementModel.getWritingMode())) {
                    setTypoDirection("vertical-lr");
                } else {
                    setTypoDirection("horizontal-tb");
                }
            }
        });

        ivTextEditStyleBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextElementModel == null) {
                    return;
                }
                // Bold maps to weight 700 and plain to 400. setDefaultStyle treats any weight
                // above 400 as bold when it restores the button.
                boolean selected = !ivTextEditStyleBold.isSelected();
                ivTextEditStyleBold.setSelected(selected);
                mTextElementModel.setFontWeight(selected ? 700 : 400);
                updateTextRenderer();
            }
        });
        ivTextEditStyleItaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextElementModel == null) {
                    return;
                }
                // selected holds the state before the tap: a selected button becomes unselected
                // with style normal, and an unselected one becomes selected with italic.
                boolean selected = ivTextEditStyleItaly.isSelected();
                ivTextEditStyleItaly.setSelected(!selected);
                mTextElementModel.setFontStyle(selected ? "normal" : "italic");
                updateTextRenderer();
            }
        });
        // Both spacing buttons open the same dialog, which reports letter spacing and line height
        // separately.
        ivColumnSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextSpaceDialog();
            }
        });
        ivRowSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextSpaceDialog();
            }
        });

        sbTextEditTypeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (mTextElementModel == null) {
                    return;
                }
                // Programmatic progress changes from setDefaultStyle and onFontSizeScale only
                // refresh the panel display. Rescaling here would scale the element again by its
                // own current size.
                if (!fromUser) {
                    mViewController.onPanelStateChanged((int) mTextElementModel.getFontSize());
                    return;
                }
                // Scaling is relative. From size 40 to 60 the ratio is 1.5. An element that adapts
                // as a whole is scaled like a parent resize on both axes, and any other element
                // scales only its content. In both cases the size and text rectangle are
                // recomputed before the redraw.
                final float originFontSize = mTextElementModel.getFontSize();
                final float newFontSize = getPresenter().scaleOffset(progress, getPaintInfoWidth());
                mViewController.onPanelStateChanged((int)newFontSize);
                final float ratio = newFontSize / originFontSize;
                TextLayoutUtils.editTextWithNeighbors(mTextElementModel, new TextLayoutUtils.TextChangeListener() {
                    @Override
                    public void onBeforeChange(TextElementModel newTarget) {
                        if (mTextElementModel.autoAdaptiveAll()) {
                            mTextElementModel.onParentScale(ratio, ratio);
                        } else {
                            mTextElementModel.onContentScale(ratio);
                        }
                        mTextElementModel.resetWidthHeightAndTextRect();
                    }

                    @Override
                    public void onAfterChange(TextElementModel newTarget) {
                        updateTextRenderer();
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mTextElementModel != null) {
                    // Drag start marks the element as gesture-operated and blocks the
                    // onFontSizeScale feedback until onStopTrackingTouch calls onUp and redraws
                    // once more.
                    mTextElementModel.markGestureOperated();
                }
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
                if (mTextElementModel != null) {
                    mTextElementModel.onUp();
                }
                updateTextRenderer();
            }
        });
        fontStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font dialog is told which editor it serves, derived from the activity
                // callback's title, so the callback must be set by the time the user taps.
                mViewController.showFontDialog(getFragmentManager(), EditorTypeUtils.getEditorType(mActivityCallback.getTitle()));
            }
        });
        ivRiskFontTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The license dialog is given the controller's current font name.
                if (getFragmentManager() != null) {
                    TextLicenseDialog.createDialog().setDetailsUrl(mViewController.getFontName()).show(getFragmentManager());
                }
            }
        });

        // Underline and line-through share one handler, because they write the same textDecoration
        // property.
        ivTextEditStyleUnderLine.setOnClickListener(view -> notifyUnderLineAndDeleteLineStyle(view));

        ivTextEditStyleDeleteLine.setOnClickListener(view -> notifyUnderLineAndDeleteLineStyle(view));
    }

    /**
     * Builds the horizontal effect strip from the text_effect details in FilterDataManager.
     * showColorTab calls this each time, so a fresh adapter and click listener replace the
     * previous ones.
     */
    private void initTextEffect() {
        LinearLayoutManager mLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvEffect.setLayoutManager(mLayoutManager);
        List<MarkFilterDetailBean> effects = FilterDataManager.getInstance().getDetails("text_effect");
        mTextEffectAdapter = new TextEditEffectAdapter(mActivity, effects);
        mRvEffect.setAdapter(mTextEffectAdapter);
        mTextEffectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Effects with a preview URL go to the presenter's prepareResource with their id
                // and update time. The others are built-in presets chosen by position.
                if (effects != null && position < effects.size()) {
                    mRvEffect.smoothScrollToPosition(position);
                    MarkFilterDetailBean effect = effects.get(position);
                    if (effect.getPreview() != null && StringUtils.isNotEmpty(effect.getPreview().getUrl())) {
                        getPresenter().prepareResource(mActivity, effect.getId(), effect.getUpdatedAt());
                    } else {
                        if (position == 0) {
                            // Position 0 restores the editor's cached copy of the element as it
                            // was on entry, looked up by the identity of the entry clone.
                            TextElementModel data = getCurrentEditor().getCachedText(mEnterTextElement.getIdentify());
                            TextStylePresets.copyStyle(mTextElementModel, data);
                        } else if (position == 1) {
                            TextElementModel data = TextStylePresets.createPlainStyle();
                            TextStylePresets.copyStyle(mTextElementModel, data);
                        } else if (position == 2) {
                            TextElementModel data = TextStylePresets.createWhiteOnBluePreset();
                            TextStylePresets.copyStyle(mTextElementModel, data);
                        } else if (position < 6 && effect.getIconResId() != 0) {
                            switch (position) {
                                case 3:
                                    TextElementModel shadowModel = TextStylePresets.createShadowPreset();
                                    TextStylePresets.copyStyle(mTextElementModel, shadowModel);
                                    break;
                                case 4:
                                    TextElementModel stroke = TextStylePresets.createOuterStrokePreset();
                                    TextStylePresets.copyStyle(mTextElementModel, stroke);
                                    break;
                                case 5:
                                    TextElementModel yellow = TextStylePresets.createYellowStrokePreset();
                                    TextStylePresets.copyStyle(mTextElementModel, yellow);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // After a built-in preset, the default color map is rebuilt from the
                        // element, so later default-color restores use the preset's colors rather
                        // than those passed in the arguments.
                        mDefaultColorMap = TextColorUtils.collectElementColors(mTextElementModel);
                        updateColorListView();
                        updateTextRenderer();
                    }
                }
            }
        });
    }

    /**
     * Binds every control from the content view. It runs before initViewController and the
     * listeners, which all dereference these fields.
     */
    private void initView(View contentView) {
        etTextEditContent = (EditText) contentView.findViewById(R.id.et_text_edit_content);
        fontStyleLayout = contentView.findViewById(R.id.font_style_layout);
        ivRiskFontTip = contentView.findViewById(R.id.iv_text_edit_style_risk_font);
        tvTextEditStyleFontName = (TextView) contentView.findViewById(R.id.tv_text_edit_style_font_name);
        ivTextEditStyleFontName = (ImageView) contentView.findViewById(R.id.iv_text_edit_style_font_name);
        llTextEditFontSize = (LinearLayout) contentView.findViewById(R.id.ll_text_edit_style_font_size);
        ivTextEditStyleUnderLine = (ImageView) contentView.findViewById(R.id.iv_text_edit_typo_underline);
        ivTextEditStyleDirection = (ImageView) contentView.findViewById(R.id.iv_text_edit_typo_direction);
        sbTextEditTypeSize = (SeekBar) contentView.findViewById(R.id.sb_text_edit_typo_size);
        ivTextEditTypoAlign = (ImageView) contentView.findViewById(R.id.iv_text_edit_typo_align);
        ivTextEditStyleBold = (ImageView) contentView.findViewById(R.id.iv_text_edit_typo_bold);
        ivTextEditStyleItaly = contentView.findViewById(R.id.iv_text_edit_typo_italy);
        ivTextEditStyleDeleteLine = contentView.findViewById(R.id.iv_text_edit_typo_deleteline);
        ivRowSpace = contentView.findViewById(R.id.iv_text_edit_typo_row_space);
        ivColumnSpace = contentView.findViewById(R.id.iv_text_edit_typo_column_space);

        groupTextEditStyle = (ScrollView) contentView.findViewById(R.id.style_layout);
        bottomBgView = contentView.findViewById(R.id.bg_view);
        colorTabLayout = contentView.findViewById(R.id.tab_color_layout);
        mRvEffect = contentView.findViewById(R.id.rv_effect);
        mColorSetListView = contentView.findViewById(R.id.text_color_set_listview);
        mColorPickerListView = contentView.findViewById(R.id.text_color_pick_listview);
        // The guide view wraps the content view; the tab and color handlers hide its guide when
        // the user moves on.
        mGuideHelper = new TemplateGuideView(contentView);
    }

    private void initViewController(View contentView) {
        // The bridge lets the phone or pad controller reach this fragment's model, editor and
        // color handlers without knowing the fragment type.
        mViewController.attachView(contentView, new TextEditorBridge() {

            // Only redraws, and ignores a null resource. The font family itself is set in
            // applyFontTypeface.
            @Override
            public void applyFont(FontResource resource) {
                if (resource == null) {
                    return;
                }
                updateTextRenderer();
            }

            // Sets the family on the model passed to the callback, shows the font's SVG preview in
            // place of the text label, and recomputes the size inside the neighbor-aware edit
            // before the redraw.
            @Override
            public void applyFontTypeface(final FontResource resource, Typeface typeface) {
                TextLayoutUtils.editTextWithNeighbors(mTextElementModel, new TextLayoutUtils.TextChangeListener() {
                    @Override
                    public void onBeforeChange(TextElementModel newTarget) {
                        newTarget.setFontFamily(resource.font_name);
                        mViewController.updateFontStyle(resource.getId());
                        ivTextEditStyleFontName.setVisibility(View.VISIBLE);
                        tvTextEditStyleFontName.setVisibility(View.GONE);
                        ivTextEditStyleFontName.setTag(resource.getSVGPath());
                        FontListAdapter.loadFontPreview(ivTextEditStyleFontName, resource.getSVGPath(), getResources().getColor(R.color.black), null);
                        newTarget.resetWidthHeightAndTextRect();
                    }

                    @Override
                    public void onAfterChange(TextElementModel newTarget) {
                        updateTextRenderer();
                    }
                });
            }

            @Override
            public void setSelectionState(boolean selected, int layerLevel) {
                // When selected, the current element is placed at the given layer level; otherwise
                // it is pinned.
                if (selected) {
                    getCurrentEditor().setElementLayer(getCurrentEditElement(), layerLevel);
                } else {
                    getCurrentEditor().pinElement(getCurrentEditElement());
                }
            }

            @Override
            public EditText getEditText() {
                return etTextEditContent;
            }

            @Override
            public void hideInput() {
                // Turns off both the enter and exit animations; no keyboard call is made here.
                setDisableEnterAnim(true);
                setDisableExitAnim(true);
            }

            @Override
            public void markFontUsed(FontResource resource) {
            }

            @Override
            public void applyTextStyle(int type, String key) {
                // 应用某一个预置色
                handleColorDialogDefaultColorSelected(type, key);
            }

            @Override
            public void replaceTextStyle(int type, String color) {
                // type is a merged color index; the color is applied to every flat entry of that
                // item.
                handleColorDialogSelectedColor(type, color);
            }

            @Override
            public ArrayList<String> getHistoryTexts() {
                // Collects distinct font families in list order and skips null models. For
                // example, families [A, B, A] give [A, B].
                ArrayList<String> historyTextArray = new ArrayList<>();
                for (TextElementModel model : mTextElementList) {
                    if (model == null) {
                        continue;
                    }
                    if (historyTextArray.contains(model.getFontFamily())) {
                        continue;
                    }
                    historyTextArray.add(model.getFontFamily());
                }
                return historyTextArray;
            }

            @Override
            public Activity getActivity() {
                return TextEditorFragment.this.getActivity();
            }

            @Override
            public int getCursorPosition() {
                // Returns the tab index from the arguments, or 0 after updateSelectTextElement
                // reselects the same element.
                return mCurrentTab;
            }
        });
    }

    /**
     * @param element                        TextElementModel
     * @param colorIdToReplacedBitmapDrawMap HashMap<String, Object>
     * @param tabIndex                       int 文字编辑器中 Tab 的索引
     * @return TextEditorFragment
     */
    public static TextEditorFragment newInstance(TextElementModel element, HashMap<String, Object> colorIdToReplacedBitmapDrawMap, int tabIndex) {
        // Opens on the given tab with the custom-record flag on, not as a new element, and with
        // the layout's own panel height.
        return newInstance(element, colorIdToReplacedBitmapDrawMap, tabIndex, true, false, 0);
    }

    public static TextEditorFragment newInstance(TextElementModel element, HashMap<String, Object> colorIdToReplacedBitmapDrawMap, int tabIndex, int panelHeight) {
        // Same as the three-argument form, but with an explicit panel height; 0 keeps the layout
        // height.
        return newInstance(element, colorIdToReplacedBitmapDrawMap, tabIndex, true, false, panelHeight);
    }

    public static TextEditorFragment newInstance(TextElementModel element, HashMap<String, Object> colorIdToReplacedBitmapDrawMap, int tabIndex, boolean isAddTextElement) {
        // For adding or editing without the custom-record flag. isAddTextElement switches history
        // handling to mIsAddHistory.
        return newInstance(element, colorIdToReplacedBitmapDrawMap, tabIndex, false, isAddTextElement, 0);
    }

    /**
     * @param element                        TextElementModel
     * @param colorIdToReplacedBitmapDrawMap HashMap<String, Object>
     * @param tabIndex                       int 文字编辑器中 Tab 的索引
     * @param updateCustomRecord             boolean
     * @param isAddTextElement               boolean
     * @param panelHeight                    int
     * @return TextEditorFragment
     */
    public static TextEditorFragment newInstance(TextElementModel element,
                                                 HashMap<String, Object> colorIdToReplacedBitmapDrawMap,
                                                 int tabIndex,
                                                 boolean updateCustomRecord,
                                                 boolean isAddTextElement, int panelHeight) {
        // Packs every option into the arguments bundle, which onCreate, setupViews (panel height)
        // and setupData read back.
        TextEditorFragment textEditorFragment = new TextEditorFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_TEXT_ELEMENT, element);
        arguments.putSerializable(EXTRA_TEXT_COLOR_MAP, colorIdToReplacedBitmapDrawMap);
        arguments.putInt(EXTRA_TEXT_MENU, tabIndex);
        arguments.putBoolean(EXTRA_UPDATE_CUSTOM_RECORD, updateCustomRecord);
        arguments.putBoolean(EXTRA_ADD_TEXT_ELEMENT, isAddTextElement);
        arguments.putInt(BUNDLE_KEY_PANEL_HEIGHT, panelHeight);
        textEditorFragment.setArguments(arguments);
        return textEditorFragment;
    }

    private void notifyLinkedTextChanged() {
        // Only elements with a link id publish, so unlinked edits cause no channel traffic.
        if (!TextUtils.isEmpty(mTextElementModel.getLinkId())) {
            LinkedEventBus.getInstance().getChannel(LINKED_TEXT_CHANGED).setValue(mTextElementModel);
        }
    }

    /**
     * Underline and line-through share one textDecoration value, so the two buttons act as a pair.
     * For example, with line-through on, tapping underline selects underline, deselects
     * line-through and sets underline. Tapping an already selected button sets none.
     */
    private void notifyUnderLineAndDeleteLineStyle(View view) {
        if (mTextElementModel == null) {
            return;
        }
        boolean hasUnderlineSelected = ivTextEditStyleUnderLine.isSelected();
        boolean hasDeleteLineSelected = ivTextEditStyleDeleteLine.isSelected();
        if (view == ivTextEditStyleUnderLine) {
            ivTextEditStyleUnderLine.setSelected(!hasUnderlineSelected);
            if (!hasUnderlineSelected) {
                if (hasDeleteLineSelected) {
                    ivTextEditStyleDeleteLine.setSelected(false);
                }
                mTextElementModel.setTextDecoration("underline");
            } else {
                mTextElementModel.setTextDecoration("none");
            }
        } else if (view == ivTextEditStyleDeleteLine) {
            ivTextEditStyleDeleteLine.setSelected(!hasDeleteLineSelected);
            if (!hasDeleteLineSelected) {
                if (hasUnderlineSelected) {
                    ivTextEditStyleUnderLine.setSelected(false);
                }
                mTextElementModel.setTextDecoration("line-through");
            } else {
                mTextElementModel.setTextDecoration("none");
            }
        }
        updateTextRenderer();
    }

    /**
     * Removes only an ungrouped element whose content is null or whitespace, such as "  ". For an
     * element added in this session, mIsAddHistory becomes false, so adding and then emptying an
     * element leaves no history entry.
     */
    private void removeCurrentEmptyTextElement() {
        if (mTextElementModel != null && mTextElementModel.getTopGroupElement() == null) {
            TextElementModel textElementModel = mTextElementModel;
            if (textElementModel.getContent() == null || StringUtils.isEmpty(textElementModel.getContent().trim())) {
                mIsAddHistory = !mIsFromAddElement;
                getCurrentEditor().removeElementWithAction(textElementModel);
            }
        }
    }

    /**
     * Restores the fill effect from the map entry under the element's indexed key. A string
     * re-enables a solid fill of that color, and a gradient or image entry re-enables fill type 2
     * or 1. The font color is then set from the entry for id when that entry is not empty.
     */
    private void resetDefaultFontColor(String id) {
        String patternColorId = ColorKeyUtils.buildKeyWithIndex(mTextElementModel.getIdentify(), 33, 0);
        Object object = mDefaultColorMap.get(patternColorId);
        if (object instanceof String) {
            if (mTextElementModel.getTextEffectFilling() != null) {
                mTextElementModel.getTextEffectFilling().setColor((String) object);
                mTextElementModel.getTextEffectFilling().setEnable(true);
                mTextElementModel.getTextEffectFilling().setType(0);
            }
        } else if (object instanceof EffectGradient) {
            if (mTextElementModel.getTextEffectFilling() != null) {
                mTextElementModel.getTextEffectFilling().setEnable(true);
                mTextElementModel.getTextEffectFilling().setType(2);
            }
        } else if (object instanceof TextEffectFilling.ImageContent) {
            if (mTextElementModel.getTextEffectFilling() != null) {
                mTextElementModel.getTextEffectFilling().setEnable(true);
                mTextElementModel.getTextEffectFilling().setType(1);
            }
        }
        String fontColor = (String) mDefaultColorMap.get(id);
        if (!TextUtils.isEmpty(fontColor)) {
            mTextElementModel.setColor(fontColor);
        }
    }

    private void setDefaultColor() {
        updateColorListView();
    }

    /**
     * Shows the model's text with the cursor at the end; the flag makes the watcher ignore this
     * change.
     */
    private void setDefaultContent() {
        if (mTextElementModel == null) {
            return;
        }
        if (etTextEditContent == null) {
            return;
        }
        mIsSetEditText = true;
        String content = mTextElementModel.getContent();

        etTextEditContent.setText(content);
        String contentText = etTextEditContent.getText().toString();
        etTextEditContent.setSelection(TextUtils.isEmpty(contentText) ? 0 : contentText.length());
    }

    /**
     * Fills content, style and colors, then selects the current tab. The tab delegate from
     * initDelegate must exist by this point.
     */
    private void setDefaultData() {
        setDefaultContent();
        setDefaultStyle();
        setDefaultColor();
        // 默认选中
        textEditorTabUIDelegate.selectTab(mCurrentTab);
    }

    /**
     * Shows the default font label when the family is not installed or the app language is
     * English. Otherwise the views keep their state until onLoadTypefaceSuccess or the font dialog
     * updates them.
     */
    private void setDefaultFontName() {
        boolean isUsed = FontListAdapter.isFontInstalled(mTextElementModel.getFontFamily());
        boolean isEnglish = "en".equals(LanguageHelper.getInstance().getLanguage(IxsatixApplication.getContext()));
        if (!isUsed || isEnglish) {
            ivTextEditStyleFontName.setVisibility(View.GONE);
            tvTextEditStyleFontName.setVisibility(View.VISIBLE);
            tvTextEditStyleFontName.setText(getString(R.string.photo_edit_text_font_default));
        }
    }

    /**
     * Syncs the style controls with the model and registers this fragment for the model's font
     * size scale callbacks, which onFinish removes.
     */
    private void setDefaultStyle() {
        if (mTextElementModel == null) {
            return;
        }
        setDefaultFontName();
        llTextEditFontSize.setVisibility(View.VISIBLE);
        // The presenter's resolveColor turns font size and painter width into the seek bar
        // position.
        sbTextEditTypeSize.setProgress(getPresenter().resolveColor(mTextElementModel.getFontSize(), getPaintInfoWidth()));
        mViewController.applySeekBarThumb(sbTextEditTypeSize, (int) mTextElementModel.getFontSize());
        mTextElementModel.setOnFontSizeScaleListener(this);
        if (mTextElementModel.getFontFamily() != null) {
            // The presenter is told the current family so it can load the typeface.
            getPresenter().setFontFamily(mTextElementModel.getFontFamily());
        }
        ivTextEditStyleBold.setSelected(mTextElementModel.getFontWeight() > 400);
        ivTextEditStyleItaly.setSelected(mTextElementModel.isItalic());
        ivTextEditStyleUnderLine.setSelected("underline".equals(mTextElementModel.getTextDecoration()));
        ivTextEditStyleDeleteLine.setSelected("line-through".equals(mTextElementModel.getTextDecoration()));
        setDefaultTypoAlign();
    }

    /**
     * Maps the model's textAlign to 0, 1 or 2, with unknown values treated as left, and updates
     * only the icons; the false flags skip writing back to the model. A null alignment returns
     * early and leaves the direction untouched too.
     */
    private void setDefaultTypoAlign() {
        if (mTextElementModel == null || mTextElementModel.getTextAlign() == null) {
            return;
        }
        String textAlign = mTextElementModel.getTextAlign();
        switch (textAlign) {
            case "right":
                mCurrentSelectedTypoAlign = 2;
                break;
            case "center":
                mCurrentSelectedTypoAlign = 1;
                break;
            case "left":
            default:
                mCurrentSelectedTypoAlign = 0;
                break;
        }

        setTypoAlign(mCurrentSelectedTypoAlign, false);
        setTypoDirection(mTextElementModel.getWritingMode(), false);

    }

    private void setTypoAlign(int align) {
        setTypoAlign(align, true);
    }

    /**
     * Stores the index and swaps the icon. With shouldResetTextElement, it also writes the
     * alignment to the model and redraws.
     */
    private void setTypoAlign(int align, boolean shouldResetTextElement) {
        mCurrentSelectedTypoAlign = align;
        switch (align) {
            case 1: // center
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_middle);
                break;
            case 2: // right
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_right);
                break;
            default:
                ivTextEditTypoAlign.setImageResource(R.drawable.ic_align_left);
                break;
        }

        if (shouldResetTextElement) {
            updateElementTypoAlign(align);
        }
    }

    private void setTypoDirection(String direction) {
        setTypoDirection(direction, true);
    }

    /**
     * An empty direction means horizontal-tb. When writing back and the mode actually changes, the
     * element switches layout around its center. For example, a 200 × 50 box centered at (300,
     * 100) whose recomputed size is 50 × 200 gets left-top (275, 0).
     */
    private void setTypoDirection(String direction, boolean shouldResetTextElement) {
        if (TextUtils.isEmpty(direction)) {
            direction = "horizontal-tb";
        }

        if (shouldResetTextElement) {
            if (mTextElementModel != null && !TextUtils.equals(direction, mTextElementModel.getWritingMode())) {
                PointF center = new PointF();
                RectF rectInParent = mTextElementModel.getElementRectInParent(false, new RectF());
                center.set(rectInParent.centerX(), rectInParent.centerY());

                // Order matters: the mode is set first, then the gradient angle, adaptive
                // direction and resize direction are converted for it, width and height are
                // swapped, and sizes are recomputed before repositioning.
                mTextElementModel.setWritingMode(direction);

                mTextElementModel.convertGradientBackgroundAngle();
                mTextElementModel.convertAutoAdaptiveDirection();
                mTextElementModel.convertResizeDirection();
                mTextElementModel.exchangeElementWidthHeight();
                mTextElementModel.resetWidthHeightAndTextRect();

                mTextElementModel.setLeftTop(center.x - mTextElementModel.getWidth() / 2, center.y - mTextElementModel.getHeight() / 2);
                updateTextRenderer();
            }
        }
    }

    private void showTextEffectColorDialog(int colorType, String title, String subTitle, String defaultColor) {
        mViewController.showColorPicker(getFragmentManager(), colorType, title, subTitle, defaultColor);
    }

    /**
     * Opens the spacing dialog at the bottom panel's height. Type 0 sets letter spacing and type 1
     * line height, each followed by a size recompute and redraw; other types only recompute.
     */
    private void showTextSpaceDialog() {
        if (mTextElementModel == null) {
            return;
        }
        TextSpacingDialog spacingDialog = new TextSpacingDialog();
        spacingDialog.setElementData(mTextElementModel)
                .setCustomPanelHeight(bottomBgView.getHeight())
                .setOnSetSpacingListener(new TextSpacingDialog.OnSpacingChangedListener() {
                    @Override
                    public void onSpacingChanged(final int spacingType, final float value) {
                        if (mTextElementModel == null) {
                            return;
                        }
                        TextLayoutUtils.editTextWithNeighbors(mTextElementModel, new TextLayoutUtils.TextChangeListener() {
                            @Override
                            public void onBeforeChange(TextElementModel newTarget) {
                                switch (spacingType) {
                                    case 0:
                                        newTarget.setLetterSpacing(value);
                                        break;
                                    case 1:
                                        newTarget.setLineHeight(value);
                                        break;
                                    default:
                                        break;
                                }
                                newTarget.resetWidthHeightAndTextRect();
                            }

                            @Override
                            public void onAfterChange(TextElementModel newTarget) {
                                updateTextRenderer();
                            }
                        });
                    }
                });
        spacingDialog.show(getFragmentManager());
    }

    //---------------------更新颜色方案--------------------

    private void updateColorListView() {
        // Rebuilds both lists from the element: the flat entries, then the merged ones, then the
        // visible color view.
        if (mTextElementModel == null) {
            return;
        }
        mColorSetList.clear();
        mMergeColorSetList.clear();
        List<ToolItem> elementToolItemList = TextColorUtils.buildColorItems(mTextElementModel);
        mColorSetList.addAll(elementToolItemList);
        List<ToolItem> toolItems = TextColorUtils.mergeSameColorItems(mColorSetList);

        mMergeColorSetList.addAll(toolItems);
        updateColorView();
    }

    private void updateColorView() {
        // With at most one merged color, a single picker row is shown. With more, a list of color
        // sets opens a dialog per set.
        if (mMergeColorSetList.size() <= 1) {
            String defaultColorId = ColorKeyUtils.buildKeyWithIndex(mTextElementModel.getIdentify(), 34, 0);
            String defaultColor = mTextElementModel.getColor();
            // A single merged item covering two or more entries is edited as a whole: its title is
            // the shown color and its subtitle the default id. Otherwise the element's own color
            // and indexed key are used.
            if (mMergeColorSetList.size() == 1) {
                ToolItem item = mMergeColorSetList.get(0);
                List<Integer> indexes = item.getIndexes();
                if (indexes != null && indexes.size() > 1) {
                    defaultColor = item.getTitle();
                    defaultColorId = item.getSubtitle();
                }
            }
            mColorSetListView.setVisibility(View.GONE);
            mColorPickerListView.setVisibility(View.VISIBLE);
            mColorPickerListView.setDefaultARGBColor(ColorConverter.convertRGBA2ARGB(defaultColor));
            mColorPickerListView.setDefaultColorId(defaultColorId);
            mColorPickerListView.setColors(ColorKeyUtils.getDefaultColorList(IxsatixApplication.getContext()));
            mColorPickerListView.setFragmentManager(getFragmentManager());
            mColorPickerListView.layoutItems();
            mColorPickerListView.invalidate();
            mColorPickerListView.setDefaultColorSetListener(new ColorPickerListView.DefaultColorSetListener() {
                @Override
                public void onDefaultClick(String id) {
                    // A multi-entry single item restores through merged index 0; anything else
                    // restores only the font color and fill.
                    if (mMergeColorSetList.size() == 1) {
                        ToolItem item = mMergeColorSetList.get(0);
                        List<Integer> indexes = item.getIndexes();
                        if (indexes != null && indexes.size() > 1) {
                            handleColorDialogDefaultColorSelected(0, id);
                            return;
                        }
                    }
                    resetDefaultFontColor(id);
                    updateTextRenderer();
                }
            });
            mColorPickerListView.setOnColorItemClickListener(new ColorPickerListView.ColorItemClickListener() {
                @Override
                public void onClick(String color) {
                    if (isFinishing()) {
                        return;
                    }
                    // Ignores clicks once finishing. A multi-entry single item is recolored
                    // through merged index 0.
                    if (mMergeColorSetList.size() == 1) {
                        ToolItem item = mMergeColorSetList.get(0);
                        List<Integer> indexes = item.getIndexes();
                        if (indexes != null && indexes.size() > 1) {
                            handleColorDialogSelectedColor(0, color);
                            return;
                        }
                    }
                    // 替换属性
                    if (mTextElementModel.getTextEffectFilling() != null) {
                        // For a plain single color, picking one also forces the fill effect to a
                        // solid fill of that color so it matches the font color.
                        mTextElementModel.getTextEffectFilling().setColor(color);
                        mTextElementModel.getTextEffectFilling().setEnable(true);
                        mTextElementModel.getTextEffectFilling().setType(0);
                    }
                    mTextElementModel.setColor(color);
                    updateTextRenderer();
                }
            });

            mColorPickerListView.setOnColorPaletteClickListener(new ColorPickerListView.ColorPaletteClickListener() {
                @Override
                public void OnColorPaletteClick() {
                    // Sizes the palette to the bottom panel and hides the guide before it opens.
                    mColorPickerListView.setCustomPanelHeight(bottomBgView.getHeight());
                    mGuideHelper.hideGuide();
                }
            });

            mColorPickerListView.setOnDialogShowListener(new PSColorPickerDialog.OnDialogShowListener() {
                @Override
                public void onDialogShow() {
                    // The panel is hidden while the color dialog shows and brought back on
                    // dismiss.
                    mViewController.animatePanel(false);
                }
            });

            mColorPickerListView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewController.animatePanel(true);
                }
            });
        } else {
            mColorSetListView.setVisibility(View.VISIBLE);
            mColorPickerListView.setVisibility(View.GONE);
            mColorSetListView.setColors(mMergeColorSetList);
            mColorSetListView.setOnColorItemClickListener(new ColorSetListView.ColorItemClickListener() {
                @Override
                public void onClick(int position, Object color) {
                    mGuideHelper.hideGuide();
                    // Hides the guide, opens the color dialog for the tapped set with its title,
                    // subtitle and current color, then records a click event with the set's
                    // subtitle, position and title.
                    if (position > mMergeColorSetList.size()) {
                        return;
                    }
                    ToolItem item = mMergeColorSetList.get(position);
                    showTextEffectColorDialog(position, item.getTitle(), item.getSubtitle(),
                            getColorFromObject(color));
                    ((MaterialItemClickEntity) MaterialItemClickEntity.create()
                            .setMaterial_id(item.getSubtitle())
                            .setMaterial_location(position)
                            .setMaterialSourceEditor()
                            .setMaterial_title(item.getTitle())
                            .setTab_locationProperty())
                            .setClick_source_fun_tab("颜色")
                            .build();
                }
            });
        }
    }

    private void updateCustomResource() {
        // Passes the editor's currently selected element to the presenter. onFinish calls this
        // when an edit opened with the custom-record flag is cancelled.
        BaseElement target = getCurrentEditor().getSelectedElement();
        getPresenter().updateElement(target);
    }

    private void updateElementTypoAlign(int align) {
        if (mTextElementModel == null) {
            return;
        }
        // Converts the index to a textAlign value; anything other than 1 or 2 becomes left.
        String alignPropValue = "left";
        switch (align) {
            case 1:
                alignPropValue = "center";
                break;
            case 2:
                alignPropValue = "right";
                break;
        }
        mTextElementModel.setTextAlign(alignPropValue);
        updateTextRenderer();
    }

    private void updateFontUiAndTextColor() {
        updateColorView();
        updateTextRenderer();
    }

    private void updateTextRenderer() {
        // Redraws the top group when there is one, so grouped text is laid out with its group;
        // otherwise it redraws the element itself.
        PainterEditor editor = getCurrentEditor();
        if (mTopGroupElementModel != null) {
            editor.updateElement(mTopGroupElementModel);
        } else if (mTextElementModel != null) {
            editor.updateElement(mTextElementModel);
        }
    }

    @Override
    public int calculateBottomBarHeight() {
        // Reads the bottom background view's current height, which is 0 before layout.
        return bottomBgView.getHeight();
    }

    @Override
    protected TextEditorContract.Presenter createPresenter() {
        return new TextEditorPresenter();
    }

    public int getCurrentTab() {
        return textEditorTabUIDelegate.getCurrentTab();
    }

    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_text_editor_new;
    }

    @Override
    public void hideTab(int tab) {
        // Tab 1 hides the style panel and tab 2 hides the color panel. Any other value hides the
        // content tab and clears the edit field's focus.
        switch (tab) {
            case 1:
                groupTextEditStyle.setVisibility(View.GONE);
                break;
            case 2:
                colorTabLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                mViewController.hideContent();
                etTextEditContent.clearFocus();
                etTextEditContent.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void initDelegate(DelegateManager manager) {
        super.initDelegate(manager);
        // The tab delegate comes from the view controller, so onCreate must have created the
        // controller before this runs.
        textEditorTabUIDelegate =mViewController.createTabUIDelegate(this, this);
        manager.addDelegate(textEditorTabUIDelegate);

    }

    @Override
    protected boolean isEnterCancelEditState() {
        // 文字编辑阶段点击取消，认为不产生修改
        return false;
    }

    @Override
    protected boolean needSaveHistory() {
        // A newly added element saves history unless it was removed as empty. An existing element
        // saves only when its JSON, or its top group's JSON, differs from the entry snapshot; two
        // empty snapshots count as no change.
        if (mIsFromAddElement) {
            return mIsAddHistory;
        }

        String currentElementJson = null;
        BaseElement currentEditElement = mTextElementModel;
        if (currentEditElement != null && currentEditElement.getTopGroupElement() != null) {
            currentEditElement = currentEditElement.getTopGroupElement();
        }
        if (currentEditElement != null) {
            currentElementJson = JsonSerializer.getInstance().toJson(currentEditElement);
        }
        if (TextUtils.isEmpty(mEnterElementJson) && TextUtils.isEmpty(currentElementJson)) {
            return false;
        }
        return !TextUtils.equals(mEnterElementJson, currentElementJson);
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press after the base handling, then reopens the property menu.
        super.onBackPressed();
        handleShowPropertyMenu();
        return true;
    }

    @Override
    public void onClickPainter() {
        super.onClickPainter();
        handleShowPropertyMenu();
    }

    @Override
    public void onConfirmBtnClick() {
        // Finishes first, then reopens the property menu for the selection.
        finish();
        handleShowPropertyMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The controller is assigned before the base onCreate runs, because getLayoutId and
        // initDelegate both dereference it.
        mViewController = TabletChecker.isPadDevice(mActivity) ? new TextEditPadViewController() : new TextEditorPhoneView();
        super.onCreate(savedInstanceState);
        // Opening on tab 0 pans the window and shows the soft keyboard for the content field.
        if (getArguments() != null && getArguments().getInt(EXTRA_TEXT_MENU, 0) == 0) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onElementDeleted(BaseElement target) {
        super.onElementDeleted(target);
        // Finishes when a text or group element is deleted; deleting other kinds keeps the editor
        // open.
        if (target instanceof TextElementModel || target instanceof BaseGroupElement) {
            finish();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // Reloads the painter for custom-record edits, then takes the JSON snapshot that
        // needSaveHistory compares against.
        if (mIsUpdateCustomRecord) {
            animatePainter2InitStatus();
        }
        enterTextEditMode();
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        // Tells the view controller it is hidden once a sub-fragment's enter animation completes.
        mViewController.onHidden();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkFilterGroup markGroup) {
        // When the text_effect group arrives with filters, the adapter gets the full detail list
        // re-read from FilterDataManager rather than the event's list.
        if (TextUtils.equals("text_effect", markGroup.getGroupName())) {
            List<MarkFilterDetailBean> filters = markGroup.getFilters();
            if (filters.isEmpty() || mTextEffectAdapter == null) {
                return;
            }
            List<MarkFilterDetailBean> effects = FilterDataManager.getInstance().getDetails("text_effect");
            mTextEffectAdapter.setNewData(effects);
        }
    }

    @Override
    public void onFinish(boolean confirmed) {
        // Removes a blank ungrouped element before the base class finishes, so the removal and the
        // mIsAddHistory value it sets are in place first.
        removeCurrentEmptyTextElement();
        super.onFinish(confirmed);
        if (mTopGroupElementModel != null) {
            getCurrentEditor().invalidateCanvas();
        }
        if (mTextElementModel != null) {
            // Unregisters the size listener, then hides the keyboard and keeps it hidden. A
            // cancelled custom-record edit also refreshes the presenter's resource and rechecks
            // font risk.
            mTextElementModel.setOnFontSizeScaleListener(null);
        }
        KeyboardUtils.hideKeyboard(getActivity());
        mViewController.clearKeyboardState();
        if (mActivity != null) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (!confirmed && mIsUpdateCustomRecord) {
            updateCustomResource();
            checkCurrentTextElementRisk();
        }
    }

    @Override
    public void onFontSizeScale() {
        // Called through the listener set in setDefaultStyle when the model's font size scales. It
        // syncs the seek bar and panel unless the user is dragging the bar.
        if (mTextElementModel != null && !isTrackingTouch) {
            int progress = getPresenter().resolveColor(mTextElementModel.getFontSize(), getPaintInfoWidth());
            sbTextEditTypeSize.setProgress(progress);
            mViewController.onPanelStateChanged((int) mTextElementModel.getFontSize());
        }
    }

    @Override
    public void onLoadTypefaceSuccess(FontResource fontResource, Typeface result) {
        // A font that is not installed shows the default font label; an installed one marks the
        // font in the controller and shows its SVG preview in black.
        if (!FontListAdapter.isFontInstalled(fontResource.font_name)) {
            ivTextEditStyleFontName.setVisibility(View.GONE);
            tvTextEditStyleFontName.setVisibility(View.VISIBLE);
            tvTextEditStyleFontName.setText(getString(R.string.mark_default_font));
        } else {
            mViewController.updateFontStyle(fontResource.getId());
            tvTextEditStyleFontName.setVisibility(View.GONE);
            ivTextEditStyleFontName.setVisibility(View.VISIBLE);
            ivTextEditStyleFontName.setTag(fontResource.getSVGPath());
            FontListAdapter.loadFontPreview(ivTextEditStyleFontName, fontResource.getSVGPath(), getResources().getColor(R.color.black), null);
        }
    }

    @Override
    public void prepareTextEffectResource(TextElementModel dummyTextElement, int id) {
        // Applies a prepared effect: copies its style, records the effect id in the meta info,
        // rebuilds the default color map and refreshes the color views and canvas.
        TextStylePresets.copyStyle(mTextElementModel, dummyTextElement);
        mTextElementModel.getMetaInfo().put("text_color_effect_id", String.valueOf(id));
        mDefaultColorMap = TextColorUtils.collectElementColors(mTextElementModel);
        updateColorListView();
        updateTextRenderer();
    }

    public void setTextElementList(List<TextElementModel> textElementList) {
        // Keeps the caller's list, so later changes to that list show up in getHistoryTexts.
        this.mTextElementList = textElementList;
    }

    @Override
    protected void setupData() {
        // Reads the arguments before filling the controls; both steps rely on the views that
        // setupViews binds.
        super.setupData();
        getIntentData();
        setDefaultData();

    }

    @Override
    protected void setupViews(View view) {
        // Binds views, sizes the panel, attaches the controller bridge, then wires listeners that
        // use all of these.
        super.setupViews(view);
        initView(view);
        initPanelHeight(view);
        initViewController(view);
        initListener();
    }

    @Override
    public void showColorTab() {
        // Shows the color panel, rebuilds the effect strip and hides the keyboard.
        colorTabLayout.setVisibility(View.VISIBLE);
        initTextEffect();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showContentTab() {
        // Makes the edit field visible and focusable, focuses it and selects all text so typing
        // replaces it.
        mGuideHelper.hideGuide();
        etTextEditContent.setVisibility(View.VISIBLE);
        etTextEditContent.setFocusable(true);
        etTextEditContent.setFocusableInTouchMode(true);
        etTextEditContent.requestFocus();
        etTextEditContent.selectAll();
        mViewController.showContent();
    }

    @Override
    public void showStyleTab() {
        // Shows the style panel and hides the keyboard.
        mGuideHelper.hideGuide();
        groupTextEditStyle.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    public void updateSelectTextElement(TextElementModel textElementModel) {
        // Switches the edited element while the fragment stays open, and does nothing before
        // creation. Reselecting the same element resets the tab to 0. The clone, color map and top
        // group are refreshed from the new model.
        if (!isCreated()) {
            return;
        }
        if (textElementModel == mTextElementModel) {
            mCurrentTab = 0;
        }
        mTextElementModel = textElementModel;
        mEnterTextElement = mTextElementModel.clone();
        mDefaultColorMap = TextColorUtils.collectElementColors(mTextElementModel);
        mTopGroupElementModel = mTextElementModel.getTopGroupElement();
        if (mCurrentTab == 0 && etTextEditContent != null) {
            // Focus is requested in a posted runnable, so it runs after setDefaultData below has
            // refreshed the views.
            etTextEditContent.post(new Runnable() {
                @Override
                public void run() {
                    etTextEditContent.requestFocus();
                }
            });
        }
        setDefaultData();
    }
}
