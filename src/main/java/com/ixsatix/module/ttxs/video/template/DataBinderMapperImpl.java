/*
 * Looks up the bindings of this module's three layouts. getDataBinder accepts only layout ids
 * listed in sKeys and requires the root view's tag to map back to that same id, then builds the
 * matching binding class. getLayoutId does the tag-to-id lookup, and convertBrIdToString names the
 * BR ids.
 */
package com.ixsatix.module.ttxs.video.template;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsatix.module.ttxs.video.template.databinding.ActivityTempleTemplateBindingImpl;
import com.ixsatix.module.ttxs.video.template.databinding.VideoTemplatePreviewControlBinding;
import com.ixsatix.module.ttxs.video.template.databinding.VideotemplateViewTemplateTitleViewBinding;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding lookups of the video template module: the template editor's layout and the two
 * layouts it includes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are the tags the layouts put on their root views, and values are the layout resource ids;
   * a lookup runs in both directions.
   */
  private static final HashMap<String, Integer> sKeys = new HashMap<>(3);
  static {
    sKeys.put("layout/activity_temple_template_0", R.layout.activity_temple_template);
    sKeys.put("layout/videotemplate_view_template_title_view_0", R.layout.videotemplate_view_template_title_view);
    sKeys.put("layout/video_template_preview_control_0", R.layout.video_template_preview_control);
  }

  private static final SparseArray<String> sBrIdNames = new SparseArray<>(2);
  static {
    sBrIdNames.put(BR._all, "_all");
    sBrIdNames.put(BR.clickHandler, "clickHandler");
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // A layout id outside this module gives null rather than an error.
    if (!sKeys.containsValue(layoutId)) {
      return null;
    }
    // A missing tag, or a tag that belongs to a different layout, throws. An example is a view
    // inflated from the title layout passed in with the editor layout's id.
    if (tag == null || !Integer.valueOf(layoutId).equals(sKeys.get(tag))) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.activity_temple_template) {
      return new ActivityTempleTemplateBindingImpl(component, view);
    } else if (layoutId == R.layout.videotemplate_view_template_title_view) {
      return new VideotemplateViewTemplateTitleViewBinding(component, view);
    }
    // After the check above, the only id left is the preview control layout.
    return new VideoTemplatePreviewControlBinding(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts is bound from several root views, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = tag == null ? null : sKeys.get(tag);
    // A null tag or an unknown tag gives 0.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return sBrIdNames.get(localId);
  }
}
