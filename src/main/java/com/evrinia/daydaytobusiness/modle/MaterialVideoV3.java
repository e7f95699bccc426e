/*
 * Holds one video material record decoded from JSON, with each field bound to a snake_case key
 * through @SerializedName, plus nested types for the preview and the share info. The three price
 * checks read only price and vip, and isPhotoSign reads only type, so callers can classify a
 * record without touching its nested objects.
 */
package com.evrinia.daydaytobusiness.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialVideoV3 implements Serializable {

  @SerializedName("id") public int id;
  @SerializedName("title") public String title;
  @SerializedName("description") public String des;
  @SerializedName("design_category_id") public int designCategoryId;
  @SerializedName("channel_category_id") public int channelCategoryId;
  @SerializedName("type") public String type;
  @SerializedName("platform_id") public int platformId;
  @SerializedName("categories") public int categories;
  @SerializedName("price") public int price;
  @SerializedName("vip") public int vip;
  @SerializedName("roles") public int roles;
  @SerializedName("group_id") public int groupId;
  @SerializedName("content") public String content;
  @SerializedName("preview") public PreviewEntity preview;
  @SerializedName("updated_at") public int updatedAt;
  @SerializedName("designer_id") public int designerId;
  @SerializedName("rules_count") public int rulesCount;
  @SerializedName("group_amount") public int groupAmount;
  @SerializedName("user_over_role") public int userOverRole;
  @SerializedName("share_info") public shareInfoEntity shareInfo;
  public long favoriteId;

  // 是否需要付费
  public boolean isCharge() {
    // Only a positive price counts, so with price 0 and vip 1 this is false while isVip is true.
    return price > 0;
  }

  // 是否免费
  public boolean isFree() {
    // Both values must be zero: vip 0 and price 5 gives false here and true from isCharge.
    return vip == 0 && price == 0;
  }
  // 是否VIP素材
  public boolean isVip() {
    return vip != 0;
  }
  public boolean isPhotoSign() {
    // type must be non-null, since equals is called on it, and only the exact strings plog and
    // image match.
    return type.equals("plog") || type.equals("image");
  }

  public static class PreviewEntity implements Serializable {
    @SerializedName("width") public int width;
    @SerializedName("height") public int height;
    @SerializedName("video") public String video;
    @SerializedName("url") public String url;
    @SerializedName("type") public String type;
    @SerializedName("duration") public int duration;
  }


  public static class Content implements Serializable {
    @SerializedName("url") public String url;
    @SerializedName("size") public int size;
  }

  public static class shareInfoEntity implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("redirect_url") public String redirectUrl;
    @SerializedName("img_url") public String imgUrl;
    
  }
}
