/*
 * Abstract data binding for fip_holder_photo: a photo cell of the picker grid: its PickerImageView and the cutout label. The instance comes from the module's
 * DataBinderMapperImpl after the tag check on the root view.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsatix.focoimagepicker.R;

public abstract class FipHolderPhotoBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivLabelFoco;

  @NonNull
  public final com.ixsatix.focoimagepicker.view.PickerImageView pickerImageView;

  protected FipHolderPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivLabelFoco, com.ixsatix.focoimagepicker.view.PickerImageView pickerImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLabelFoco = ivLabelFoco;
    this.pickerImageView = pickerImageView;
  }

  @NonNull
  public static FipHolderPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return (FipHolderPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fip_holder_photo, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FipHolderPhotoBinding bind(@NonNull View view) {
    return (FipHolderPhotoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fip_holder_photo);
  }
}
