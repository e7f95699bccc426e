/*
 * Holds one resource record read from JSON through Gson's SerializedName keys and passed between
 * Android components as a Parcelable. contentType decides the kind: 0 means template and 1 means
 * material. Read-only properties classify the record from its type and format strings, and
 * typeName turns them into a display label. The body properties are kept apart from both
 * parcelling and data-class equality.
 */
package com.ixsatix.dam.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates parcel code only for constructor properties, so isSelected and layoutType
 * travel with the record, while the body fields below do not.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class ResourcesBean(
    @SerializedName("id")
    var id: Long,
    @SerializedName("title")
    var title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("content_type")
    val contentType: Int,
    @SerializedName("category_ids")
    var categoryIds: List<Long>?,
    @SerializedName("tag_ids")
    var tagIds: List<Long>?,
    @SerializedName("preview")
    val preview: Preview?,
    @SerializedName("composite_preview")
    val compositePreview: CompositePreview?,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("client")
    val client: String?,
    @SerializedName("ref_id")
    val refId: Long,
    @SerializedName("has_content")
    val hasContent: Boolean,
    @SerializedName("source_types")
    val sourceTypes: String?,
    @SerializedName("updated_at")
    val updatedAt: Long?,
    @SerializedName("source_url")
    val sourceUrl: String?,
    @SerializedName("source_id")
    val sourceId: Long,
    @SerializedName("expired_minutes")
    val expiredMinutes: Int,
    @SerializedName("upload_status")
    var uploadStatus: Int?,
    var isSelected: Boolean,
    var layoutType: String?,
    @SerializedName("payment_tag")
    val paymentTag: String? = null,
    @SerializedName("business")
    val business: Business? = null,
) : Parcelable {
    /**
     * This field is declared in the body, so it is skipped when parcelling and left out of the
     * generated equals, hashCode and copy. It comes back null after a parcel round trip.
     */
    @IgnoredOnParcel
    var trackData: Any? = null

    /**
     * This field is reset to null whenever the record is recreated from a parcel, so it must be
     * filled in again afterwards.
     */
    @IgnoredOnParcel
    var tagNames: ArrayList<String>? = null
    @IgnoredOnParcel
    var categoryNames: ArrayList<String>? = null

    /**
     * For templates, the label comes from the type. For other records, it is the upper-cased
     * format, blanked for jpg, jpeg and png: format "mp4" gives "MP4", "png" gives "", and a null
     * format gives "".
     */
    val typeName: String
        get() = when (contentType) {
            // Type matching here is case-sensitive, and an unlisted type such as "music" yields
            // "".
            0 -> when (type) {
                "movie" -> "视频"
                "clipper" -> "视频"
                "poster" -> "图片"
                "image_mark" -> "图片"
                "gif" -> "GIF"
                "ppt", "pptx" -> "PPT"
                "list", "flow" -> "图片"
                "matting" -> "图片"
                "plog", "image" -> "图片"
                "h5_bargraph", "web_page" -> "H5"
                "odyssey" -> "H5"
                "puzzle" -> "拼图"
                else -> ""
            }
            else -> if (isImageFormat) {
                ""
            } else format?.uppercase(Locale.getDefault()) ?: ""
        }

    //是否是模板编辑页面展示的类型
    val isEditShow: Boolean
        get() {
            // This is true only when the type is listed here and contentType is 0. A "poster"
            // material gives false.
            return when (type) {
                "poster",
                "list",
                "flow",
                "image",
                "plog",
                "movie",
                "ppt",
                "pptx",
                "gif", "puzzle" -> isTemplate
                else -> false
            }
        }
    val isH5Type: Boolean
        get() {
            // The comparison ignores case, so "Web_Page" counts, and a null type gives false.
            return type.equals("h5_bargraph", true)
                    || type.equals("web_page", true)
                    || type.equals("odyssey", true)
        }

    val isH5Bargraph: Boolean
        get() = type.equals("h5_bargraph", true)

    //网页内容
    val isWebPage: Boolean
        get() = type.equals("web_page", true)

    //是否是航海
    val isOdyssey: Boolean
        get() = type == "odyssey"

    //是否是拼图
    val isCollageType: Boolean
        get() = type == "puzzle"

    //是否是图片类型
    val isImageType: Boolean
        get() = type == "image" || type == "plog"

    //是否是剪辑
    val isClipperType: Boolean
        get() = type == "clipper"

    /**
     * A null format gives false, so typeName then falls through to the upper-cased format.
     */
    val isImageFormat: Boolean
        get() = format.equals("jpg", ignoreCase = true)
                || format.equals("jpeg", ignoreCase = true)
                || format.equals("png", ignoreCase = true)

    //是否是素材
    val isMaterial: Boolean
        get() = contentType == 1

    //是否是模板
    val isTemplate: Boolean
        get() = contentType == 0

    val isMusic: Boolean
        get() = type == "music"

    val isMovieType: Boolean
        get() = type == "movie"

    /**
     * A "movie" record is true both here and in isMovieType, but "video" is true only here.
     */
    val isVideoType: Boolean
        get() = type == "movie" || type == "video"

    val isFontType: Boolean
        get() = type == "font"
}
