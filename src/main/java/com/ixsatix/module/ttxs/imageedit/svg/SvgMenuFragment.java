/*
 * Edits the colors of one SVG element passed in the fragment arguments. Each compatible color
 * becomes a list item, remembered with its starting color. A single color shows an inline picker,
 * and several colors show a row of swatches whose taps open a picker dialog. Every pick rewrites
 * one item, copies all item colors into the element the editor holds, and redraws the list. Cancel
 * restores the remembered colors before leaving, while confirm keeps them. A pad device gets a
 * different layout binder.
 */
package com.ixsatix.module.ttxs.imageedit.svg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.ColorPickerDialog;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.SvgElementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SvgMenuFragment extends ImageMarkBaseFragment<SvgMenuContract.View, SvgMenuContract.Presenter>
        implements SvgMenuContract.View {

    private static final String TAG = "SvgMenuFragment";

    //调色径板
    private ColorPickerListView mColorPickerListView;

    //色值列表
    private ColorSetListView mColorSetListView;

    //颜色列表对象
    private List<ToolItem> mColorSetList = new ArrayList<>();

    //选中svg元素对象
    private SvgElementModel mSvgElementModel;

    //当前颜色。
    private String mCurrentColor;

    //备份一份原始色值
    private Map<ToolItem, String> mOriginColorMap = new HashMap<>();

    //ui controller
    private SvgMenuBinder mViewController;

    @Override
    protected SvgMenuContract.Presenter createPresenter() {
        return new SvgMenuPresenter();
    }

    /**
     * mViewController is created in onCreate, so the layout id is only available once onCreate has
     * run.
     */
    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_svg_menu_root;
    }

    /**
     * The element travels as a Serializable under extra_svg_element and is read back in setupData.
     */
    public static SvgMenuFragment newInstance(SvgElementModel svgElementModel) {
        SvgMenuFragment fragment = new SvgMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_svg_element", svgElementModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews(android.view.View rootView) {
        super.setupViews(rootView);

        mColorSetListView = rootView.findViewById(R.id.text_color_set_listview);
        mColorPickerListView = rootView.findViewById(R.id.text_color_pick_listview);

        initFunctionBar(rootView);
    }

    @Override
    protected boolean isEnterCancelEditState() {
        // 点击蒙层时退出编辑态
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the binder that supplies the layout id and wires cancel and confirm; it must exist
        // before getLayoutId and setupViews use it.
        mViewController = TabletChecker.isPadDevice(mActivity) ? new SvgPadMenuBinder() : new SvgBarMenuBinder();
    }

    @Override
    protected void setupData() {
        super.setupData();

        // Without arguments or a stored element, no color list is built and the color views stay
        // as the layout left them.
        if ((getArguments() == null)) {
            return;
        }
        mSvgElementModel = (SvgElementModel) getArguments().getSerializable("extra_svg_element");
        if (mSvgElementModel == null) {
            return;
        }
        refreshSvgMenuUI();
    }

    @Override
    protected boolean needSaveHistory() {
        return true;

    }

    @Override
    public void onFinish(boolean isConfirm) {
        PainterEditor editor = getCurrentEditor();
        // needSaveHistory() always returns true here, so every confirm runs saveHistory() and cancel
        // skips it.
        if (isConfirm && needSaveHistory()) {
            editor.saveHistory();
        }

        super.onFinish(isConfirm);
    }


    private int getPanelHeight() {
        return getResources().getDimensionPixelSize(R.dimen.image_mark_color_picker_svg_menu_height);
    }

    /**
     * Rebuilds both the item list and the original-color map from the element's compatible colors,
     * so any earlier backup is dropped. Cancel restores from these entries, and the inline
     * picker's default action restores from them too.
     */
    private void refreshSvgMenuUI() {
        mColorSetList.clear();
        mOriginColorMap.clear();
        for (String color : mSvgElementModel.getCompatibleColorList()) {
            ToolItem toolItem = new ToolItem(color, null);
            mColorSetList.add(toolItem);
            mOriginColorMap.put(toolItem, color);
        }
        updateColorSetView(mColorSetList);
    }

    private void updateColorSetView(List<ToolItem> colorSetList) {
        // An element with no compatible colors only logs, leaving both views unchanged.
        if (colorSetList == null || colorSetList.isEmpty()) {
            Log.w(TAG, "updateColorSetView colorSetList is empty");
            return;
        }

        // After the empty check, this branch means exactly one color.
        if (colorSetList.size() <= 1) {
            // 只有一个颜色，直接展示成单色选择器，不需要经过色值盒子
            if (mColorPickerListView.getVisibility() == android.view.View.VISIBLE &&
                    mColorSetListView.getVisibility() == android.view.View.GONE) {
                //已经是color picker模式
                mColorPickerListView.setSelectedARGBColor(ColorConverter.convertRGBA2ARGB(mCurrentColor));
                // Already in picker mode, only the selected color is refreshed from mCurrentColor,
                // converted from RGBA to ARGB; the defaults and listeners set on the first switch
                // stay.
                mColorPickerListView.invalidate();
                return;
            }

            //变为color picker模式
            mColorSetListView.setVisibility(android.view.View.GONE);
            // Switching into picker mode resets mCurrentColor to the item's original color, turns
            // alpha off, and builds the default-color key from the element's identify value.
            mColorPickerListView.setVisibility(android.view.View.VISIBLE);
            mColorPickerListView.setCustomPanelHeight(getPanelHeight());

            ToolItem toolItem = colorSetList.get(0);

            String originColor = mOriginColorMap.get(toolItem);
            mCurrentColor = originColor;

            mColorPickerListView.setDefaultARGBColor(ColorConverter.convertRGBA2ARGB(originColor));
            mColorPickerListView.setAlphaEnabled(false);
            mColorPickerListView.setDefaultColorId(ColorKeyUtils.buildKey(mSvgElementModel.getIdentify(), 3));
            mColorPickerListView.setColors(ColorKeyUtils.getDefaultColorList(IxsatixApplication.getContext()));
            mColorPickerListView.setFragmentManager(getFragmentManager());
            mColorPickerListView.layoutItems();
            mColorPickerListView.invalidate();

            // Both listeners capture the original color from mOriginColorMap, so the default
            // action always restores the color the element started with.
            mColorPickerListView.setDefaultColorSetListener(v -> handleDefaultColorSelected(originColor));
            mColorPickerListView.setOnColorItemClickListener(this::handleSelectedColor);

        } else {
            // 多个颜色，展示成色值盒子
            mColorPickerListView.setVisibility(android.view.View.GONE);
            mColorSetListView.setVisibility(android.view.View.VISIBLE);
            mColorSetListView.setGravity(Gravity.CENTER_HORIZONTAL);
            mColorSetListView.setColors(colorSetList);
            // Each swatch tap passes its current value to the dialog; values that are not Strings
            // are ignored.
            mColorSetListView.setOnColorItemClickListener((pos, value) -> {
                if (!(value instanceof String)) {
                    return;
                }
                showColorDialog((String) value);
            });
        }
    }


    /**
     * Replaces the first item whose color equals mCurrentColor with originColor, then pushes all
     * item colors to the element and redraws. If two items share that color, only the first in
     * list order changes. Nothing happens when mCurrentColor already equals originColor.
     */
    private void handleDefaultColorSelected(final String originColor) {
        if (TextUtils.equals(mCurrentColor, originColor)) {
            return;
        }

        for (ToolItem toolItem : mColorSetList) {
            Object value = toolItem.getTag();
            if (value == null) {
                continue;
            }

            if (value.equals(mCurrentColor)) {
                mCurrentColor = originColor;
                toolItem.setTag(originColor);
                break;
            }
        }
        updateSvgElementModel();
        updateColorSetView(mColorSetList);
    }

    /**
     * Follows the same walk with the picked color. For example, items [A, B] with mCurrentColor B
     * and a pick of C become [A, C], and mCurrentColor becomes C. Picking the current color again
     * does nothing.
     */
    private void handleSelectedColor(String color) {
        if (TextUtils.equals(mCurrentColor, color)) {
            return;
        }

        for (ToolItem toolItem : mColorSetList) {
            Object value = toolItem.getTag();
            if (value == null) {
                continue;
            }

            if (value.equals(mCurrentColor)) {
                mCurrentColor = color;
                toolItem.setTag(color);
                break;
            }
        }
        updateSvgElementModel();
        updateColorSetView(mColorSetList);
    }

    /**
     * mCurrentColor is set to the tapped swatch value first, so the handlers below can locate that
     * item. The same swatch color, converted to ARGB, fills both color arguments of setColorInfo.
     */
    private void showColorDialog(final String originColor) {
        mCurrentColor = originColor;
        final ColorPickerDialog dialog = new ColorPickerDialog();
        String argbColor = ColorConverter.convertRGBA2ARGB(mCurrentColor);

        dialog.setCustomPanelHeight(getPanelHeight())
                .setAlphaEnabled(false)
                .setColorInfo(argbColor, ColorKeyUtils.buildKey(mSvgElementModel.getIdentify(), 3), argbColor)
                .setOnDefaultColorSelectedListener(selColor -> {
                    Log.d(TAG, "onDefaultColorSelected:" + selColor);
                    // The default action here restores the value the swatch had when tapped, not
                    // the entry in mOriginColorMap. It does nothing until a different color has
                    // been picked in this dialog.
                    handleDefaultColorSelected(originColor);
                })
                .setOnColorSelectedListener(newColor -> {
                    // Selections reported while the dialog is no longer showing are ignored.
                    if (!dialog.isDialogFragmentShowing()) {
                        return;
                    }

                    handleSelectedColor(newColor);

                })
                .show(getFragmentManager());
    }

    private void initFunctionBar(android.view.View root) {
        mViewController.bindListeners(root, new SvgMenuBinder.SvgMenuListener() {
            @Override
            public void onClickCancel(android.view.View cancelIcon) {
                // Cancel compares every String-tagged item with its remembered original and
                // restores the ones that differ. It updates the element only if at least one item
                // changed, then clears the selection and goes back.
                boolean hasChange = false;
                for (ToolItem toolItem : mColorSetList) {
                    Object value = toolItem.getTag();
                    if (!(value instanceof String)) {
                        continue;
                    }

                    String curColor = (String) value;
                    String originColor = mOriginColorMap.get(toolItem);
                    if (TextUtils.equals(curColor, originColor)) {
                        continue;
                    }
                    hasChange = true;
                    toolItem.setTag(originColor);
                }

                if (hasChange) {
                    updateSvgElementModel();
                }
                getCurrentEditor().selectElement(null);
                onBackPressed();
            }

            @Override
            public void onClickConfirm(android.view.View confirmIcon) {
                //取消选中元素
                getCurrentEditor().selectElement(null);
                // Confirm keeps the colors already written to the element and only clears the
                // selection before finishing.
                finish();
            }
        });
    }

    /**
     * Writes colors into the element's color store by position: a List is overwritten index by
     * index, and a Map entry by entry in its iteration order. colors needs one entry per Map entry
     * and no more entries than the List has, or get or set throws.
     */
    private void replaceSvgColors(SvgElementModel svgElement, List<String> colors) {
        Object svgColors = svgElement.getColors();
        if (svgColors instanceof List) {
            List colorList = (List) svgColors;
            for (int i = 0; i < colors.size(); i++) {
                colorList.set(i, colors.get(i));
            }
        } else if (svgColors instanceof Map) {
            Map colorMap = (Map) svgColors;
            Iterator iterator = colorMap.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                String color = colors.get(index++);
                Map.Entry entry = (Map.Entry) iterator.next();
                entry.setValue(color);
            }
        }
    }

    private void updateSvgElementModel() {
        PainterEditor editor = getCurrentEditor();
        // Edits go to the element instance the editor holds for mSvgElementModel, and only when
        // that instance is an SvgElementModel; otherwise nothing changes.
        BaseElement baseElement = editor.findElement2(mSvgElementModel);
        if (baseElement instanceof SvgElementModel) {
            SvgElementModel element = (SvgElementModel) baseElement;
            List<String> colors = new ArrayList<>();
            for (ToolItem toolItem : mColorSetList) {
                // Item tags are cast to String in list order, which must match the order of the
                // element's colors.
                colors.add((String) toolItem.getTag());
            }

            replaceSvgColors(element, colors);

            editor.updateElement(element);
        }
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);

        // Deleting any SVG element closes this menu, not only deleting the one being edited.
        if (element instanceof SvgElementModel) {
            //退出
            finish();
        }
    }

    /**
     * Swaps in another element and rebuilds the list and the original-color backup from it, so a
     * later cancel restores the new element's colors.
     */
    public void updateSvgMenuUI(SvgElementModel newSvgElmentModel) {
        this.mSvgElementModel = newSvgElmentModel;

        refreshSvgMenuUI();
    }
}
