/*
 * Upload outcome callback, where success gives a numeric record id and failure gives error text.
 */
package com.ixsatix.shadowinterface.listener;

public interface GDMRecordUploadListener {
    void onSuccess(long recordId);

    void onFailure(String errMsg);
}
