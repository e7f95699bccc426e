/*
 * Abstract data binding for fip_holder_camera that exposes its pickerImageView. Every inflate and
 * bind overload ends in ViewDataBinding, passing either the given component or DataBindingUtil's
 * default one, and casts the result to this type. The instance returned is whatever the data
 * binding mapper builds for this layout id, after its tag check on the root view.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsatix.focoimagepicker.R;

public abstract class FipHolderCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pickerImageView;

  protected FipHolderCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pickerImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pickerImageView = pickerImageView;
  }

  @NonNull
  public static FipHolderCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; the deprecated overload below
    // does the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FipHolderCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast requires that the binding built for R.layout.fip_holder_camera is of this type.
    return (FipHolderCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fip_holder_camera, root, attachToRoot, component);
  }

  @NonNull
  public static FipHolderCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FipHolderCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the new root is not attached anywhere.
    return (FipHolderCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fip_holder_camera, null, false, component);
  }

  public static FipHolderCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FipHolderCameraBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated. The module mapper throws if the view's tag is not
    // layout/fip_holder_camera_0.
    return (FipHolderCameraBinding) ViewDataBinding.bind(component, view, R.layout.fip_holder_camera);
  }
}
