/*
 * Part of the modified Lottie of this app: a video template's Lottie JSON carries, beside the
 * stock keys, template keys on each layer object (freeze, showTime, startTime, endTime, picker,
 * ...) and a video file name on image assets. Stock Lottie's parsers skip them; this reads them
 * onto the parsed composition's layers (in JSON order, as the parsers add them) and image assets.
 */
package com.airbnb.lottie.parser;

import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.Picker;
import com.airbnb.lottie.model.layer.Layer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LayerTemplateKeysParser {
  private static final String TAG = "LayerTemplateKeys";

  private LayerTemplateKeysParser() {
  }

  public static void parse(String json, LottieComposition composition) {
    try {
      JSONObject root = new JSONObject(json);
      parseLayers(root.optJSONArray("layers"), composition.getLayers());
      JSONArray assets = root.optJSONArray("assets");
      for (int i = 0; assets != null && i < assets.length(); i++) {
        JSONObject asset = assets.getJSONObject(i);
        String id = asset.optString("id");
        if (asset.has("layers")) {
          parseLayers(asset.getJSONArray("layers"), composition.getPrecomps(id));
        } else {
          LottieImageAsset image = composition.getImages().get(id);
          if (image != null) {
            image.setVideoFileName(asset.optString("videoFileName", null));
          }
        }
      }
    } catch (JSONException e) {
      Log.w(TAG, "template keys not read", e);
    }
  }

  private static void parseLayers(JSONArray objects, List<Layer> layers) throws JSONException {
    if (objects == null || layers == null || objects.length() != layers.size()) {
      return;
    }
    for (int i = 0; i < objects.length(); i++) {
      JSONObject object = objects.getJSONObject(i);
      Layer layer = layers.get(i);
      layer.freeze = object.optBoolean("freeze");
      layer.showTime = object.optInt("showTime");
      layer.startTime = object.optInt("startTime");
      layer.endTime = object.optInt("endTime");
      layer.allowImage = object.optBoolean("allowImage");
      layer.allowVideo = object.optBoolean("allowVideo");
      layer.editPriority = object.optInt("editPriority");
      layer.textLinkTo = object.optString("textLinkTo", null);
      layer.contentLength = object.optInt("contentLength");
      layer.dropDefaultContent = object.optBoolean("dropDefaultContent");
      layer.imageWidth = object.optInt("imageWidth");
      layer.imageHeight = object.optInt("imageHeight");
      JSONObject picker = object.optJSONObject("picker");
      if (picker != null) {
        layer.picker = new Picker(picker.optString("url", null), picker.optInt("width"),
            picker.optInt("height"), picker.optInt("rectX"), picker.optInt("rectY"));
      }
    }
  }
}
