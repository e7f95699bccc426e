/*
 * Reports the outcome of a popup request, giving a PopupBean on success and nothing on failure.
 */
package com.ixsatix.shadowinterface.listener;

import com.ixsatix.shadowinterface.beans.popup.PopupBean;

/**
 * 弹窗请求接口
 */
public interface GDMPopupRequestCallback {

    void onRequestFailure();

    void onRequestSuccess(PopupBean popupInfo);

}
