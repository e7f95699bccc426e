/*
 * Carries the options for opening the image-mark editing screen: tool mode, template and draft
 * IDs, image paths, canvas size, topic, matting and source flags. Callers either use the primary
 * constructor for the three read-only values or fill a Builder with chained setters and call
 * build(). build() passes the Builder to a secondary constructor, which copies every field into
 * the bean. Fields the caller never sets keep the defaults declared on both sides, and all fields
 * except the first three stay mutable after building.
 */
package com.ixsatix.module.ttxs.photoedit.shadow

class ImageMarkOpenMenuBean @JvmOverloads constructor(
    val toolMode: Int = -1, // ToolMode
    val categoryId: String? = null, // 模版分类ID
    val pickText: String? = null // 内容摘要
) {

    /**
     * Delegating to the primary constructor runs all property initializers first, including those
     * declared below. The body's assignments therefore overwrite the defaults instead of being
     * reset by them.
     */
    constructor(builder: Builder) : this(builder.toolMode, builder.categoryId, builder.pickText) {
        // The list references are shared, not copied, so later changes to the Builder's lists show
        // up in the bean.
        imagePathsList = builder.imagePathsList
        imageElementPaths = builder.imageElementPaths
        canvasWidth = builder.canvasWidth
        canvasHeight = builder.canvasHeight
        markId = builder.markId
        materialUpdateAt = builder.materialUpdateAt
        workId = builder.workId
        from = builder.from
        materialFrom = builder.materialFrom
        topicId = builder.topicId
        topicTitle = builder.topicTitle
        cancelEditState = builder.cancelEditState
        createType = builder.createType
        imageBoxUrl = builder.imageBoxUrl
        mattingTaskId = builder.mattingTaskId
        mattingOriginUrl = builder.mattingOriginUrl
        bizFrom = builder.bizFrom
        isDebugTemplate = builder.isDebugTemplate
        isPlog = builder.isPlog
    }

    var imagePathsList // 图片集合
            : ArrayList<String>? = null
    var imageElementPaths // imagePathList 中路径对应到画布上的元素位置
            : ArrayList<String>? = null
    var canvasWidth = 0 // 画布宽度
    var canvasHeight = 0 // 画布高度
    var markId: Long = 0 // 模板ID
    var materialUpdateAt: Long = 0 // 模板更新时间
    var workId: Long = 0 // 草稿ID
    var from // 素材参数总开关，对应flag
            : String? = null
    var materialFrom // 素材参数，对应子开关
            : String? = null
    var topicId // 成片ID
            : String? = null
    var topicTitle // 成片标题
            : String? = null
    var cancelEditState = true //退出时是否需要保存编辑状态
    var createType //0\不传或大于2 扣子工作流动态生图模板首次打开，1 首次打开，2 之后打开
            : Int = -1
    var imageBoxUrl: String? = null //imageBox url
    var mattingTaskId: Long = 0 //智能抠图任务 taskId
    var mattingOriginUrl //抠图原图
            : String? = null
    var bizFrom //新建业务上报用的标识
            : String? = null
    var isDebugTemplate = false // 工作流 Debug
    var isPlog = false // 是否使用高清图流程
    /**
     * Fields are internal, so only code in the same module can read them. Each setter returns
     * this, so calls chain, e.g. Builder(1).markId(5L).workId(9L).build().
     */
    class Builder {
        /**
         * The 0 default never survives, because both Builder constructors assign toolMode. It
         * differs from the primary constructor's default of -1.
         */
        internal var toolMode = 0
        internal var categoryId: String? = null
        internal var pickText: String? = null
        internal var imagePathsList: ArrayList<String>? = null
        internal var imageElementPaths: ArrayList<String>? = null
        internal var canvasWidth = 0
        internal var canvasHeight = 0
        internal var markId: Long = 0
        internal var materialUpdateAt: Long = 0
        internal var workId: Long = 0
        internal var from: String? = null
        internal var materialFrom: String? = null
        internal var topicId: String? = null
        internal var topicTitle: String? = null
        internal var cancelEditState = true
        /**
         * Matches the bean's -1 default, so an unset createType reads the same on both
         * construction paths.
         */
        internal var createType = -1
        internal var imageBoxUrl: String?=null
        internal var mattingTaskId: Long=0
        internal var mattingOriginUrl:String ?= null
        internal var bizFrom:String ?=null
        internal var isDebugTemplate = false
        internal var isPlog = false
        constructor(toolMode: Int) {
            this.toolMode = toolMode
        }

        /**
         * Covers the common case of a tool mode plus a template category. The other values are
         * added through setters.
         */
        constructor(toolMode: Int, categoryId: String?) {
            this.toolMode = toolMode
            this.categoryId = categoryId
        }

        fun toolMode(toolMode: Int): Builder {
            this.toolMode = toolMode
            return this
        }

        fun categoryId(categoryId: String?): Builder {
            this.categoryId = categoryId
            return this
        }


        fun pickText(pickText: String?): Builder {
            this.pickText = pickText
            return this
        }

        fun imagePathsList(imagePathsList: ArrayList<String>?): Builder {
            this.imagePathsList = imagePathsList
            return this
        }

        fun imageElementPaths(imageElementPaths: ArrayList<String>?): Builder {
            this.imageElementPaths = imageElementPaths
            return this
        }

        fun canvasWidth(canvasWidth: Int): Builder {
            this.canvasWidth = canvasWidth
            return this
        }

        fun canvasHeight(canvasHeight: Int): Builder {
            this.canvasHeight = canvasHeight
            return this
        }

        fun markId(markId: Long): Builder {
            this.markId = markId
            return this
        }

        fun materialUpdateAt(materialUpdateAt: Long): Builder {
            this.materialUpdateAt = materialUpdateAt
            return this
        }

        fun workId(workId: Long): Builder {
            this.workId = workId
            return this
        }

        fun from(from: String?): Builder {
            this.from = from
            return this
        }

        fun materialFrom(materialFrom: String?): Builder {
            this.materialFrom = materialFrom
            return this
        }

        fun topicId(topicId: String?): Builder {
            this.topicId = topicId
            return this
        }

        fun topicTitle(topicTitle: String?): Builder {
            this.topicTitle = topicTitle
            return this
        }

        fun cancelEditState(cancelEditState: Boolean): Builder {
            this.cancelEditState = cancelEditState
            return this
        }

        fun createType(createType: Int): Builder {
            this.createType = createType
            return this
        }

        /**
         * Unlike the other string setters, this one takes a non-null String, so it cannot put null
         * back once a URL is set.
         */
        fun imageBoxUrl(url: String): Builder {
            this.imageBoxUrl = url
            return this
        }
        /**
         * Stores into mattingTaskId. It stays 0 unless this setter is called.
         */
        fun mattingTaskId(mattingId: Long): Builder {
            this.mattingTaskId = mattingId
            return this
        }

        fun mattingOriginUrl(mattingUrl: String?): Builder {
            this.mattingOriginUrl = mattingUrl
            return this
        }
        /**
         * The parameter is named from, but it writes bizFrom. It leaves the from field untouched.
         */
        fun bizFrom(from: String?): Builder {
            this.bizFrom = from
            return this
        }

        /**
         * Sets isDebugTemplate, so the setter name and the field name differ.
         */
        fun isDebug(isDebug: Boolean):Builder{
            this.isDebugTemplate = isDebug
            return this
        }

        /**
         * Named with a set prefix, unlike the other setters, but it returns the Builder for
         * chaining in the same way.
         */
        fun setIsPlog(isPlog: Boolean):Builder{
            this.isPlog = isPlog
            return this
        }

        /**
         * Each call creates a new bean from the Builder's current values. Beans built from the
         * same Builder share its list instances.
         */
        fun build(): ImageMarkOpenMenuBean {
            return ImageMarkOpenMenuBean(this)
        }
    }
}
