/*
 * Reads and writes the QR code fields "name", "message", "iconUrl" and "iconShape" on a group
 * element's extra data map, which it gets through GroupExtraDataAccessor. Each getter and setter
 * pair uses the same literal key, so renaming a key means changing both members. Getters cast to
 * String, so a non-String value stored under one of these keys throws ClassCastException. A
 * missing key yields null if the map follows the usual Map contract.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import androidx.annotation.NonNull;

import com.ixsatix.module.ttxs.imageedit.util.GroupExtraDataAccessor;
import com.ixsatix.painter.editor.model.GroupElementModel;

public class QRCodeEditPresenter extends QRCodeEditContract.Presenter {
    @Override
    public String getIconShape(@NonNull GroupElementModel qrCodeGroupElementModel) {
        return (String) GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).get("iconShape");
    }

    @Override
    public String getIconUrl(@NonNull GroupElementModel qrCodeGroupElementModel) {
        return (String) GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).get("iconUrl");
    }

    @Override
    public String getMessage(@NonNull GroupElementModel qrCodeGroupElementModel) {
        return (String) GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).get("message");
    }

    @Override
    public String getName(@NonNull GroupElementModel qrCodeGroupElementModel) {
        return (String) GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).get("name");
    }

    /**
     * There is nothing to release; the presenter holds no state of its own.
     */
    @Override
    public void release() {

    }

    @Override
    public void setMessage(@NonNull GroupElementModel qrCodeGroupElementModel, String message) {
        GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).put("message", message);
    }

    @Override
    public void setIconShape(@NonNull GroupElementModel qrCodeGroupElementModel, String iconShape) {
        GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).put("iconShape", iconShape);
    }

    @Override
    public void setIconUrl(@NonNull GroupElementModel qrCodeGroupElementModel, String iconUrl) {
        GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).put("iconUrl", iconUrl);
    }

    @Override
    public void setName(@NonNull GroupElementModel qrCodeGroupElementModel, String name) {
        GroupExtraDataAccessor.getExtraData(qrCodeGroupElementModel).put("name", name);
    }
}
