/*
 * Routes paths matching /mark/ to image tools: the router entry takes the segment after "/mark/"
 * as a type, and dispatch looks it up in a static table of MarkOpenAction handlers, doing nothing
 * for unknown types. openMark is the in-app entry that packs category, material and topic ids into
 * the extras map before dispatch. Most handlers are wrapped in FilteredMarkAction, which opens a
 * filtered screen when a categoryFilterId is present and otherwise falls back to the wrapped
 * action. The canvas, matting and clipping actions ignore the extras.
 */
package com.pelvivia.pelvivia.router.mark

import android.app.Activity
import android.text.TextUtils

import com.ixsatix.module.ttxs.photoedit.shadow.ImageMarkOpenMenuBean
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.sankuai.waimai.router.annotation.RouterRegex
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest

import com.ixsatix.foundations.dialog.CreateCanvasDialog as CustomCanvasDialog

@RouterRegex(regex = "/mark/.*")
class MarkToolHandler : UriHandler() {
    protected override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val path = request.getUri().toString()
        val type = path.split("/mark/".toRegex())
            .toTypedArray()[1]
        val activity = request.getContext() as Activity
        val extra = request.getFields()
        dispatch(activity, type, extra)
        // Always passes 200 to callback.onComplete, whether or not a handler was found for the type.
        callback.onComplete(200)
    }

    protected override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    companion object {
        // 处理带分类的图片工具点击事件
        //    1.先将 categoryFilterId 的长整型 parentId 及 categoryId 拼接为 XXX,XXX
        //    2.将拼接字符串传入 ImageMarkOpenMenuBean
        private val markHandlers: MutableMap<String, MarkOpenAction> =
            HashMap()

        init {
            markHandlers["canvas"] = CanvasMarkAction
            markHandlers["matting"] = MattingMarkAction
            // Only template and the bean-based types gain the categoryFilterId path; canvas,
            // matting and clipping are registered unwrapped.
            markHandlers["template"] = FilteredMarkAction(TemplateMarkAction)
            markHandlers["clipping"] = ClippingMarkAction
            // text 与 word 打开同一工具
            markHandlers["text"] = buildBeanHandler(ImageMarkOpenMenuBean(2))
            markHandlers["word"] = buildBeanHandler(ImageMarkOpenMenuBean(2))
            markHandlers["mosaic"] = buildBeanHandler(ImageMarkOpenMenuBean(3))
            markHandlers["wireframe"] = buildBeanHandler(ImageMarkOpenMenuBean(4))
            markHandlers["sticker"] = buildBeanHandler(ImageMarkOpenMenuBean(5))
            markHandlers["watermark"] = buildBeanHandler(ImageMarkOpenMenuBean(6))
            markHandlers["arrow"] = buildBeanHandler(ImageMarkOpenMenuBean(7))
            markHandlers["brush"] = buildBeanHandler(ImageMarkOpenMenuBean(10))
            markHandlers["tag"] = buildBeanHandler(ImageMarkOpenMenuBean(9))
            markHandlers["frame"] = buildBeanHandler(ImageMarkOpenMenuBean(11))
            markHandlers["border"] = buildBeanHandler(ImageMarkOpenMenuBean(11))
        }

        /**
         * The inner action ignores the map and opens the tool with the fixed bean, so one bean
         * instance is reused for every unfiltered open of that type.
         */
        private fun buildBeanHandler(bean: ImageMarkOpenMenuBean): MarkOpenAction {
            return FilteredMarkAction(object : MarkOpenAction {
                override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                    ShadowManager.getPhotoEditBridge().openImageMarkActivityAfterPick(activity, bean)
                }
            })
        }

        fun openMark(
            activity: Activity?, type: String, parentId: Long,
            categoryId: Long, materialId: Long,
            from: String?, topicId: Long, topicTitle: String?
        ) {
            // Only positive ids and non-empty strings are stored, so absent values never reach the
            // handlers; e.g. parentId 12 and categoryId 34 store categoryFilterId "12,34", but a
            // zero in either drops the filter entirely.
            dispatch(activity, type, object : HashMap<String, Any>() {
                init {
                    if (parentId > 0 && categoryId > 0) {
                        put("categoryFilterId", "$parentId,$categoryId")
                    }
                    if (materialId > 0) {
                        put("markId", materialId)
                    }
                    if (!TextUtils.isEmpty(from)) {
                        put("from", from!!)
                    }
                    if (topicId > 0) {
                        put("topicId", topicId)
                    }
                    if (!TextUtils.isEmpty(topicTitle)) {
                        put("topicTitle", topicTitle!!)
                    }
                }
            })
        }

        fun dispatch(activity: Activity?, type: String, map: HashMap<String, Any>) {
            val handler = markHandlers[type]
            handler?.open(activity, type, map)
        }

        /**
         * Gives the tool id used when a category filter is present; types not listed yield -1.
         */
        private fun idForType(type: String): Int {
            return when (type) {
                "sticker" -> 5
                "border", "frame" -> 11
                "tag" -> 9
                "wireframe" -> 4
                "arrow" -> 7
                "brush" -> 10
                "template" -> 13
                "mosaic" -> 3
                "watermark" -> 6
                "text", "word" -> 2
                else -> -1
            }
        }

        private class FilteredMarkAction(private val delegate: MarkOpenAction) :
            MarkOpenAction {
            override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                val categoryFilterId = map["categoryFilterId"]
                val markId = map["markId"]
                val bean: ImageMarkOpenMenuBean
                try {
                    // Without a category filter the wrapped action decides what to open, so markId
                    // and topic values are not applied on this path.
                    if (categoryFilterId == null) {
                        delegate.open(activity, type, map)
                        return
                    }
                    bean = ImageMarkOpenMenuBean(
                        idForType(type),
                        categoryFilterId.toString()
                    )
                    // A non-String "from" value throws ClassCastException here, which the catch
                    // turns into a plain delegate open.
                    bean.setFrom(map["from"] as String?)
                    val topicId = map["topicId"]
                    if (topicId != null) {
                        bean.setTopicId(topicId.toString())
                    }
                    val topicTitle = map["topicTitle"]
                    if (topicTitle != null && !TextUtils.isEmpty(topicTitle.toString())) {
                        bean.setTopicTitle(topicTitle.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    delegate.open(activity, type, map)
                    return
                }
                try {
                    // markId is read through toString, so a missing key parses "null", fails, and
                    // leaves 0; e.g. markId 42L sets 42, while 0 or negatives are never set.
                    var paramMarkId = 0L
                    try {
                        paramMarkId = markId.toString().toLong()
                    } catch (ignored: Exception) {
                    }
                    if (paramMarkId > 0) {
                        bean.setMarkId(paramMarkId)
                    }
                    ShadowManager.getPhotoEditBridge()
                        .openImageMarkActivityAfterPick(activity, bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                    delegate.open(activity, type, map)
                }
            }
        }

        private object CanvasMarkAction : MarkOpenAction {
            override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                val dialog = CustomCanvasDialog(activity)

                dialog.setOnCreateCustomCanvasListener(object : CustomCanvasDialog.OnCreateCustomCanvasListener {
                    // The dialog is closed before the canvas is created with the chosen width and
                    // height; the title is not used.
                    override fun onCreateCustomCanvasCompleted(title: String?, width: Int, height: Int) {
                        dialog.dismiss()
                        ShadowManager.getPhotoEditBridge()
                            .onCreateCanvasClick(activity, width, height, -1)
                    }
                })

                dialog.show()
            }
        }

        private object MattingMarkAction : MarkOpenAction {
            override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                ShadowManager.getPhotoMattingBridge().openMattingActivity(activity)
            }
        }

        private object TemplateMarkAction : MarkOpenAction {
            override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                // Through FilteredMarkAction this is reached only when no categoryFilterId exists
                // or building the bean failed, so "0" is what is usually passed here.
                val categoryFilterId = map["categoryFilterId"] ?: "0"
                ShadowManager.getPhotoEditBridge().openImageMarkActivityAfterPick(
                    activity,
                    ImageMarkOpenMenuBean(
                        13,
                        categoryFilterId.toString()
                    )
                )
            }
        }

        private object ClippingMarkAction : MarkOpenAction {
            override fun open(activity: Activity?, type: String, map: HashMap<String, Any>) {
                ShadowManager.getPhotoEditBridge().openEditImageActivity(activity)
            }
        }
    }

    /**
     * Implemented by every entry in the handler table; type and map arrive unchanged from
     * dispatch.
     */
    interface MarkOpenAction {
        fun open(activity: Activity?, type: String, map: HashMap<String, Any>)
    }

}
