/*
 * Maps data-binding layout resource ids and view tags to binding classes for three layouts. A
 * layout id is first turned into a small local constant through layoutIds. The root view's tag
 * must then equal the expected "layout/<name>_0" string before the matching binding is built.
 * getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString resolves
 * binding variable ids to names.
 */
package com.ixsatix.video;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsatix.video.databinding.FragmentExportProgressBindingImpl;
import com.ixsatix.video.databinding.ItemVideoClipFrameBindingImpl;
import com.ixsatix.video.databinding.ItemVideoFrameBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTEXPORTPROGRESS = 1;

  private static final int LAYOUT_ITEMVIDEOCLIPFRAME = 2;

  private static final int LAYOUT_ITEMVIDEOFRAME = 3;

  /**
   * Keys are resource ids and values are the local constants. SparseIntArray.get returns 0 for a
   * missing key, which is why the constants start at 1.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(com.ixsatix.video.R.layout.fragment_export_progress, LAYOUT_FRAGMENTEXPORTPROGRESS);
    layoutIds.put(com.ixsatix.video.R.layout.item_video_clip_frame, LAYOUT_ITEMVIDEOCLIPFRAME);
    layoutIds.put(com.ixsatix.video.R.layout.item_video_frame, LAYOUT_ITEMVIDEOFRAME);
  }

  /**
   * Adds the base adapters mapper so that its layouts can be resolved as well.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the layout is not listed here, so the method falls through and returns
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // An untagged view throws instead of returning null, because every layout listed here is
      // expected to carry its tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTEXPORTPROGRESS: {
          if("layout/fragment_export_progress_0".equals(tag)) {
            return new FragmentExportProgressBindingImpl(component, view);
          }
          // A tag that does not match exactly, for example one with a different suffix, is treated
          // as an error rather than falling through.
          throw new IllegalArgumentException("The tag for fragment_export_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOCLIPFRAME: {
          if("layout/item_video_clip_frame_0".equals(tag)) {
            return new ItemVideoClipFrameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_clip_frame is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOFRAME: {
          if("layout/item_video_frame_0".equals(tag)) {
            return new ItemVideoFrameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_frame is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // No layout here is handled as a multi-root binding, so after the tag check this method always
    // returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and unknown tags both return 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Index 0 holds "_all" and index 1 holds "frameInfo". An unknown id returns null from
   * SparseArray.get.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "frameInfo");
    }
  }

  /**
   * Maps each tag back to its resource id. These tag strings must match the ones checked in
   * getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_export_progress_0", com.ixsatix.video.R.layout.fragment_export_progress);
      sKeys.put("layout/item_video_clip_frame_0", com.ixsatix.video.R.layout.item_video_clip_frame);
      sKeys.put("layout/item_video_frame_0", com.ixsatix.video.R.layout.item_video_frame);
    }
  }
}
