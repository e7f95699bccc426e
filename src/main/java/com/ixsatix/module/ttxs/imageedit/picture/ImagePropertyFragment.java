/*
 * Drives the bottom tab bar and the floating toolbar shown while an image box element is selected
 * in the current editor. onCreate picks a pad or phone binder, which supplies the layout, the
 * panel id and the bar, so every method that reads mViewController depends on onCreate having run
 * first. setupViews then initialises the binder, and onEnter or an outside refreshButtonVisibility
 * call rebuilds the tabs for the selected element. Tab clicks go to the PropertyCallback set by
 * the host, except the two volume tabs, which change the element's volume flag here. Matting
 * events from the event bus relabel tab 5.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.os.Bundle;

import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment;
import com.ixsatix.module.ttxs.imageedit.holder.MarkMattingTextEvent;
import com.ixsatix.module.ttxs.imageedit.util.ImageStylePrefs;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagePropertyFragment
        extends PropertyBaseFragment<ImagePropertyContract.View, ImagePropertyContract.PropertyPresenter>
        implements ImagePropertyContract.View {

    private ImagePropertyBinder mViewController;
    private TabBar mPropertyBar;
    private PropertyCallback mCallback;

    /**
     * Returns the editor's selected element only when it is an image box; a null selection or any
     * other element type gives null, so callers must check.
     */
    private ImageBoxElementModel getImageBoxElementModel() {
        BaseElement element = getCurrentEditor().getSelectedElement();
        if (!(element instanceof ImageBoxElementModel)) {
            return null;
        }
        return (ImageBoxElementModel) element;
    }

    /**
     * Rebuilds the tab items from the selected element when there is one, and sets the click
     * listener again; it reads the binder's bar, so setupViews must already have run.
     */
    private void initPropertyBar() {
        mPropertyBar = mViewController.getBottomBar();
        ImageBoxElementModel element = getImageBoxElementModel();

        if (element != null) {
            mPropertyBar.setItems(MarkTabFactory.tabsForImageBox(mActivity, element));
        }

        // Tab 0 stays deselected until the style tab has been clicked once, because that click
        // stores the flag read here.
        if (!ImageStylePrefs.hasShowedImageStyleNewIcon()) {
            mPropertyBar.deselectTab(0);
        } else {
            mPropertyBar.selectTab(0);
        }

        // With no callback set, every click is ignored, the volume tabs included; positions 3 and
        // above 8 reach the default and do nothing.
        mPropertyBar.setOnItemClickListener((v, position) -> {
            if (mCallback == null) {
                return;
            }

            switch (position) {
                case 0:
                    // The flag is stored before the callback, so the next initPropertyBar call
                    // selects tab 0 instead of deselecting it.
                    ImageStylePrefs.setHasShowedImageStyleNewIcon(true);
                    mCallback.onStyleClick();
                    break;

                case 1:
                    mCallback.onReplaceClick();
                    break;

                case 2:
                    mCallback.onColorClick();
                    break;

                case 4:
                    mCallback.onCropClick();
                    break;

                case 5:
                    mCallback.onMattingClick();
                    break;

                case 6:
                    mCallback.onErasureClick();
                    break;

                case 7:
                    // Position 7 turns the element's volume off and position 8 turns it back on;
                    // updateVolumeState then swaps the tab.
                    updateVolumeState(true);
                    break;

                case 8:
                    updateVolumeState(false);
                    break;

                default:
                    break;
            }
        });
    }

    private void initViewController(android.view.View contentView) {
        mViewController.init(contentView);
    }

    public static ImagePropertyFragment newInstance() {
        return new ImagePropertyFragment();
    }

    /**
     * Does nothing if no image box is selected. Otherwise it sets the volume flag. Turning off
     * replaces item 7 with the tab from createTab(8); turning on replaces item 8 with the tab from
     * createTab(7).
     */
    private void updateVolumeState(boolean off) {
        ImageBoxElementModel element = getImageBoxElementModel();
        if (element == null) {
            return;
        }

        element.setVolumeOff(off);
        if (off) {
            mPropertyBar.replaceItem(7, MarkTabFactory.createTab(8));
        } else {
            mPropertyBar.replaceItem(8, MarkTabFactory.createTab(7));
        }
    }

    @Override
    protected ImagePropertyContract.PropertyPresenter createPresenter() {
        return new DefaultImagePropertyPresenter();
    }

    @Override
    public int getFloatBarResId() {
        // Comes from the binder, so it differs between the pad and phone layouts.
        return mViewController.getPanelViewId();
    }

    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.fr_photo_template_image_property_root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binder fixes the layout and panel for the fragment's whole life. It must be set
        // here, because getLayoutId reads it.
        mViewController = TabletChecker.isPadDevice(mActivity)
                ? new PadImagePropertyBinder()
                : new PhoneImagePropertyBinder();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        BaseElement element = getCurrentEditor().getSelectedElement();
        // Only an image box selection refreshes the bar; with another element selected, the tabs
        // keep their previous items.
        if (element instanceof ImageBoxElementModel) {
            refreshButtonVisibility((ImageBoxElementModel) element);
        }
    }

    /**
     * Runs on the main thread because it changes tab text. If both flags are set, the matting
     * label wins. With neither flag set, the text is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkMattingTextEvent event) {
        // 抠图进行中时显示编辑抠图文字
        if (event.isMatting()) {
            mPropertyBar.setItemTextRes(5, R.string.mark_edit_matting);
        }

        // 裁剪或涂抹后重置文字为抠图
        else if (event.isCropOrEraser()) {
            mPropertyBar.setItemTextRes(5, R.string.mark_matting);
        }
    }

    public void refreshButtonVisibility(ImageBoxElementModel element) {
        // Skipped until the fragment is created, since initPropertyBar needs the binder's views.
        if (!isCreated()) {
            return;
        }

        initPropertyBar();
        MarkFloatToolbar toolbar = getFloatBar();

        // A background element hides the float bar's delete, copy and alpha buttons; any other
        // element shows them again. A missing float bar is tolerated.
        if (element.isBackgroundType()) {
            if (toolbar != null) {
                toolbar.hideDelete();
                toolbar.hideCopy();
                toolbar.hideAlpha();
            }

        } else {
            if (toolbar != null) {
                toolbar.showDelete();
                toolbar.showCopy();
                toolbar.showAlpha();
            }
        }
    }

    public void setCallback(PropertyCallback callback) {
        // The listener reads mCallback on each click, so a new callback takes effect on the next
        // click.
        mCallback = callback;
    }

    @Override
    protected void setupViews(android.view.View contentView) {
        super.setupViews(contentView);
        // The binder is initialised only after the base setup, against the inflated content view.
        initViewController(contentView);
    }

    /**
     * Implemented by the host for the tab clicks at positions 0, 1, 2, 4, 5 and 6.
     */
    public interface PropertyCallback {

        void onColorClick();

        void onCropClick();

        void onErasureClick();

        void onMattingClick();

        void onReplaceClick();

        void onStyleClick();
    }
}
