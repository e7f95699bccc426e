/*
 * Maps this module's data binding layouts to their generated binding classes. A layout resource id
 * is first turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's
 * tag is then checked against the expected tag string before the matching binding is built.
 * getLayoutId works the other way, from a tag to the resource id, and collectDependencies returns
 * the mappers of the modules this one relies on.
 */
package com.ixsatix.focoimagepicker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsatix.focoimagepicker.databinding.FipHolderCameraBindingImpl;
import com.ixsatix.focoimagepicker.databinding.FipHolderPhotoBindingImpl;
import com.ixsatix.focoimagepicker.databinding.FipHolderPrePicBindingImpl;
import com.ixsatix.focoimagepicker.databinding.FipViewPickerStatusBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of this module's.
   */
  private static final int LAYOUT_FIPHOLDERCAMERA = 1;

  private static final int LAYOUT_FIPHOLDERPHOTO = 2;

  private static final int LAYOUT_FIPHOLDERPREPIC = 3;

  private static final int LAYOUT_FIPVIEWPICKERSTATUS = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixsatix.focoimagepicker.R.layout.fip_holder_camera, LAYOUT_FIPHOLDERCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixsatix.focoimagepicker.R.layout.fip_holder_photo, LAYOUT_FIPHOLDERPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixsatix.focoimagepicker.R.layout.fip_holder_pre_pic, LAYOUT_FIPHOLDERPREPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixsatix.focoimagepicker.R.layout.fip_view_picker_status, LAYOUT_FIPVIEWPICKERSTATUS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module yields 0, skips the switch and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is rejected before any layout-specific check.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FIPHOLDERCAMERA: {
          // The tag must match exactly. A view tagged layout/fip_holder_camera_0 yields
          // FipHolderCameraBindingImpl, and any other tag throws.
          if("layout/fip_holder_camera_0".equals(tag)) {
            return new FipHolderCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fip_holder_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_FIPHOLDERPHOTO: {
          if("layout/fip_holder_photo_0".equals(tag)) {
            return new FipHolderPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fip_holder_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FIPHOLDERPREPIC: {
          if("layout/fip_holder_pre_pic_0".equals(tag)) {
            return new FipHolderPrePicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fip_holder_pre_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_FIPVIEWPICKERSTATUS: {
          if("layout/fip_view_picker_status_0".equals(tag)) {
            return new FipViewPickerStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fip_view_picker_status is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant. Null or empty input returns null. None of this module's layouts has a
    // case in the switch, so even a known layout with a tagged first view falls through to null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same not-found value used by the lookup above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, mapped to _all, is known. Any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ixsatix.focoplatform.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * These tags must stay in step with the tag checks in getDataBinder and with the layouts in
     * INTERNAL_LAYOUT_ID_LOOKUP; otherwise a layout resolves here but fails the tag check there.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fip_holder_camera_0", com.ixsatix.focoimagepicker.R.layout.fip_holder_camera);
      sKeys.put("layout/fip_holder_photo_0", com.ixsatix.focoimagepicker.R.layout.fip_holder_photo);
      sKeys.put("layout/fip_holder_pre_pic_0", com.ixsatix.focoimagepicker.R.layout.fip_holder_pre_pic);
      sKeys.put("layout/fip_view_picker_status_0", com.ixsatix.focoimagepicker.R.layout.fip_view_picker_status);
    }
  }
}
