/*
 * Edits the style of one watermark element through a color picker, an opacity seek bar and a font
 * row with an optional license tip. Each user edit writes straight into the shared element model.
 * It then passes that same model to the parent's updateWatermarkElement, if the parent fragment
 * implements WatermarkElementListener. update() works the other way, loading the model's first
 * input text font, its alpha and its text color into the views. update() uses mColorPickerView
 * without a null check, so setupViews must have run before it. The color picker's custom panel and
 * the font dialog both take their height from the parent's editor panel.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.ttxs.imageedit.alpha.AlphaConverter;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextLicenseDialog;
import com.ixsatix.module.ttxs.imageedit.text.font.FontDialog;
import com.ixsatix.module.ttxs.imageedit.text.font.FontListAdapter;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.LicenseRegistry;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class WatermarkEditStyleFragment extends PhotoEditBaseFragment<WatermarkEditStyleContract.View, WatermarkEditStyleContract.Presenter> implements WatermarkEditStyleContract.View {

    /**
     * The model being edited; this same reference is changed by every listener below and is handed
     * to the parent on each notification.
     */
    private WatermarkElementModel2 mElementModel;
    private ColorPickerListView mColorPickerView;
    private TextView mTvFontName;
    private ImageView mIvFontName;
    private RelativeLayout mRlFontName;
    private MarkSeekBar mSbAlpha;
    /**
     * License name of the font shown in the row, set by showFontAuthorizationTip; null when the
     * font has no registered license, and passed as the details URL when the risk icon is tapped.
     */
    private String mFontLicenseAgreement;
    private ImageView mIvFontRiskTip;

    /**
     * Callers must build the fragment through this factory, since the view callbacks and update
     * read mElementModel without a null check.
     */
    public static WatermarkEditStyleFragment newInstance(WatermarkElementModel2 elementModel) {
        WatermarkEditStyleFragment fragment = new WatermarkEditStyleFragment();
        fragment.setElementModel(elementModel);
        return fragment;
    }

    private void setElementModel(WatermarkElementModel2 elementModel) {
        mElementModel = elementModel;
    }

    /**
     * Returns null when there is no parent fragment or the parent does not implement the listener;
     * each caller then skips the notification, but the edit has already been written into the
     * model.
     */
    private WatermarkElementListener getCallback() {
        Fragment parent = getParentFragment();
        return parent instanceof WatermarkElementListener ? (WatermarkElementListener) parent : null;
    }

    @Override
    protected WatermarkEditStyleContract.Presenter createPresenter() {
        return new WatermarkStyleEditor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watermark_edit_style;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, the bar is reloaded so it shows whatever alpha the
        // shared model holds at that moment.
        if (!hidden) {
            refreshAlphaSeekBarProgress();
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        update(mElementModel);
    }

    @Override
    protected void setupViews(View rootView) {
        initColorView();
        // Captured by the listener below, which rewrites this percentage label on every progress
        // change, including ones set from refreshAlphaSeekBarProgress.
        final TextView tvAlpha = rootView.findViewById(R.id.tv_photo_edit_watermark_edit_alpha);
        mSbAlpha = rootView.findViewById(R.id.sb_photo_edit_watermark_edit_alpha);
        mSbAlpha.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                tvAlpha.setText(String.valueOf(AlphaConverter.progressToPercent(progress)));
                // Changes not flagged as coming from the user only refresh the label and leave
                // both the model and the parent untouched.
                if (fromUser) {
                    mElementModel.setAlpha(AlphaConverter.percentToAlpha(progress));
                    WatermarkElementListener listener = getCallback();
                    if (null != listener) {
                        listener.updateWatermarkElement(mElementModel);
                    }
                }
            }
        });
        initFontView();
    }

    /**
     * Rebinds every view to elementModel, which also replaces the stored model. With no first
     * input text element, or no matching font, the font row keeps whatever it showed before. The
     * picker's default color is the model's RGBA text color converted to ARGB, and any earlier
     * selection is cleared.
     */
    public void update(WatermarkElementModel2 elementModel) {
        setElementModel(elementModel);
        WatermarkTextElementModel textElement = mElementModel.getInputTextElementByPosition(0);
        if (textElement != null) {
            List<FontResource> fonts = FontsManager.getInstance().getFonts();
            for (FontResource font : fonts) {
                // The first font whose font_name equals the element's font family wins; the break
                // stops the search there.
                if (StringUtils.equalsSafe(textElement.getFontFamily(), font.font_name)) {
                    setFontNameView(font);
                    break;
                }
            }
        }
        refreshAlphaSeekBarProgress();
        mColorPickerView.setDefaultARGBColor(ColorConverter.convertRGBA2ARGB(mElementModel.getTextColor()));
        mColorPickerView.clearSelection();
    }

    private void initColorView() {
        // 初始化 颜色选择器
        mColorPickerView = mRootView.findViewById(R.id.lv_photo_edit_watermark_edit_color);
        mColorPickerView.setColors(ColorKeyUtils.getDefaultColorList(IxsatixApplication.getContext()));
        mColorPickerView.setFragmentManager(getFragmentManager());
        mColorPickerView.layoutItems();
        mColorPickerView.invalidate();
        mColorPickerView.setOnColorItemClickListener(new ColorPickerListView.ColorItemClickListener() {
            @Override
            public void onClick(String color) {
                // The element is flagged as color-changed and given the picked color string, both
                // before the parent is notified.
                mElementModel.setChangeColor(true);
                mElementModel.setColor(color);
                WatermarkElementListener listener = getCallback();
                if (null != listener) {
                    listener.updateWatermarkElement(mElementModel);
                }
            }
        });

        // 根据父面板高度 设置 颜色选择器 自定义面板的高度
        mColorPickerView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after a layout pass, since a view's height reads 0
                // before it has been laid out.
                mColorPickerView.setCustomPanelHeight(getParentPanelHeight());
            }
        });
    }

    /**
     * requireParentFragment and requireView throw IllegalStateException when there is no parent or
     * the parent has no view. The result of findViewById is used directly, so the parent layout
     * must contain cl_mark_watermark_editor_panel.
     */
    private int getParentPanelHeight() {
        View contentRoot = requireParentFragment().requireView().findViewById(R.id.cl_mark_watermark_editor_panel);
        return contentRoot.getHeight();
    }

    private void initFontView() {
        RelativeLayout rlRoot = mRootView.findViewById(R.id.rl_photo_edit_watermark_edit_font_root);
        // Custom elements hide the whole font row, so their font cannot be changed from this tab.
        rlRoot.setVisibility(mElementModel.isCustom() ? View.GONE : View.VISIBLE);
        mRlFontName = mRootView.findViewById(R.id.rl_photo_edit_watermark_edit_font_name);
        mIvFontRiskTip = mRootView.findViewById(R.id.iv_text_edit_style_risk_font);
        mTvFontName = mRootView.findViewById(R.id.tv_photo_edit_watermark_edit_font_name);
        mIvFontName = mRootView.findViewById(R.id.iv_photo_edit_watermark_edit_font_name);
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog();
            }
        });
        // The risk icon has its own listener, which opens the license dialog instead of the font
        // dialog.
        mIvFontRiskTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFragmentManager returns null when the fragment is not attached; the tap then
                // does nothing.
                if (getFragmentManager() != null) {
                    TextLicenseDialog.createDialog().setDetailsUrl(mFontLicenseAgreement).show(getFragmentManager());
                }
            }
        });
    }

    /**
     * Updates the preview first, then stores font_name as the model's text font family, then
     * notifies the parent.
     */
    private void onFontChanged(FontResource font) {
        setFontNameView(font);
        mElementModel.setTextFontFamily(font.font_name);
        WatermarkElementListener callback = getCallback();
        if (callback != null) {
            callback.updateWatermarkElement(mElementModel);
        }
    }

    /**
     * Tags the preview image with the font's path before loading it into that image. Both load
     * callbacks refresh the license tip. On success the preview image replaces the name text; on
     * failure the font's alias is shown as text instead.
     */
    private void setFontNameView(FontResource font) {
        String ttfPath = font.getSVGPath();
        mIvFontName.setTag(ttfPath);
        int defaultColor = getResources().getColor(R.color.black);
        FontListAdapter.loadFontPreview(mIvFontName, ttfPath, defaultColor, new FontListAdapter.ImageLoadCallback() {
            @Override
            public void onLoadSuccess() {
                showFontAuthorizationTip(font.getId());
                mTvFontName.setVisibility(View.GONE);
                mIvFontName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                showFontAuthorizationTip(font.getId());
                mTvFontName.setText(font.alias);
                mTvFontName.setVisibility(View.VISIBLE);
                mIvFontName.setVisibility(View.GONE);
            }
        });
    }

    private void showFontAuthorizationTip(int fontId) {
        // The cast requires mRlFontName to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlFontName.getLayoutParams();
        // A licensed font shows the risk icon with a 0 left margin on the name row. Otherwise the
        // icon is hidden and a 24 dp margin, converted to pixels, is applied instead.
        if (LicenseRegistry.containsLicense(fontId)) {
            mFontLicenseAgreement = LicenseRegistry.getLicenseName(fontId);
            mIvFontRiskTip.setVisibility(View.VISIBLE);
            layoutParams.leftMargin = 0;
        } else {
            mFontLicenseAgreement = null;
            mIvFontRiskTip.setVisibility(View.GONE);
            layoutParams.leftMargin = DensityUtils.dpToPx(IxsatixApplication.getContext(), 24.0F);
        }
        // Setting the params again makes the changed margin take effect through a new layout pass.
        mRlFontName.setLayoutParams(layoutParams);
    }

    private void refreshAlphaSeekBarProgress() {
        // mSbAlpha is null until setupViews runs, so a hidden-state change before then does
        // nothing.
        if (null != mSbAlpha) {
            mSbAlpha.setProgress(AlphaConverter.alphaToPercent(mElementModel.getAlpha()));
        }
    }

    /**
     * Both the single name and a one-item list carry the element's current font to the dialog. If
     * there is no first input text element, the dialog gets an empty name.
     */
    private void showFontDialog() {
        String selFontName = "";
        WatermarkTextElementModel textElement = mElementModel.getInputTextElementByPosition(0);
        if (textElement != null) {
            selFontName = textElement.getFontFamily();
        }

        FontDialog fontDialog = new FontDialog("图片标记编辑器");
        Bundle bundle = new Bundle();
        bundle.putString("sel_font_name", selFontName);
        ArrayList<String> list = new ArrayList<>();
        list.add(selFontName);
        bundle.putStringArrayList("sel_fonts", list);
        fontDialog.setArguments(bundle);
        // The dialog's height is taken from the parent's panel at the moment the dialog opens.
        fontDialog.setCustomPanelHeight(getParentPanelHeight());
        fontDialog.setFontSelectedListener(new FontDialog.FontSelectedListener() {
            @Override
            public void onFontSelected(FontResource font) {
            }

            @Override
            public void onFontSelectedWithTypeface(FontResource font, Typeface typeface) {
                onFontChanged(font);
            }
        });
        fontDialog.show(getChildFragmentManager());
    }
}
