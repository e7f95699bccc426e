/*
 * Holds route strings that name Flutter pages; FlutterBridgeImpl compares LOGIN_PATH with a
 * Flutter container's URL to route activity results to third-party login.
 */
package com.ixsatix.focoplatform.flutter.configs;

public class RouterPath {

    public static final String REVIEW_PATH = "/reviews/new";
    public static final String LOGIN_PATH = "/login";
    public static final String MAIN_PATH = "/main";
    public static final String TOAST_PATH = "/toast";
    public static final String ONE_STEP_MATTING_PAGE = "/onestop_image_matting";
    public static final String REMOVE_WATERMARK_HINT = "/remove_watermark_hint";
}
