/*
 * Material check callback, where success gives a code and the isUse flag and failure gives
 * nothing.
 */
package com.ixsatix.shadowinterface.listener;

public interface GDMaterialCheckListener {

    void onCheckMaterialSuccess(int code, boolean isUse);

    void onCheckMaterialFailure();
}
