/*
 * Runs a property menu that lets the user pick a style effect for the selected image box, tune its
 * strength with a seek bar and recolor its parts. A click on an effect item goes to the presenter,
 * which calls back into prepareImageEffectResource. That method changes the callback's current
 * element only when its effects differ, refreshes the editor and then redraws the settings. The
 * empty panel and the settings panel swap depending on whether the element has effects, and
 * settings views are found lazily. setCallback must be called before setupViews, and visible items
 * are batched as exposure events that are flushed in onStop.
 */
package com.ixsatix.module.ttxs.imageedit.picture.effect;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickReporter;
import com.ixsatix.module.tools.base.analytic.material.expose.ExposeBatcher;
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.imageedit.picture.ImageStyleEffectAdapter;
import com.ixsatix.module.ttxs.imageedit.text.edit.ColorPickerDialog;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.ImageEffectUtils;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.creater.ImageBoxHelper;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectFilling;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.EffectedResult;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.EffectBorder;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.renderer.ImageBoxRenderer;
import com.ixsatix.painter.editor.util.CGRect;

import java.util.List;

import javax.annotation.Nonnull;

public class ImageStyleEffectMenuFragment extends ImageMarkBaseFragment<ImageStyleEffectMenuContract.View, ImageStyleEffectMenuContract.Presenter> implements ImageStyleEffectMenuContract.View {

    public static final String TAG = "ImageStyleEffectMenuFragment";
    private static final String KEY_FROM_MARK = "key_from_mark";
    /**
     * Read from the arguments in setupViews, defaulting to true when absent, and passed to both
     * click reporting and exposure entities.
     */
    private boolean fromMark;
    /**
     * Element selected in the editor when the views were set up. The seek bar and color panel read
     * and change it directly, and setupViews closes the menu when it is null.
     */
    private ImageBoxElementModel mCurrentEditElement;
    private AnalyticsRecyclerView mRvImageEffect;
    private ImageStyleEffectAdapter mEffectAdapter;
    private EditorCallback mCallback;
    private View mRootView;
    private View mEmptyContainerView;
    /**
     * Found on first show. The settings container's first lookup also initializes the seek bar and
     * color list.
     */
    private View mSettingContainerView;

    private GDProgressSeekView mSbEffect;
    private ColorSetListView mColorSetListView;
    /**
     * Rebuilt from the current element on each refresh, so the color click listener always indexes
     * the latest list.
     */
    private List<ToolItem> mColorSetItems;
    /**
     * Created in setupViews and flushed in onStop, so exposures collected while the menu is
     * visible are sent in batches.
     */
    private ExposeBatcher mAnalyticManager;

