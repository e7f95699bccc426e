/*
 * Holds one resource record that Gson fills from JSON keys, sorts it into video, image, H5, font,
 * music, template or material groups, and gives it a display label. It also passes itself between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle
 * fields in the same order, with a 1/0 int flag before each nullable list, nested preview and
 * updatedAt. Fields declared in the class body are not parcelled, so they come back empty.
 */
package com.ixsatix.shadowinterface.ark.workbench

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class ResourcesBean(
	@SerializedName("id") var id: Long,
	@SerializedName("title") var title: String?,
	@SerializedName("type") val type: String?,
	@SerializedName("format") val format: String?,
	@SerializedName("content_type") val contentType: Int,
	@SerializedName("category_ids") var categoryIds: MutableList<Long>?,
	@SerializedName("tag_ids") var tagIds: MutableList<Long>?,
	@SerializedName("preview") val preview: Preview?,
	@SerializedName("composite_preview") val compositePreview: CompositePreview?,
	@SerializedName("sort") val sort: Int,
	@SerializedName("client") val client: String?,
	@SerializedName("ref_id") val refId: Long,
	@SerializedName("has_content") val hasContent: Boolean,
	@SerializedName("source_types") val sourceTypes: String?,
	@SerializedName("updated_at") val updatedAt: Long?,
	@SerializedName("source_url") val sourceUrl: String?,
	@SerializedName("source_id") val sourceId: Long,
	@SerializedName("expired_minutes") val expiredMinutes: Int,

	/*
	* 选中
	* */
	var isSelected:Boolean,
	/*
	* 源接口中不存在
	* */
	var layoutType:String?

) : Parcelable {

	/**
	 * Declared outside the constructor, so equals, hashCode, copy and toString ignore these lists,
	 * and they are empty after createFromParcel.
	 */
	var categoryNames = ArrayList<String>()
	var tagNames = ArrayList<String>()

	val isVideoType: Boolean
		get() = type == "movie" || type == "video"

	val isImageType: Boolean
		get() = type == "image" || type == "plog"

	val isMovieType: Boolean
		get() = type == "movie"

	/**
	 * Compares ignoring case, unlike isOdyssey, so "Web_Page" counts as H5 but not as odyssey.
	 */
	val isH5Type: Boolean
		get() = type.equals("h5_bargraph", true) || type.equals("web_page", true) || type.equals("odyssey", true)

	val isFontType: Boolean
		get() = type == "font"

	/**
	 * A null format gives false, because a null receiver only equals a null argument.
	 */
	val isImageFormat: Boolean
		get() = format.equals("jpg", true) || format.equals("jpeg", true) || format.equals("png", true)

	val isOdyssey: Boolean
		get() = type == "h5_bargraph" || type == "web_page"|| type=="odyssey"

	/**
	 * Templates map type to a Chinese label, and an unlisted type falls through to "". Any
	 * contentType other than 0, such as 2, takes the material branch.
	 */
	fun getTypeName(): String? {
		if (contentType == 0) { //模板
			when (type) {
				"image" -> return "图片"
				"plog" -> return "图片"
				"image_mark" -> return "图片"
				"movie" -> return "视频"
				"gif" -> return "GIF"
				"flow" -> return "图片"
				"matting" -> return "图片"
				"poster" -> return "图片"
				"list" -> return "图片"
				"clipper" -> return "视频"
				"ppt", "pptx" -> return "PPT"
				"web_page", "h5_bargraph", "odyssey" -> return "H5"
			}
		} else {//素材
			// jpg, jpeg and png show no label, other formats are upper-cased (for example "mp4"
			// becomes "MP4"), and a null format becomes "".
			return if (isImageFormat) "" else format?.toUpperCase(Locale.getDefault()) ?: ""
		}
		return ""
	}

	fun isMaterial(): Boolean {
		return contentType == 1
	}

	fun isTemplate(): Boolean {
		return contentType == 0
	}

	/*
	* 音乐判断
	*
	* */
	fun isMusic() : Boolean{
		return type == "music"
	}

	/*
	* 可展示编辑的模板类型
	* */
	fun isEditShow():Boolean{
		// Only these template types qualify, so clipper, ppt and H5 templates return false even
		// though they are templates.
		return (type == "poster" ||
				type == "list" ||
				type == "flow" ||
				type == "image" ||
				type == "plog" ||
				type == "movie" ||
				type == "gif" )&&isTemplate()
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(id)
		dest.writeString(title)
		dest.writeString(type)
		dest.writeString(format)
		dest.writeInt(contentType)
		// Writes the presence flag, then the size, then each id, which is the layout
		// createFromParcel expects.
		if(categoryIds != null){
			dest.writeInt(1)
			dest.writeInt(categoryIds!!.size)
			categoryIds?.forEach {
				dest.writeLong(it)
			}
		}else{
			dest.writeInt(0)
		}
		if(tagIds != null){
			dest.writeInt(1)
			dest.writeInt(tagIds!!.size)
			tagIds?.forEach {
				dest.writeLong(it)
			}
		}else{
			dest.writeInt(0)
		}
		if(preview != null){
			dest.writeInt(1)
			// The nested object is written inline at this position, and Preview.CREATOR reads it
			// back from the same position.
			preview.writeToParcel(dest,0)
		}else{
			dest.writeInt(0)
		}
		if(compositePreview != null){
			dest.writeInt(1)
			compositePreview.writeToParcel(dest,0)
		}else{
			dest.writeInt(0)
		}
		dest.writeInt(sort)
		dest.writeString(client)
		dest.writeLong(refId)
		// Booleans are stored as ints, and any non-zero value reads back as true.
		dest.writeInt(if(hasContent) 1 else 0)
		dest.writeString(sourceTypes)
		// writeLong cannot take null, so a flag records whether a value follows.
		if(updatedAt != null){
			dest.writeInt(1)
			dest.writeLong(updatedAt)
		}else{
			dest.writeInt(0)
		}
		dest.writeString(sourceUrl)
		dest.writeLong(sourceId)
		dest.writeInt(expiredMinutes)
		dest.writeInt(if(isSelected) 1 else 0)
		dest.writeString(layoutType)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ResourcesBean>{

		/**
		 * Arguments follow the constructor order, which must match the write order exactly, or
		 * every later field is misread.
		 */
		override fun createFromParcel(source: Parcel): ResourcesBean =
			ResourcesBean(
				source.readLong(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readInt(),
				when(source.readInt()){
					// Flag 0 gives null, and any other flag reads a size and that many longs.
					0 -> null
					else -> {
						val length = source.readInt()
						val list = ArrayList<Long>(length)
						var i = length
						// Counting down from the size means a size of 0 yields an empty list, not
						// null.
						while (i != 0) {
							list.add(source.readLong())
							i--
						}
						list
					}
				},
				when(source.readInt()){
					0 -> null
					else -> {
						val length = source.readInt()
						val list = ArrayList<Long>(length)
						var i = length
						while (i != 0) {
							list.add(source.readLong())
							i--
						}
						list
					}
				},
				when(source.readInt()){
					0 -> null
					else -> Preview.CREATOR.createFromParcel(source)
				},
				when(source.readInt()){
					0 -> null
					else -> CompositePreview.CREATOR.createFromParcel(source)
				},
				source.readInt(),
				source.readString(),
				source.readLong(),
				source.readInt() != 0,
				source.readString(),
				when(source.readInt()){
					0 -> null
					else -> source.readLong()
				},
				source.readString(),
				source.readLong(),
				source.readInt(),
				source.readInt() != 0,
				source.readString()
			)

		override fun newArray(size: Int): Array<ResourcesBean?> = arrayOfNulls(size)
	}
}
