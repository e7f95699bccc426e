/*
 * Binds fragment_base_pagertab, a ConstraintLayout root with a TabLayout, a ViewPager2, two
 * ConstraintLayout containers, two ImageViews and included error and loading sub-layouts. Both
 * inflate overloads build the tree and hand it to bind. bind looks up all eight children in a
 * fixed order and either returns a fully populated binding or throws naming the first missing ID.
 * Fields are final and set once, so a binding always refers to the views it was built with.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsatix.video.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBasePagertabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FragmentVideoDefaultErrorBinding error;

  @NonNull
  public final ConstraintLayout functionPanel;

  @NonNull
  public final ImageView lifter;

  @NonNull
  public final FragmentVideoDefaultLoadingBinding loading;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentBasePagertabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView confirmButton, @NonNull ConstraintLayout content,
      @NonNull FragmentVideoDefaultErrorBinding error, @NonNull ConstraintLayout functionPanel,
      @NonNull ImageView lifter, @NonNull FragmentVideoDefaultLoadingBinding loading,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.content = content;
    this.error = error;
    this.functionPanel = functionPanel;
    this.lifter = lifter;
    this.loading = loading;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasePagertabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasePagertabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so inflation only borrows the parent's layout params. A
    // true attachToParent then relies on addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_pagertab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasePagertabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order. Leaving this labeled block early skips construction and
    // falls to the throw below, with id still set to the ID that came back null, for example
    // R.id.tabLayout when only that view is missing.
    missingId: {
      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.error;
      View error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }
      // The included error root is wrapped in its own binding here. That bind may throw for a
      // missing child of its own before lifter, loading and the rest are checked.
      FragmentVideoDefaultErrorBinding errorBinding = FragmentVideoDefaultErrorBinding.bind(error);

      id = R.id.functionPanel;
      ConstraintLayout functionPanel = rootView.findViewById(id);
      if (functionPanel == null) {
        break missingId;
      }

      id = R.id.lifter;
      ImageView lifter = rootView.findViewById(id);
      if (lifter == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }
      FragmentVideoDefaultLoadingBinding loadingBinding = FragmentVideoDefaultLoadingBinding.bind(loading);

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentBasePagertabBinding((ConstraintLayout) rootView, confirmButton, content,
          errorBinding, functionPanel, lifter, loadingBinding, tabLayout, viewPager);
    }
    // getResourceName turns the numeric ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
