/*
 * Drives the album picker as a draggable bottom sheet. bindView looks up the sheet layout and
 * picker panel, wraps the layout in a PickerBottomBehavior and registers a state callback, so it
 * must run before showAlbum or setCurrentIndex. showAlbum sizes the sheet and sets its peek
 * height. setCurrentIndex moves the sheet to state 4 and scrolls the picker. The callback keeps
 * the guide view, the hideable flag and the panel's drag progress in step with the sheet.
 */
package com.ixsatix.module.ttxs.imageedit.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.photoedit.R;

public class AlbumBottomSheetPanel implements AlbumController {


    private PickerBottomBehavior<RelativeLayout> mBottomSheetBehavior;
    private GuideListener listener;

    private RelativeLayout mBottomSheetLayout;
    private ImagePickerPanelView panelView;
    /**
     * Sheet height in pixels, set by showAlbum; it stays 0 until then, and setCurrentIndex passes
     * it to the picker scroll.
     */
    private int panelHeight;


    @Override
    public int getLayoutId() {
        return R.layout.photo_template_fragment_photo;
    }

    @Override
    public void bindView(View contentView, GuideListener listener) {
        mBottomSheetLayout = contentView.findViewById(R.id.photo_template_select_photo_layout);
        mBottomSheetBehavior = PickerBottomBehavior.from(mBottomSheetLayout);
        panelView = contentView.findViewById(R.id.photo_bottom_sheet_album);
        this.listener = listener;
        setupBottomSheetCallback();
    }

    @Override
    public void switchToColorTab(boolean isChanging) {

    }


    @Override
    public void setCurrentIndex(int index) {
        // Nothing happens, not even a scroll, when the sheet is already in state 4 or bindView has
        // not run yet.
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != 4) {
            mBottomSheetBehavior.setState(4);
            panelView.getImagesPickerView().scrollToPosition(index,
                    panelHeight, mBottomSheetBehavior.getPeekHeight());
        }
    }

    @Override
    public void showAlbum() {
        // Screen height minus 48dp; for example, a 2400 px screen where 48dp comes to 144 px gives
        // 2256.
        panelHeight = DensityUtils.getScreenHeight(IxsatixApplication.getApplication())
                - DensityUtils.dp2px(IxsatixApplication.getContext(), 48.0F);

        ViewGroup.LayoutParams layoutParams = mBottomSheetLayout.getLayoutParams();
        layoutParams.height = panelHeight;
        mBottomSheetLayout.setLayoutParams(layoutParams);

        mBottomSheetBehavior.setPeekHeight(IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_template_change_color_menu_height));
        mBottomSheetBehavior.setSkipCollapsed(false);
        // Only a sheet in state 5 is moved to state 4; any other state is left as it is.
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == 5) {
            mBottomSheetBehavior.setState(4);
        }
    }

    private void setupBottomSheetCallback() {
        final PickerBottomBehavior.BottomSheetCallback callback = new PickerBottomBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == 1
                        || newState == 3) {
                    listener.dismissGuideView();
                }
                // Hideable is true only while the latest state is 5, so it is switched off as soon
                // as the sheet moves to any other state.
                if (newState == 5) {
                    mBottomSheetBehavior.setHideable(true);
                } else {
                    mBottomSheetBehavior.setHideable(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                panelView.setDragProgress(slideOffset);
            }
        };
        mBottomSheetBehavior.setBottomSheetCallback(callback);
    }
}
