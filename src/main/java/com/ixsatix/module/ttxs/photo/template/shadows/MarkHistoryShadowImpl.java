/*
 * Forwards two template actions, uploading a copied user work record and starting a re-edit of a
 * marked image, to shared singletons and passes every argument through unchanged.
 */
package com.ixsatix.module.ttxs.photo.template.shadows;

import android.app.Activity;

import com.ixsatix.module.ttxs.imageedit.home.ImageMarkReEditor;
import com.ixsatix.module.ttxs.photo.template.upload.WorkRecordUploader;
import com.ixsatix.shadowinterface.listener.GDMRecordUploadListener;

public class MarkHistoryShadowImpl {
    public void copyUserRecord(Activity activity,
                               String materialId,
                               int isPayTemplate,
                               long price,
                               GDMRecordUploadListener uploadListener) {
        // The listener goes straight to the uploader, so any result reaches the caller through it
        // and not through a return value.
        WorkRecordUploader.getInstance()
                .uploadRecord(activity, materialId, isPayTemplate, price, uploadListener);
    }

    public void startMarkReEdit(Activity activity, int filePath, long handleResolution) {
        ImageMarkReEditor.getInstance().start(activity, filePath, handleResolution);
    }
}
