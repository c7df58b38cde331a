/*
 * Gives typed access to seven views of the slide_up_customer_detail layout under a
 * CoordinatorLayout root: an app bar, a collapsing toolbar layout, a toolbar, a tab layout, a
 * ViewPager2, an image view and a nested scroll view. The inflate overloads create the view tree
 * and hand it to bind, which checks the ids one after another and builds the object only when all
 * seven are found. The class only looks views up; it does not link the pager to the tabs or set up
 * the toolbar.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

/**
 * The constructor is private, so bind is the only way to get an instance and every instance has
 * passed its null checks.
 */
public final class SlideUpCustomerDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout slideUpCustomerDetailAppBarLayout;

  @NonNull
  public final NestedScrollView slideUpCustomerDetailContainer;

  @NonNull
  public final ImageView slideUpCustomerDetailImagePlaceholder;

  @NonNull
  public final ViewPager2 slideUpCustomerDetailPager;

  @NonNull
  public final TabLayout slideUpCustomerDetailTabLayout;

  @NonNull
  public final Toolbar slideUpCustomerDetailToolbar;

  @NonNull
  public final CollapsingToolbarLayout slideUpCustomerDetailToolbarLayout;

  private SlideUpCustomerDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout slideUpCustomerDetailAppBarLayout,
      @NonNull NestedScrollView slideUpCustomerDetailContainer,
      @NonNull ImageView slideUpCustomerDetailImagePlaceholder,
      @NonNull ViewPager2 slideUpCustomerDetailPager,
      @NonNull TabLayout slideUpCustomerDetailTabLayout,
      @NonNull Toolbar slideUpCustomerDetailToolbar,
      @NonNull CollapsingToolbarLayout slideUpCustomerDetailToolbarLayout) {
    this.rootView = rootView;
    this.slideUpCustomerDetailAppBarLayout = slideUpCustomerDetailAppBarLayout;
    this.slideUpCustomerDetailContainer = slideUpCustomerDetailContainer;
    this.slideUpCustomerDetailImagePlaceholder = slideUpCustomerDetailImagePlaceholder;
    this.slideUpCustomerDetailPager = slideUpCustomerDetailPager;
    this.slideUpCustomerDetailTabLayout = slideUpCustomerDetailTabLayout;
    this.slideUpCustomerDetailToolbar = slideUpCustomerDetailToolbar;
    this.slideUpCustomerDetailToolbarLayout = slideUpCustomerDetailToolbarLayout;
  }

  /**
   * Returns the CoordinatorLayout given to bind, the view a caller sets as content or adds to a
   * container.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideUpCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither given layout params from a
    // parent nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideUpCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the CoordinatorLayout itself rather
    // than the parent; bind must receive the layout root.
    View root = inflater.inflate(R.layout.slide_up_customer_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideUpCustomerDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any null lookup jumps past the return to the code below, with id holding the id of the first
    // missing view in this order; later ids are not checked.
    missingId: {
      id = R.id.slide_up_customer_detail_app_bar_layout;
      AppBarLayout slideUpCustomerDetailAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailAppBarLayout == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_container;
      NestedScrollView slideUpCustomerDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailContainer == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_image_placeholder;
      ImageView slideUpCustomerDetailImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_pager;
      ViewPager2 slideUpCustomerDetailPager = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailPager == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_tab_layout;
      TabLayout slideUpCustomerDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_toolbar;
      Toolbar slideUpCustomerDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailToolbar == null) {
        break missingId;
      }

      id = R.id.slide_up_customer_detail_toolbar_layout;
      CollapsingToolbarLayout slideUpCustomerDetailToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideUpCustomerDetailToolbarLayout == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if bind is given a view whose class is not
      // CoordinatorLayout, e.g. a root from another layout.
      return new SlideUpCustomerDetailBinding((CoordinatorLayout) rootView,
          slideUpCustomerDetailAppBarLayout, slideUpCustomerDetailContainer,
          slideUpCustomerDetailImagePlaceholder, slideUpCustomerDetailPager,
          slideUpCustomerDetailTabLayout, slideUpCustomerDetailToolbar,
          slideUpCustomerDetailToolbarLayout);
    }
    // The message names the id as package:type/entry, e.g. ending in
    // id/slide_up_customer_detail_pager when the pager is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