    /**
     * Stores the flag in the fragment arguments so that it survives when the framework recreates
     * the fragment.
     */
    public static ImageStyleEffectMenuFragment newInstance(boolean fromMark) {
        ImageStyleEffectMenuFragment fragment = new ImageStyleEffectMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_MARK, fromMark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isPropertyTypeMenu() {
        return true;
    }

    @Override
    protected int getPanelViewId() {
        return 0;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // Requires arguments to be set, as newInstance does; with no arguments getArguments()
        // returns null and this line throws.
        fromMark = getArguments().getBoolean(KEY_FROM_MARK, true);
        mAnalyticManager = ExposeBatcher.create();
        mRootView = rootView;
        // Consumes every touch on the panel background so that touches do not fall through to the
        // editor canvas behind it.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRvImageEffect = (AnalyticsRecyclerView) rootView.findViewById(R.id.rv_photo_edit_image_style_effect);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvImageEffect.setLayoutManager(linearLayoutManager);
        int margin = DensityUtils.dp2px(getContext(), 10.0f);
        // Adds a 10dp gap to the right of every item and sets the first item's left offset to
        // zero.
        mRvImageEffect.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.right = margin;
                if (position == 0) {
                    outRect.left = 0;
                }
            }
        });
        // Only items that have a non-empty preview URL are recorded, keyed by adapter position;
        // becoming invisible records nothing.
        mRvImageEffect.setVisibilityListener(new AnalyticsRecyclerView.ItemVisibilityListener() {
            @Override
            public void onItemVisible(int position) {
                // mEffectAdapter is assigned in setupData, so this listener depends on setupData
                // having run before items become visible.
                MarkFilterDetailBean item = mEffectAdapter.getItem(position);
                if (item != null && item.getPreview() != null) {
                    MarkFilterDetailBean.PreviewBean preview = item.getPreview();
                    if (preview != null && !TextUtils.isEmpty(preview.getUrl())) {
                        mAnalyticManager.add(position, (MaterialExposeAnalyticEntity) ((MaterialExposeAnalyticEntity) ((MaterialExposeAnalyticEntity) MaterialExposeAnalyticEntity.create()
                                .setEditorType(fromMark ? "" : "")
                                .setMaterial_id(item.getId())
                                .setMaterial_title(item.getTitle())
                                .setMaterial_url(preview.getUrl())
                                .setMaterialSourceEditor()
                                .setMaterial_location(position))
                                .setExpose_source_fun_tab("")
                                .setMaterial_location(position))
                                .setTab_locationProperty());
                    }
                }
            }

            @Override
            public void onItemInvisible(int position) {

            }
        });
        // Needs mCallback already set. The cast accepts null, and a null selection finishes the
        // menu before refreshEffectSetting, which would dereference the element.
        mCurrentEditElement = (ImageBoxElementModel) mCallback.getEditor().getSelectedElement();
        if (mCurrentEditElement == null) {
            finish();
            return;
        }
        // The first refresh also performs the lazy lookup and setup of the seek bar and color
        // list.
        refreshEffectSetting();
    }

    @Override
    protected void setupData() {
        super.setupData();
        // The adapter is filled with the cached detail list stored under the "image_effect" key.
        List<MarkFilterDetailBean> list = FilterDataManager.getInstance().getDetails("image_effect");
        mEffectAdapter = new ImageStyleEffectAdapter(list);
        mRvImageEffect.setAdapter(mEffectAdapter);
        mEffectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mRvImageEffect.smoothScrollToPosition(position);
                onEffectItemClick(position);
            }
        });
    }

    /**
     * Routes a click by item kind. An item with a preview URL loads remotely by id and updatedAt.
     * An untitled item with a positive icon resource loads a built-in effect, passing its id as
     * the position. An item titled "none" calls prepareImageEffectResource with null. Any other
     * item only gets its click reported.
     */
    private void onEffectItemClick(int position) {
        MarkFilterDetailBean detail = mEffectAdapter.getItem(position);
        String material_url = detail.getPreview() == null ? null : detail.getPreview().getUrl();
        // Reporting happens before routing, so clicks that end in no action are still counted.
        MaterialItemClickReporter.reportMaterialClick(fromMark, position,detail.getId(), detail.getTitle(), material_url, "");
        if (detail
                .getPreview() != null && !TextUtils.isEmpty(detail.getPreview().getUrl())) {
            getPresenter().loadEffectResource(mCallback.getHostActivity(), detail.getId(), detail.getUpdatedAt());
        } else if (TextUtils.isEmpty(detail.getTitle()) && detail.getIconResId() > 0) {
            getPresenter().loadEffectAt(detail.getId());
        } else if (TextUtils.equals("none", detail.getTitle())) {
            // With a null model, needUpdateElement asks for an update only when the current
            // element already has effects.
            prepareImageEffectResource(null, 0);
        }
    }

    @Override
    protected void cancelCurrentEditState() {
        super.cancelCurrentEditState();
    }

    @Override
    public void onFinish(boolean isBack) {
        // A back exit calls stepsUndo and then cancels the edit state before the base finish runs;
        // a non-back exit keeps the changes.
        if (isBack) {
            stepsUndo();
            cancelCurrentEditState();
        }
        super.onFinish(isBack);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guarded because onStop can run even when setupViews never created the batcher.
        ExposeBatcher analyticManager = this.mAnalyticManager;
        if (analyticManager != null) {
            analyticManager.flush();
        }
    }

    /**
     * Returns false when there is no current element. When the incoming model has no effects, it
     * returns true only if the current element has some, which covers clearing. Otherwise it
     * returns true when the current element has no effects or the lists differ. Examples: current
     * [A] with incoming none gives true, while both empty gives false.
     */
    public boolean needUpdateElement(ImageBoxElementModel mCurrentEditElement, ImageBoxElementModel imageBoxElement) {
        boolean needUpdate = false;
        if (mCurrentEditElement == null) {
            return false;
        }
        if (imageBoxElement == null || imageBoxElement.getImageEffects() == null || imageBoxElement.getImageEffects().isEmpty()) {
            needUpdate = mCurrentEditElement.getImageEffects() != null && !mCurrentEditElement.getImageEffects().isEmpty();
        } else {
            List<ImageEffect> bImageEffects = mCurrentEditElement.getImageEffects();
            List<ImageEffect> aImageEffects = imageBoxElement.getImageEffects();
            if (bImageEffects == null || bImageEffects.isEmpty()) {
                needUpdate = true;
            } else {
                if (!equalsImageEffects(bImageEffects,aImageEffects)) {
                    needUpdate = true;
                }
            }
        }
        return needUpdate;
    }

    /**
     * Compares sizes first, then compares each pair of effects in order by their toString text.
     * The same effects in a different order count as different, and two effects with equal text
     * count as equal.
     */
    private boolean equalsImageEffects(@Nonnull List<ImageEffect> mImageEffects, @Nonnull List<ImageEffect> aImageEffects) {
        if (mImageEffects.size() == aImageEffects.size()) {
            final int size = mImageEffects.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mImageEffects.get(i).toString(), aImageEffects.get(i).toString())) {
                    continue;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_style_effect_menu;
    }

    @Override
    public void onPrepareResourceFail() {
        // Shows the failure toast and then hides the loading indicator that onPrepare started.
        ToastUtils.show(getResources().getString(R.string.mark_image_style_effect_load_fail));
        dismissLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        // A local copy with a null check, because presenter callbacks can arrive before
        // setCallback or after it.
        EditorCallback callback = this.mCallback;
        if (callback != null) {
            callback.showLoading();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        EditorCallback callback = this.mCallback;
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    protected ImageStyleEffectMenuContract.Presenter createPresenter() {
        return new ImageStyleEffectMenuPresenter();
    }

    @Override
    public void notifyOnUpdate(ImageBoxElementModel element) {
        element.notifyOnUpdate();
    }

    @Override
    public void prepareImageEffectResource(ImageBoxElementModel imageBoxModel, int materialId) {
        if (!(mCallback.getCurrentElement() instanceof ImageBoxElementModel)) {
            return;
        }
        ImageBoxElementModel currentEdit = (ImageBoxElementModel) mCallback.getCurrentElement();
        if (needUpdateElement(currentEdit, imageBoxModel)) {
            ImageBoxHelper.applyImageEffect(currentEdit, imageBoxModel);
            updateElement(currentEdit);
        }
        refreshEffectSetting();
    }

    public void refreshEffectSetting() {
        // Order matters. refreshEffectUI always calls showEffectSetting, and its first call
        // initializes mSbEffect and mColorSetListView, which refreshEffectData then writes to.
        refreshEffectUI();
        refreshEffectData();
    }

    public void setCallback(EditorCallback callback) {
        mCallback = callback;
    }

    public void updateElement(ImageBoxElementModel menuMarkElementModel) {
        // Asks the editor to redraw the element after its model changes.
        mCallback.getEditor().refreshElement(menuMarkElementModel);
    }

    public interface EditorCallback {
        Activity getHostActivity();
        void showLoading();
        void hideLoading();
        PainterEditor getEditor();

        BaseElement getCurrentElement();
    }

    private void refreshEffectUI() {
        List<ImageEffect> imageEffects = mCurrentEditElement.getImageEffects();
        // A null or empty effect list shows the empty panel; any effect at all shows the settings
        // panel.
        if (imageEffects == null || imageEffects.isEmpty()) {
            showEmptyView(true);
            showEffectSetting(false);
        } else {
            showEmptyView(false);
            showEffectSetting(true);
        }
    }

    private void showEmptyView(boolean isShow) {
        if (mEmptyContainerView == null) {
            mEmptyContainerView = mRootView.findViewById(R.id.ll_photo_edit_image_style_no_effect);
        }
        mEmptyContainerView.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    private void showEffectSetting(boolean isShow) {
        if (mSettingContainerView == null) {
            mSettingContainerView = mRootView.findViewById(R.id.ll_photo_edit_element_effect_container);
            initEffectSeekBar();
            initEffectColorView();
        }
        mSettingContainerView.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    /**
     * Shows the colors as a single line with 20dp spacing. A click opens the picker only when the
     * item's color value is a String; other color values are ignored.
     */
    private void initEffectColorView() {
        mColorSetListView = (ColorSetListView) mRootView.findViewById(R.id.text_color_set_listview);
        mColorSetListView.setLineCount(1);
        mColorSetListView.setItemSpacing(DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0f));
        mColorSetItems = ImageEffectUtils.buildEffectItems(mCurrentEditElement);
        mColorSetListView.setColors(mColorSetItems);
        mColorSetListView.setOnColorItemClickListener(new ColorSetListView.ColorItemClickListener() {
            @Override
            public void onClick(int position, Object color) {
                ToolItem item = mColorSetItems.get(position);
                if (color instanceof String) {
                    showColorDialog(item, (String) color);
                }
            }
        });
    }

    private void showColorDialog(final ToolItem item, final String color) {
        final ColorPickerDialog dialog = new ColorPickerDialog();
        // The picker takes ARGB, so the RGBA color string is converted first. The color key is
        // built from the element's identifier.
        dialog.setCustomPanelHeight(DensityUtils.dp2px(IxsatixApplication.getContext(), 291.0f))
                .setColorInfo(ColorConverter.convertRGBA2ARGB(color), ColorKeyUtils.buildKey(mCurrentEditElement.getIdentify(), 3), null)
                .setOnDefaultColorSelectedListener(new ColorPickerDialog.OnDefaultColorSelectedListener() {
                    @Override
                    public void onDefaultColorSelected(String s) {
                        // Reapplies the color the item had when the dialog opened.
                        handleDefaultColorSelected(item, color);
                    }
                })
                .setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onSelectedColor(String color) {
                        // Ignores selections that arrive when the dialog fragment is no longer
                        // showing.
                        if (!dialog.isDialogFragmentShowing()) {
                            return;
                        }
                        handleSelectedColor(item, color);
                    }
                }).show(getFragmentManager());
    }

    private void handleDefaultColorSelected(ToolItem item, String color) {
        handleSelectedColor(item, color);
    }


    /**
     * Sets the new color on the effect object stored as the item's extra. Only stroke, border,
     * shadow and filling extras are handled. An unchanged color or any other extra type skips the
     * editor refresh and the panel rebuild.
     */
    private void handleSelectedColor(ToolItem item, String color) {
        Object extra = item.getExtra();
        boolean needUpdate = true;
        if (extra instanceof EffectStroke) {
            EffectStroke effectStroke = (EffectStroke) extra;
            if (!TextUtils.equals(color, effectStroke.getColor())) {
                effectStroke.setColor(color);
            } else {
                needUpdate = false;
            }
        } else if (extra instanceof EffectBorder) {
            EffectBorder effectBackground = (EffectBorder) extra;
            if (!TextUtils.equals(color, effectBackground.getColor())) {
                effectBackground.setColor(color);
            } else {
                needUpdate = false;
            }
        } else if (extra instanceof EffectShadow) {
            EffectShadow effectShadow = (EffectShadow) extra;
            if (!TextUtils.equals(color, effectShadow.getColor())) {
                effectShadow.setColor(color);
            } else {
                needUpdate = false;
            }
        } else if (extra instanceof EffectFilling) {
            EffectFilling effectFilling = (EffectFilling) extra;
            if (!TextUtils.equals(color, effectFilling.getColor())) {
                effectFilling.setColor(color);
            } else {
                needUpdate = false;
            }
        } else {
            needUpdate = false;
        }

        if (needUpdate) {
            // Redraws the edited element and rebuilds the seek bar and color items so they show
            // the new color.
            updateElement(mCurrentEditElement);
            refreshEffectSetting();
        }
    }

    private void refreshEffectData() {
        // Example: an effect scale of 1.0 becomes progress 50, and the right-hand label shows the
        // value the seek bar actually holds.
        mSbEffect.setProgress(computeStrongValue(mCurrentEditElement.getEffectScale()));
        mSbEffect.setRightText(String.valueOf(mSbEffect.getProgress()));
        mColorSetItems = ImageEffectUtils.buildEffectItems(mCurrentEditElement);
        mColorSetListView.setColors(mColorSetItems);
    }

    /**
     * Sets the initial progress from the element's current scale before attaching the listener.
     */
    private void initEffectSeekBar() {
        mSbEffect = (GDProgressSeekView) mRootView.findViewById(R.id.psv_photo_edit_element_effect);
        mSbEffect.setTitleVisible(true);
        mSbEffect.getTvSeekBarTitle().setTextSize(14f);
        mSbEffect.setProgress(computeStrongValue(mCurrentEditElement.getEffectScale()));
        mSbEffect.getTvSeekBarTitle().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSbEffect.getTvSeekBarTitle().setTextColor(ColorJsonKt.parseColor(""));
        mSbEffect.setListener(new GDProgressSeekView.GDProgressSeekListener() {

            @Override
            public void onSeekStart(SeekBar seekBar) {
                // A time-based image key is set for the duration of the drag and cleared in
                // onSeekStop.
                mCurrentEditElement.setImageKey(String.valueOf(System.currentTimeMillis()));
            }

            @Override
            public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
                mSbEffect.setRightText(String.valueOf(progress));
                changeEffectScale(progress);
            }

            @Override
            public void onSeekStop(SeekBar seekBar) {
                mCurrentEditElement.setImageKey("");
                if (mCallback != null) {
                    mCallback.getEditor().prepareEdit();
                    updateElement(mCurrentEditElement);
                }
                if (mCurrentEditElement.hasImageEffects()) {
                    CGRect rect = new CGRect();
                    ImageBoxRenderer.fastComputeBoundsBySize((int) mCurrentEditElement.getWidth(), (int) mCurrentEditElement.getHeight(), mCurrentEditElement.getImageEffects(), rect);
                    EffectedResult effectedResult = mCurrentEditElement.getEffectedResult();
                    if (effectedResult == null) {
                        effectedResult = new EffectedResult();
                    }
                    effectedResult.setWidth(rect.size.width);
                    effectedResult.setHeight(rect.size.height);
                    effectedResult.setLeft(rect.origin.x);
                    effectedResult.setTop(rect.origin.y);
                }
            }
        });
    }

    private void changeEffectScale(int progress) {
        // Replaces a scale almost equal to 0 with 0.1 and one almost equal to 2.0 with 1.9, the
        // ends of the range.
        float scale = computeEffectScale(progress);
        if (FloatUtils.isAlmostEqual(scale, 0)) {
            scale = 0.1f;
        } else if (FloatUtils.isAlmostEqual(scale, 2.0f)) {
            scale = 1.9f;
        }
        // The ratio from old to new scale lets the presenter rescale the existing effect sizes by
        // a relative amount. Example: going from 1.0 to progress 75 gives 1.45, so the ratio is
        // 1.45. The current scale must be non-zero for this division.
        float ratio = scale / mCurrentEditElement.getEffectScale();
        mCurrentEditElement.setEffectScale(scale);
        getPresenter().applyEffectScale(mCurrentEditElement, ratio);
    }

    // Maps an effect scale in [0.1, 1.9] to a strength value in [0, 100]
    private int computeStrongValue(float effectScale) {
        float minScale = 0.1f;
        float maxScale = 1.9f;
        // Example: a scale of 1.0 gives (1.0 - 0.1) / 1.8 = 0.5, which rounds to 50. Values
        // outside the range are clamped, so 2.5 gives 100.
        float percent = (effectScale - minScale) / (maxScale - minScale);
        return Math.max(Math.min(Math.round(percent * 100f), 100), 0);
    }

    // Maps a strength value in [0, 100] to an effect scale in [0.1, 1.9]
    private float computeEffectScale(int strongValue) {
        // Example: a strength of 50 gives 0.1 + 50 × 1.8 / 100 = 1.0. The math is done in double
        // and then narrowed to float.
        float minScale = 0.1f;
        float maxScale = 1.9f;
        return (float) (minScale + strongValue * (maxScale - minScale) / 100.0);
    }
}
