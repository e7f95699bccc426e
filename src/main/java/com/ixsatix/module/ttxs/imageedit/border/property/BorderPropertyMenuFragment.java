/*
 * Border property submenu: two seek bars change the alpha and width of the editor's inner border
 * element live while the user drags. On release they call prepareEdit and report the finished
 * change through Callback. The host supplies the editor and receives collapse, change-end and
 * close events through Callback. onEnter and setupData call Callback without a null check, so it
 * must be set before they run. On entry a clone of the border seeds the bars; on finish both
 * values go to ImageStylePrefs and the panel slides out before onMenuClosed.
 */
package com.ixsatix.module.ttxs.imageedit.border.property;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.alpha.AlphaConverter;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.util.ImageStylePrefs;
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.util.NinePatchScaleUtil;

/**
 * 设置边框的子菜单界面
 */
public class BorderPropertyMenuFragment extends
        ImageMarkBaseFragment<BorderPropertyMenuContract.View, BorderPropertyMenuContract.Presenter>
        implements BorderPropertyMenuContract.View {

    public static final String TAG = "BorderPropertyMenuFragment";
    /**
     * Argument key for the requested panel height; newInstance writes it only when the height is
     * positive.
     */
    private static final String EXTRA_HEIGHT = "extra_height";

    /**
     * Host link that supplies the editor and receives menu events. Several methods dereference it
     * unchecked, so setCallback must come before the fragment enters.
     */
    private Callback mCallback;
    private GDProgressSeekView mSbWidth;
    private GDProgressSeekView mSbAlpha;
    /**
     * Clone of the inner border taken in onEnter, which restoreLastStyle uses to seed the bars; it
     * stays null when the editor had no border.
     */
    private BaseElement mEnterElement;
    /**
     * Panel root found in setupViews; when it is null, onFinish closes the menu at once without
     * animating.
     */
    private View mPanelView;

    public interface Callback {
        void onCollapse();

        PainterEditor getEditor();

        void onAlphaChangeEnd(PainterEditor editor, BaseElement element);

        void onWidthChangeEnd(PainterEditor editor, BaseElement element);

        void onMenuClosed(BorderPropertyMenuFragment menu);

        int getSourceType();
    }

    @Override
    public int calculateTopBarHeight() {
        return super.calculateTopBarHeight();
    }

    @Override
    public int calculateBottomBarHeight() {
        // Sum of the category bar height, the resource adapter's expanded width and the function
        // bottom bar height.
        Resources resources = IxsatixApplication.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height)
                + ImageMarkResourceAdapter.getExpandedWidth() +
                resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height);
    }

    @Override
    public void onClickPainter() {
        // A tap on the painting collapses the menu, the same as the collapse button.
        if (mCallback != null) {
            mCallback.onCollapse();
        }
    }


    @Override
    public void onFinish(boolean animated) {
        super.onFinish(animated);
        // Progress is saved right away, before the posted UI work, so the prefs hold the bar
        // values from the moment of finishing.
        saveCurrentProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitDeleteResourceMode();
                if (mPanelView == null) {
                    if (mCallback != null) {
                        mCallback.onMenuClosed(BorderPropertyMenuFragment.this);
                    }
                } else {
                    // Slides the panel down by its visible height over 250 ms; onMenuClosed is
                    // sent only when the animation ends.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mPanelView, "translationY", getVisiblePanelHeight());
                    animator.setDuration(250);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mCallback != null) {
                                mCallback.onMenuClosed(BorderPropertyMenuFragment.this);
                            }
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        PainterEditor editor = mCallback.getEditor();
        if (null != editor) {
            mEnterElement = editor.findInnerBorder();
            if (null != mEnterElement) {
                // Keeps a clone rather than the live border, because the seek bars change the live
                // element in place while the menu is open.
                mEnterElement = mEnterElement.clone();
            }
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        //初始化控件值
        restoreLastStyle();

        // 编辑器数据更新到界面
        PainterEditor editor = mCallback.getEditor();
        // The bars were just set from the entry clone by restoreLastStyle. Here they are
        // overwritten from the live border when the editor has one, so the live values win.
        if (null != editor) {
            InnerBorderElementModel element = editor.findInnerBorder();
            if (null != element) {
                int alphaProgress = AlphaConverter.alphaToPercent(element.getAlpha());
                mSbAlpha.setProgress(alphaProgress);
                float scale = NinePatchScaleUtil.getNinePatchBorderScale(element);
                // Width progress is the nine-patch scale times 100, rounded and clamped; for
                // example, scale 0.35 gives 35.
                int widthProgress = ProgressConverter.toProgress(scale);
                mSbWidth.setProgress(widthProgress);
            }
        }
    }

    @Override
    protected BorderPropertyMenuContract.Presenter createPresenter() {
        return new BorderPropertyMenuPresenter();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_border_property_root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_border_property_menu;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        mPanelView = view.findViewById(getPanelViewId());

        // 如果有指定高度则设置
        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 when the key is absent, so the positive check below also covers a
            // bundle without it.
            int height = args.getInt(EXTRA_HEIGHT);
            if (height > 0) {
                // 垫高内容高度减底部条的高度
                LinearLayout topContainer = view.findViewById(R.id.ll_border_property_top_container);
                ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
                // The top container takes the requested height minus the bottom bar; for example,
                // 600 px requested with a 120 px bar leaves 480 px.
                layoutParams.height = height - getResources().getDimensionPixelOffset(R.dimen.photo_edit_function_bottom_bar_height);
            }
        }

        // setupData and restoreLastStyle dereference mSbAlpha and mSbWidth, so these init calls
        // must have run before either of them.
        initBottomBar(view);
        initAlphaSeekBar(view);
        initWidthSeekBar(view);
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    private void initBottomBar(View view) {
        TextView tvCollapse = view.findViewById(R.id.tv_collapse);
        tvCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCollapse();
                }
            }
        });
    }

    private void initAlphaSeekBar(View view) {
        mSbAlpha = view.findViewById(R.id.psv_photo_edit_element_alpha);
        mSbAlpha.setTitleVisible(true);
        mSbAlpha.setListener(new GDProgressSeekView.GDProgressSeekListener() {
            @Override
            public void onSeekStart(SeekBar bar) {

            }

            @Override
            public void onProgressChanged2(SeekBar bar, int progress, boolean fromUser) {
                // Runs on every progress change, including ones set from code in setupData. It
                // updates the label and writes the converted alpha straight into the live border.
                applyAlpha(progress);
            }

            @Override
            public void onSeekStop(SeekBar bar) {
                PainterEditor editor = mCallback.getEditor();
                if (null == editor) {
                    return;
                }
                // Runs once per drag, after the live element already holds the new alpha. It comes
                // before the statistics event and the onAlphaChangeEnd callback.
                editor.prepareEdit();
                InnerBorderElementModel element = editor.findInnerBorder();
                if (null != mCallback && null != element) {
                    ImageMarkStatisticUtils.trackUserAction("transparent", ImageMarkStatisticUtils.getElementKind(element), mCallback.getSourceType());
                    mCallback.onAlphaChangeEnd(editor, element);
                }
            }

            private void applyAlpha(int progress) {
                mSbAlpha.setRightText(String.valueOf(AlphaConverter.progressToPercent(progress)));
                PainterEditor editor = mCallback.getEditor();
                if (null == editor) {
                    return;
                }
                BaseElement element = editor.findInnerBorder();
                if (null == element) {
                    return;
                }

                int alpha = AlphaConverter.percentToAlpha(progress);
                // Skips the write when the border already has this alpha, so repeated progress
                // events with the same value leave the element alone.
                if (element.getAlpha() == alpha) {
                    return;
                }
                element.setAlpha(alpha);
            }
        });
    }


    private void initWidthSeekBar(View view) {
        mSbWidth = view.findViewById(R.id.psv_photo_edit_element_width);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtils.dp2px(IxsatixApplication.getContext(), 13));
        float textLengthSize = textPaint.measureText(getResources().getString(R.string.mark_scrawl_menu_style_size));
        float textLengthAlpha = textPaint.measureText(getResources().getString(R.string.mark_watermark_alpha));
        // Pads the width title by the difference in rendered width between the two label strings
        // at 13 dp; for example, 52 px against 40 px gives a 12 px margin.
        mSbWidth.getTitleLayoutParams().rightMargin = (int) Math.abs(textLengthSize - textLengthAlpha);
        mSbWidth.setTitleVisible(true);
        mSbWidth.setListener(new GDProgressSeekView.GDProgressSeekListener() {
            @Override
            public void onSeekStart(SeekBar bar) {

            }

            @Override
            public void onProgressChanged2(SeekBar bar, int progress, boolean fromUser) {
                // The label shows the progress passed through normalizeProgress, which keeps 0 to
                // 100 as is.
                mSbWidth.setRightText(String.valueOf(ProgressConverter.normalizeProgress(progress)));
                PainterEditor editor = mCallback.getEditor();
                if (null == editor) {
                    return;
                }
                InnerBorderElementModel element = editor.findInnerBorder();
                if (null == element) {
                    return;
                }
                // Progress becomes a fraction, so 50 gives 0.5. NinePatchScaleUtil then turns that
                // fraction into pixels for this element's nine-patch.
                float scale = ProgressConverter.toFraction(progress);
                float newBorderWidth = NinePatchScaleUtil.getNinePatchBorderPixels(scale, element);
                // Exact float comparison; the border width is updated only when the computed
                // pixels differ.
                if (element.getBorderWidth() == newBorderWidth) {
                    return;
                }
                element.updateBorderWidth(newBorderWidth);
            }

            @Override
            public void onSeekStop(SeekBar bar) {
                PainterEditor editor = mCallback.getEditor();
                if (null == editor) {
                    return;
                }
                // Same release sequence as the alpha bar, but without a statistics event.
                editor.prepareEdit();
                InnerBorderElementModel element = editor.findInnerBorder();
                if (null != mCallback && null != element) {
                    mCallback.onWidthChangeEnd(editor, element);
                }
            }
        });
    }

    private void restoreLastStyle() {
        if (null == mEnterElement) {
            return;
        }
        // Only an inner border model carries the nine-patch scale that the width bar needs.
        if (!(mEnterElement instanceof InnerBorderElementModel)) {
            return;
        }
        InnerBorderElementModel borderElement = (InnerBorderElementModel) mEnterElement;

        float scale = NinePatchScaleUtil.getNinePatchBorderScale(borderElement);
        mSbWidth.setProgress(ProgressConverter.toProgress(scale));

        // Alpha progress here is the opacity times 100, truncated by the int cast; for example,
        // opacity 0.756 gives 75.
        int alpha = (int) (mEnterElement.getOpacity() * 100);
        mSbAlpha.setProgress(alpha);
    }

    private void saveCurrentProgress() {
        // Width is stored as a fraction, so progress 40 stores 0.4. Alpha goes through
        // AlphaConverter.percentToAlpha before it is stored.
        float width = ProgressConverter.toFraction(mSbWidth.getProgress());
        ImageStylePrefs.setBorderThicknessPercent(width);
        int alpha = AlphaConverter.percentToAlpha(mSbAlpha.getProgress());
        ImageStylePrefs.setBorderAlphaPercent(alpha);
    }

    public static BorderPropertyMenuFragment newInstance(int height) {
        BorderPropertyMenuFragment fragment = new BorderPropertyMenuFragment();
        // Arguments are attached only for a positive height; otherwise setupViews keeps the
        // layout's own height.
        if (height > 0) {
            Bundle args = new Bundle();
            args.putInt(EXTRA_HEIGHT, height);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
