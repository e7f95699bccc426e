/*
 * Routes a creation-page entry to the matching editor by matching substrings of the type string.
 * Most branches build an ImageMarkOpenMenuBean, and the private helper hands it to the photo-edit
 * bridge. Canvas, matting and clipping call bridge methods directly instead. Only some menus carry
 * the category and mark ids; the rest open with a fixed menu number and source tag.
 */
package com.ixsatix.module.ttxs.imageedit.shadow

import android.app.Activity

import com.ixsatix.module.ttxs.photoedit.shadow.ImageMarkOpenMenuBean
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * Single exit for every bean-based branch, so all of them reach the bridge through
 * openImageMarkActivityAfterPick.
 */
private fun openImageMarkActivity(activity: Activity, config: ImageMarkOpenMenuBean) {
    ShadowManager.getPhotoEditBridge().openImageMarkActivityAfterPick(activity, config)
}

fun openPhotoEditByType(activity: Activity, typeIdentification: String, categoryId: String?, markId: String?) {
    // A null markId becomes 0, while a non-numeric string makes toLong throw NumberFormatException
    // before any branch runs.
    val markIdLong = if (markId != null) markId.toLong() else 0L
    // Branches are tested in order and only the first match runs, so order matters: "wireframe"
    // also contains "frame" but stops at the wireframe branch. A string that matches nothing opens
    // nothing.
    when {
        typeIdentification.contains("canvas") -> {
            ShadowManager.getPhotoEditBridge().createNewCanvas(activity)
        }
        typeIdentification.contains("matting") -> {
            ShadowManager.getPhotoMattingBridge().openMattingActivity(activity)
        }
        typeIdentification.contains("template") -> {
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(13, categoryId).markId(markIdLong).build())
        }
        typeIdentification.contains("clipping") -> { //剪切
            ShadowManager.getPhotoEditBridge().openEditImageActivity(activity)
        }
        typeIdentification.contains("text") -> { //文字
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(2, categoryId).markId(markIdLong).from("text").build())
        }
        typeIdentification.contains("mosaic") -> { //打码
            val mosaicMenu = ImageMarkOpenMenuBean.Builder(3, categoryId).markId(markIdLong).pickText("选择聊天截图，开始智能打码").build()
            // Set after build, so this value replaces whatever the builder left in from.
            mosaicMenu.from = "创作页-智能打码"
            openImageMarkActivity(activity, mosaicMenu)
        }
        typeIdentification.contains("wireframe") -> { //线框
            // Wireframe, arrow, brush, tag and inpaint ignore categoryId and markIdLong.
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(4).from("wires").build())
        }
        typeIdentification.contains("sticker") -> { //贴纸
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(5, categoryId).markId(markIdLong).from("sticker").build())
        }
        typeIdentification.contains("watermark") -> { //水印
            // Built with the constructor rather than the Builder, with markId and from assigned as
            // properties afterwards.
            val watermarkMenu = ImageMarkOpenMenuBean(6, categoryId)
            watermarkMenu.markId = markIdLong
            watermarkMenu.from = "创作页-批量水印"
            openImageMarkActivity(activity, watermarkMenu)
        }
        typeIdentification.contains("arrow") -> { //箭头
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(7).from("arrow").build())
        }
        typeIdentification.contains("brush") -> { //涂鸦
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(10).from("graffiti").build())
        }
        typeIdentification.contains("tag") -> { //标记
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(9).from("tag").build())
        }
        typeIdentification.contains("frame") -> { //边框
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(11, categoryId).markId(markIdLong).from("border").build())
        }
        typeIdentification.contains("qrcode") -> {
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(8, categoryId).markId(markIdLong).from("qrcode").build())
        }
        typeIdentification.contains("inpaint") -> {
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(12).from("工具_消除笔").build())
        }
        typeIdentification.contains("filter") -> {
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(25, categoryId).markId(markIdLong).build())
        }
        typeIdentification.contains("background") -> {
            openImageMarkActivity(activity, ImageMarkOpenMenuBean.Builder(0, categoryId).markId(markIdLong).from("background").build())
        }
    }
}
