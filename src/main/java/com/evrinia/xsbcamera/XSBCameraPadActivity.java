package com.evrinia.xsbcamera;

/**
 * 拍摄页
 */
public class XSBCameraPadActivity extends XSBCameraActivity {

}
