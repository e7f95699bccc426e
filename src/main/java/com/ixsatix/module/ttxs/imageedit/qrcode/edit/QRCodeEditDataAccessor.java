/*
 * Reads and writes four string properties of a QR code element (its note, encoded content, avatar
 * path and avatar shape) as entries in the metadata map that QRCodeElementFactory returns for a
 * GroupElementModel. Each method fetches that map again on every call and keeps no state of its
 * own, so a getter sees a setter's value only when both use the same key.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import com.ixsatix.module.ttxs.imageedit.util.QRCodeElementFactory;
import com.ixsatix.painter.editor.model.GroupElementModel;

import java.util.Map;

/**
 * 二维码编辑器数据访问器，用于读写二维码元素的数据
 */
public class QRCodeEditDataAccessor extends QRCodeEditContract.QRCodeEditPresenter {

    @Override
    public String getNote(GroupElementModel groupElement) {
        // Returns null when the "name" key is absent, and a non-String value under it fails the
        // cast with a ClassCastException.
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        return (String) metaInfo.get("name");
    }

    @Override
    public void setNote(GroupElementModel groupElement, String newNote) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        // Writes into the map returned by the factory, under the same "name" key that getNote
        // reads.
        metaInfo.put("name", newNote);
    }

    @Override
    public String getQRContent(GroupElementModel groupElement) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        return (String) metaInfo.get("message");
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void setQRContent(GroupElementModel groupElement, String newQRContent) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        metaInfo.put("message", newQRContent);
    }

    @Override
    public String getAvatarPath(GroupElementModel groupElement) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        // Avatar path and shape are stored under "iconUrl" and "iconShape", so renaming either key
        // must be done in both its getter and its setter.
        return (String) metaInfo.get("iconUrl");
    }

    @Override
    public void setAvatarPath(GroupElementModel groupElement, String path) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        metaInfo.put("iconUrl", path);
    }

    @Override
    public String getAvatarShape(GroupElementModel groupElement) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        return (String) metaInfo.get("iconShape");
    }

    @Override
    public void setAvatarShape(GroupElementModel groupElement, String shape) {
        Map<String, Object> metaInfo = QRCodeElementFactory.getQrCodeMetaInfo(groupElement);
        metaInfo.put("iconShape", shape);
    }
}
