/*
 * Pad variant of the album controller. Instead of a bottom sheet it shows a gallery button that
 * toggles the picker's folder list, and the button's icon and label follow that toggle and the
 * chosen folder. bindView must run before switchToColorTab, which hides the button while the color
 * tab is active. setCurrentIndex and showAlbum do nothing here, and the guide listener is not
 * kept.
 */
package com.ixsatix.module.ttxs.imageedit.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.picker.adapter.ImageFoldersAdapter;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class AlbumGalleryPanel implements AlbumController {
    @Override
    public int getLayoutId() {
        return R.layout.photo_template_fragment_photo_pad;
    }

    private ImagePickerPanelView panelView;
    private ImageView galleryIcon;
    private TextView galleryText;
    private RelativeLayout galleryLayout;

    @Override
    public void bindView(View contentView, GuideListener listener) {
        panelView = contentView.findViewById(R.id.photo_bottom_sheet_album);
        galleryLayout = contentView.findViewById(R.id.rl_open_gallery_pad);
        galleryIcon = contentView.findViewById(R.id.iv_open_gallery);
        galleryText = contentView.findViewById(R.id.tv_open_gallery);
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册展开/收起
                boolean isToggle = panelView.toggleFolderPanel();
                // The icon's selected state mirrors the value that toggleFolderPanel returns.
                galleryIcon.setSelected(isToggle);
            }
        });
        panelView.getImageFoldersView().setFolderChoseListener(new ImageFoldersAdapter.OnImageFolderChangeListener() {
            @Override
            public void onFolderClick(View view, int position) {
                // The panel handles the click first; the label changes only when position indexes
                // the folder list, so a null, empty or out-of-range list leaves the label and icon
                // untouched.
                panelView.onFolderClick(view, position);
                List<MediaFolder> mediaFolderList = panelView.getMediaFolderList();
                if (mediaFolderList == null || mediaFolderList.isEmpty() || position < 0 || position >= mediaFolderList.size()) {
                    return;
                }
                final MediaFolder mediaFolder = mediaFolderList.get(position);
                galleryText.setText(mediaFolder.getName());
                // Deselects the icon after a folder is chosen, whatever toggle state it had
                // before.
                galleryIcon.setSelected(false);
            }
        });

    }


    @Override
    public void setCurrentIndex(int index) {

    }

    @Override
    public void switchToColorTab(boolean isChanging) {
        galleryLayout.setVisibility(isChanging ? View.GONE : View.VISIBLE);

    }

    @Override
    public void showAlbum() {

    }
}
