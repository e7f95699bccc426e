/*
 * Defines the contract between the QR code edit screen and its presenter. The view adds nothing to
 * MvpView. The presenter exposes getter and setter pairs for four fields of an element model:
 * note, QR content, avatar path and avatar shape.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.model.GroupElementModel;

public interface QRCodeEditContract {

    interface View extends MvpView {
    }

    abstract class QRCodeEditPresenter extends MvpPresenter<View> {
        public abstract String getNote(GroupElementModel qrCodeModel);

        public abstract void setNote(GroupElementModel qrCodeModel, String note);

        public abstract String getQRContent(GroupElementModel qrCodeModel);

        public abstract void setQRContent(GroupElementModel qrCodeModel, String message);

        public abstract String getAvatarPath(GroupElementModel qrCodeModel);

        public abstract void setAvatarPath(GroupElementModel qrCodeModel, String avatarPath);

        public abstract String getAvatarShape(GroupElementModel qrCodeModel);

        /**
         * The edit screen writes "rect", "round" or null here, and treats "oval" or "round" read
         * back as circular.
         */
        public abstract void setAvatarShape(GroupElementModel qrCodeModel, String avatarShape);
    }
}
