/*
 * Drives the tiling tab of the watermark editor. A switch turns full-screen tiling on or off, and
 * four seek bars hold the scale, gap, indent and rotation values reached through
 * WatermarkScaleUtil. A toggle asks the presenter to change the shared element model, notifies the
 * parent through WatermarkElementListener and fades the config panel. Seek bar drags write their
 * values straight into the model. refreshSeekBarProgress reads the model back into the bars after
 * update, after a toggle, and after a WatermarkScaleGestureEvent carrying this same element. A
 * tile button guide is shown on request and dismissed on a toggle, a touch on the scroll area, or
 * hiding the tab.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.uikit.widget.SwitchView;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.imageedit.watermark.guide.FullscreenGestureGuide;
import com.ixsatix.module.ttxs.imageedit.watermark.guide.TileButtonGuide;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.event.WatermarkScaleGestureEvent;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.util.WatermarkScaleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatermarkEditTileFragment extends PhotoEditBaseFragment<WatermarkEditTileContract.View, WatermarkEditTileContract.Presenter> implements WatermarkEditTileContract.View {

    private MarkSeekBarLayout mSbSizeLayout;
    private MarkSeekBarLayout mSbSpaceLayout;
    private MarkSeekBarLayout mSbCrossLayout;
    private MarkSeekBarLayout mSbRotateLayout;

    private View mTileConfigRoot;
    /**
     * Created lazily by showTileBtnGuide and reset to null on dismiss, so the next show builds a
     * fresh guide from the current tile state.
     */
    private TileButtonGuide mTileBtnGuide;
    private WatermarkElementModel2 mElementModel;

    private SwitchView mSBtnTile;

    public static WatermarkEditTileFragment newInstance(WatermarkElementModel2 elementModel) {
        WatermarkEditTileFragment fragment = new WatermarkEditTileFragment();
        fragment.setElementModel(elementModel);
        return fragment;
    }

    private void setElementModel(WatermarkElementModel2 elementModel) {
        this.mElementModel = elementModel;
    }

    /**
     * Returns null when there is no parent fragment or the parent does not implement the listener;
     * callers then skip the notification.
     */
    private WatermarkElementListener getCallback() {
        Fragment parent = getParentFragment();
        return parent instanceof WatermarkElementListener ? (WatermarkElementListener) parent : null;
    }

    @Override
    protected WatermarkEditTileContract.Presenter createPresenter() {
        return new WatermarkTileLayoutHelper();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watermark_edit_tile;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the tab removes the guide so it does not stay on screen over another tab.
        if (hidden) {
            dismissTileBtnGuide();
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        update(mElementModel);
    }

    @Override
    protected void setupViews(View rootView) {
        // 触摸滚动区域时 dismiss 平铺按钮引导
        ScrollView svRoot = rootView.findViewById(R.id.sv_mark_watermark_edit_tile_root);
        svRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissTileBtnGuide();
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // while the guide is dismissed.
                return false;
            }
        });

        mSBtnTile = rootView.findViewById(R.id.sbtn_mark_watermark_edit_switch_tile);
        mSBtnTile.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOff(View view) {
                onToggleTileOff();
            }

            @Override
            public void toggleToOn(View view) {
                onToggleTileOn();
            }
        });
        mTileConfigRoot = rootView.findViewById(R.id.ll_mark_watermark_edit_tile_config);

        initSizeLayout(rootView);
        initSpaceLayout(rootView);
        initCrossLayout(rootView);
        initRotateLayout(rootView);
    }

    /**
     * Returns null when there is no parent fragment, the parent has no view, or that view lacks
     * fl_mark_watermark_editor_root.
     */
    private ViewGroup getParentRootView() {
        Fragment parentFragment = getParentFragment();
        View parentRootView = null;
        if (parentFragment != null && parentFragment.getView() != null) {
            parentRootView = parentFragment.getView().findViewById(R.id.fl_mark_watermark_editor_root);
        }
        return (ViewGroup) parentRootView;
    }

    /**
     * The tip text is chosen only when the guide is created: turn-off wording when tiling is
     * already on, turn-on wording otherwise. An existing guide is restarted with its original
     * text.
     */
    public void showTileBtnGuide() {
        if (mTileBtnGuide == null) {
            int tipResId = mElementModel.isFullscreenWaterType() ? R.string.mark_watermark_tile_turn_off_guide : R.string.mark_watermark_tile_turn_on_guide;
            mTileBtnGuide = new TileButtonGuide(getActivity(), getParentRootView(), mSBtnTile, tipResId);
        }
        mTileBtnGuide.start(null);
    }

    /**
     * Clearing the field after dismiss makes repeated calls harmless and forces a new guide on the
     * next show.
     */
    public void dismissTileBtnGuide() {
        if (mTileBtnGuide != null) {
            mTileBtnGuide.dismiss();
        }
        mTileBtnGuide = null;
    }

    /**
     * Sets the switch and the panel without animation, replacing the stored model. Visibility and
     * alpha are set as a pair, VISIBLE with 1 or INVISIBLE with 0, which are the same end states
     * the toggle fades leave behind. Passing true also moves the rotation bar's snap point.
     */
    public void update(WatermarkElementModel2 elementModel) {
        setElementModel(elementModel);
        boolean isTile = mElementModel.isFullscreenWaterType();
        mSBtnTile.setOpened(isTile);
        // INVISIBLE rather than GONE keeps the panel's space in the layout, so toggling does not
        // reflow the tab.
        mTileConfigRoot.setVisibility(isTile ? View.VISIBLE : View.INVISIBLE);
        mTileConfigRoot.setAlpha(isTile ? 1 : 0);
        // 刷新seekbar显示
        refreshSeekBarProgress(true);
    }

    /**
     * The panel fades out over 300 ms and becomes INVISIBLE only when the fade ends. The presenter
     * change, the parent notification and the bar refresh run at once, without waiting for the
     * animation. Passing false leaves the rotation snap point where it was.
     */
    private void onToggleTileOff() {
        dismissTileBtnGuide();
        mTileConfigRoot.animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTileConfigRoot.setVisibility(View.INVISIBLE);
                    }
                }).start();
        getPresenter().disableTile(mElementModel);
        WatermarkElementListener listener = getCallback();
        if (listener != null) {
            listener.updateWatermarkElement(mElementModel);
        }
        refreshSeekBarProgress(false);
    }

    /**
     * The panel is made VISIBLE as soon as the 300 ms fade-in starts. Tiling is then enabled and
     * the parent notified. If the parent root is found, a full-screen gesture guide is played,
     * sized with the editor panel's current height.
     */
    private void onToggleTileOn() {
        dismissTileBtnGuide();
        mTileConfigRoot.animate()
                .alpha(1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mTileConfigRoot.setVisibility(View.VISIBLE);
                    }
                }).start();
        getPresenter().enableTile(mElementModel);
        WatermarkElementListener listener = getCallback();
        if (listener != null) {
            listener.updateWatermarkElement(mElementModel);
        }
        refreshSeekBarProgress(false);
        ViewGroup parentRoot = getParentRootView();
        if (parentRoot != null) {
            // Used without a null check, so the parent root must contain
            // cl_mark_watermark_editor_panel.
            View contentRoot = parentRoot.findViewById(R.id.cl_mark_watermark_editor_panel);
            FullscreenGestureGuide guide = new FullscreenGestureGuide(parentRoot, 0, contentRoot.getHeight());
            guide.start((GuideCallback) null);
        }
    }

    /**
     * foreToAdj decides whether the rotation bar's snap point moves. With tiling off, the snap
     * point is reset to 0 when foreToAdj is true, and the other bars keep their old values. With
     * tiling on, all four bars load the model's values and the snap point follows the rotation,
     * keeping its offset. For example, a rotation of 44.6 rounds to 45.
     */
    private void refreshSeekBarProgress(boolean foreToAdj) {
        MarkSeekBar sbRotate = mSbRotateLayout.getSeekBar();
        if (!mElementModel.isFullscreenWaterType()) {
            // 非平铺模式：旋转吸附点重置为 0
            if (foreToAdj) {
                sbRotate.setAdsorbValues(0, sbRotate.getAdsorbOffset());
            }
            return;
        }
        // 平铺模式
        mSbSizeLayout.getSeekBar().setProgress(Math.round(WatermarkScaleUtil.getScalePercent(mElementModel)));
        mSbSpaceLayout.getSeekBar().setProgress(WatermarkScaleUtil.getGapPercent(mElementModel));
        mSbCrossLayout.getSeekBar().setProgress(WatermarkScaleUtil.getIndentPercent(mElementModel));
        int rotate = Math.round(WatermarkScaleUtil.getRotation(mElementModel));
        sbRotate.setProgress(rotate);
        if (foreToAdj) {
            sbRotate.setAdsorbValues(rotate, sbRotate.getAdsorbOffset());
        }
    }

    /**
     * Size runs from 20 to 300. This is the only bar that notifies the parent, and it does so when
     * a drag starts; the value changes during the drag go into the model through setScalePercent
     * without a notification.
     */
    private void initSizeLayout(View rootView) {
        mSbSizeLayout = rootView.findViewById(R.id.sb_watermark_edit_size);
        MarkSeekBar sbSize = mSbSizeLayout.getSeekBar();
        sbSize.setMinProgress(20);
        sbSize.setMaxProgress(300);
        sbSize.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(MarkSeekBar seekBar) {
                WatermarkElementListener listener = getCallback();
                if (listener != null) {
                    listener.updateWatermarkElement(mElementModel);
                }
            }

            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                mSbSizeLayout.getTvProgress().setText(String.valueOf(progress));
                if (fromUser) {
                    WatermarkScaleUtil.setScalePercent(mElementModel, (float) progress);
                }

            }
        });
    }

    /**
     * Gap runs from 0 to 300 and is written to the model as an int, with no parent notification.
     */
    private void initSpaceLayout(View rootView) {
        mSbSpaceLayout = rootView.findViewById(R.id.sb_watermark_edit_space);
        MarkSeekBar sbSpace = mSbSpaceLayout.getSeekBar();
        sbSpace.setMinProgress(0);
        sbSpace.setMaxProgress(300);
        sbSpace.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                mSbSpaceLayout.getTvProgress().setText(String.valueOf(progress));
                if (fromUser) {
                    WatermarkScaleUtil.setGapPercent(mElementModel, progress);
                }
            }
        });
    }

    /**
     * Indent runs from 0 to 100 and is written to the model with no parent notification.
     */
    private void initCrossLayout(View rootView) {
        mSbCrossLayout = rootView.findViewById(R.id.sb_watermark_edit_cross);
        MarkSeekBar sbCross = mSbCrossLayout.getSeekBar();
        sbCross.setMinProgress(0);
        sbCross.setMaxProgress(100);
        sbCross.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                mSbCrossLayout.getTvProgress().setText(String.valueOf(progress));
                if (fromUser) {
                    WatermarkScaleUtil.setIndentPercent(mElementModel, progress);
                }
            }
        });
    }

    /**
     * Rotation spans -180 to 180 with a snap point at 0 and an offset of 3. refreshSeekBarProgress
     * later reuses that offset when it moves the snap point.
     */
    private void initRotateLayout(View rootView) {
        mSbRotateLayout = rootView.findViewById(R.id.sb_watermark_edit_rotate);
        MarkSeekBar sbRotate = mSbRotateLayout.getSeekBar();
        sbRotate.setMinProgress(-180);
        sbRotate.setMaxProgress(180);
        sbRotate.setAdsorbValues(0, 3);
        sbRotate.setDirection(2);
        sbRotate.setOnSeekBarChangeListener(new MarkSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser) {
                mSbRotateLayout.getTvProgress().setText(String.valueOf(progress));
                if (fromUser) {
                    WatermarkScaleUtil.setRotation(mElementModel, progress);
                }
            }
        });
    }

    /**
     * Runs on the main thread, so it can update views directly. Events for any other element are
     * ignored by reference comparison. For this element the bars are reloaded with foreToAdj
     * false, so a gesture never moves the rotation snap point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatermarkScaleGestureEvent event) {
        if (mElementModel != event.getElement()) {
            return;
        }
        refreshSeekBarProgress(false);
    }
}
