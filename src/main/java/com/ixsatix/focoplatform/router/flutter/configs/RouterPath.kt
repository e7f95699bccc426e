/*
 * Route strings for opening pages; FlutterBridgeImpl compares a page's url with the same literal
 * as LOGIN_PATH.
 */
package com.ixsatix.focoplatform.router.flutter.configs

object RouterPath {
    //主业务模块
    const val MAIN_PATH = "/main"

    const val TOAST_PATH = "/toast"

    const val LOGIN_PATH = "/login"

    const val REMOVE_WATERMARK_HINT = "/remove_watermark_hint"

    const val ONE_STEP_MATTING_PAGE = "/onestop_image_matting"

    const val REVIEW_PATH = "/reviews/new"
}
