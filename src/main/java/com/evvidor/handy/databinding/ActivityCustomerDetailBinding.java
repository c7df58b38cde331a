/*
 * Wraps the activity_customer_detail layout in an object whose public fields give typed, non-null
 * access to eleven of its views plus the CoordinatorLayout root. Both inflate overloads funnel
 * into bind. bind looks up each view by id in a fixed order. It then either builds the instance
 * through the private constructor or throws, naming the first id it could not find. Because bind
 * is the only caller of the constructor, every instance holds a complete set of views.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

public final class ActivityCustomerDetailBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot as the CoordinatorLayout type that bind casts it to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout activityCustomerDetailAppBar;

  @NonNull
  public final Button activityCustomerDetailImageButton;

  @NonNull
  public final ImageView activityCustomerDetailImageClick;

  @NonNull
  public final ImageView activityCustomerDetailImagePlaceholder;

  @NonNull
  public final ViewPager activityCustomerDetailPager;

  @NonNull
  public final TabLayout activityCustomerDetailTabLayout;

  @NonNull
  public final Toolbar activityCustomerDetailToolbar;

  @NonNull
  public final CollapsingToolbarLayout activityCustomerDetailToolbarLayout;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final FrameLayout customerDetailContainer;

  @NonNull
  public final LinearLayout lyBack;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores its
   * arguments without further checks.
   */
  private ActivityCustomerDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout activityCustomerDetailAppBar,
      @NonNull Button activityCustomerDetailImageButton,
      @NonNull ImageView activityCustomerDetailImageClick,
      @NonNull ImageView activityCustomerDetailImagePlaceholder,
      @NonNull ViewPager activityCustomerDetailPager, @NonNull TabLayout activityCustomerDetailTabLayout,
      @NonNull Toolbar activityCustomerDetailToolbar,
      @NonNull CollapsingToolbarLayout activityCustomerDetailToolbarLayout,
      @NonNull ImageView backArrow, @NonNull FrameLayout customerDetailContainer,
      @NonNull LinearLayout lyBack) {
    this.rootView = rootView;
    this.activityCustomerDetailAppBar = activityCustomerDetailAppBar;
    this.activityCustomerDetailImageButton = activityCustomerDetailImageButton;
    this.activityCustomerDetailImageClick = activityCustomerDetailImageClick;
    this.activityCustomerDetailImagePlaceholder = activityCustomerDetailImagePlaceholder;
    this.activityCustomerDetailPager = activityCustomerDetailPager;
    this.activityCustomerDetailTabLayout = activityCustomerDetailTabLayout;
    this.activityCustomerDetailToolbar = activityCustomerDetailToolbar;
    this.activityCustomerDetailToolbarLayout = activityCustomerDetailToolbarLayout;
    this.backArrow = backArrow;
    this.customerDetailContainer = customerDetailContainer;
    this.lyBack = lyBack;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the root comes back detached for the caller to
    // place, and the inflater has no parent from which to build the root's LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given: the parent still supplies
    // LayoutParams, and the inflater returns the layout root itself rather than the parent, which
    // is the view bind needs.
    View root = inflater.inflate(R.layout.activity_customer_detail, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one; for example, if both the pager and back_arrow views are missing, the message
      // reports the pager id.
      id = R.id.activity_customer_detail_app_bar;
      AppBarLayout activityCustomerDetailAppBar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailAppBar == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_image_button;
      Button activityCustomerDetailImageButton = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailImageButton == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_image_click;
      ImageView activityCustomerDetailImageClick = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailImageClick == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_image_placeholder;
      ImageView activityCustomerDetailImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_pager;
      ViewPager activityCustomerDetailPager = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailPager == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_tab_layout;
      TabLayout activityCustomerDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_toolbar;
      Toolbar activityCustomerDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailToolbar == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_toolbar_layout;
      CollapsingToolbarLayout activityCustomerDetailToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailToolbarLayout == null) {
        break missingId;
      }

      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.customer_detail_container;
      FrameLayout customerDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailContainer == null) {
        break missingId;
      }

      id = R.id.ly_back;
      LinearLayout lyBack = ViewBindings.findChildViewById(rootView, id);
      if (lyBack == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null; the cast throws ClassCastException
      // if rootView is not a CoordinatorLayout.
      return new ActivityCustomerDetailBinding((CoordinatorLayout) rootView,
          activityCustomerDetailAppBar, activityCustomerDetailImageButton,
          activityCustomerDetailImageClick, activityCustomerDetailImagePlaceholder,
          activityCustomerDetailPager, activityCustomerDetailTabLayout,
          activityCustomerDetailToolbar, activityCustomerDetailToolbarLayout, backArrow,
          customerDetailContainer, lyBack);
    }
    // id still holds the value from the failed lookup, so getResourceName turns it into a readable
    // resource name, e.g. one ending in id/back_arrow when that check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
