/*
 * Represents one template's detail record as decoded from JSON. It has private fields bound to
 * snake_case keys with @SerializedName and paired with getters and setters, a nested preview with
 * extra entries, and a wrapper that adds a timestamp and ids around the record. The TemplateType
 * constants list type strings, but type itself is a plain String, so nothing here enforces them.
 */
package com.evrinia.daydaytobusiness.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TemplateDetailResourceV3 implements Serializable {

	/**
	 * All fields are private, so code outside this class reads and changes them only through the
	 * accessors below.
	 */
	@SerializedName("id") private int id;
	@SerializedName("title") private String title;
	@SerializedName("categories") private int categories;
	@SerializedName("type") private String type;
	@SerializedName("platform_id") private int platformId;
	@SerializedName("vip") private int vip;
	@SerializedName("price") private int price;
	@SerializedName("roles") private int roles;
	/**
	 * content is a raw string; nothing here parses it into a structure.
	 */
	@SerializedName("content") private String content;
	@SerializedName("preview") private PreviewEntity preview;
	@SerializedName("updated_at") private long updatedAt;
	@SerializedName("rules_count") private int rulesCount;
	@SerializedName("user_over_role") private int userOverRole;
	/**
	 * Bound to the JSON key deleted, and read and written through getDelteted and setDelteted.
	 */
	@SerializedName("deleted") private int delteted;

	/**
	 * SOURCE retention drops the annotation from compiled classes, but its String constants are
	 * compile-time values that can be used anywhere.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TemplateType {
		String POSTER = "poster";
		String LIST = "list";
		String PUZZLE = "puzzle";
		String VIDEO = "video";
		/**
		 * DEFAULT is the same string as POSTER, so comparisons cannot tell a default type from a
		 * poster.
		 */
		String DEFAULT = "poster";

	}

	public int getCategories() {
		return categories;
	}

	public String getContent() {
		return content;
	}

	public int getDelteted() {
		return delteted;
	}

	public int getId() {
		return id;
	}

	public int getPlatformId() {
		return platformId;
	}

	public PreviewEntity getPreview() {
		return preview;
	}

	public int getPrice() {
		return price;
	}

	public int getRoles() {
		return roles;
	}

	public int getRulesCount() {
		return rulesCount;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public int getUserOverRole() {
		return userOverRole;
	}

	public int getVip() {
		return vip;
	}

	public void setCategories(int categories) {
		this.categories = categories;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDelteted(int delteted) {
		this.delteted = delteted;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public void setPreview(PreviewEntity preview) {
		this.preview = preview;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRoles(int roles) {
		this.roles = roles;
	}

	public void setRulesCount(int rulesCount) {
		this.rulesCount = rulesCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The int argument widens to the long field, so values beyond the int range cannot be set
	 * through this method.
	 */
	public void setUpdatedAt(int updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUserOverRole(int userOverRole) {
		this.userOverRole = userOverRole;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public static class PreviewEntity implements Serializable {
		@SerializedName("width") private int width;
		@SerializedName("elapsed") private int elapsed;
		@SerializedName("height") private int height;
		@SerializedName("url") private String url;
		@SerializedName("category") private String category;
		@SerializedName("extends") private List<ExtendsEntity> extendsX;

		public String getCategory() {
			return category;
		}

		public int getElapsed() {
			return elapsed;
		}

		public List<ExtendsEntity> getExtendsX() {
			return extendsX;
		}

		public int getHeight() {
			return height;
		}

		public String getUrl() {
			return url;
		}

		public int getWidth() {
			return width;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setElapsed(int elapsed) {
			this.elapsed = elapsed;
		}

		public void setExtendsX(List<ExtendsEntity> extendsX) {
			this.extendsX = extendsX;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		/**
		 * Each ExtendsEntity repeats the preview's width, height, url and category for one more
		 * entry.
		 */
		public static class ExtendsEntity implements Serializable {
			@SerializedName("width") private int width;
			@SerializedName("height") private int height;
			@SerializedName("url") private String url;
			@SerializedName("category") private String category;
			public String getCategory() {
				return category;
			}

			public int getHeight() {
				return height;
			}

			public String getUrl() {
				return url;
			}

			public int getWidth() {
				return width;
			}

			public void setCategory(String category) {
				this.category = category;
			}

			public void setHeight(int height) {
				this.height = height;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setWidth(int width) {
				this.width = width;
			}
		}
	}

	/**
	 * Wraps a record as data with extra fields. Unless other values are set, timestamp keeps its
	 * preset non-zero default, while material_id and rule_id stay 0.
	 */
	public static class TemplateDetailResourceV3Wrapper implements Serializable{
		public TemplateDetailResourceV3 data;
		public long timestamp = 1444443056;
		public int material_id = 0;
		public int rule_id = 0;
	}
}
