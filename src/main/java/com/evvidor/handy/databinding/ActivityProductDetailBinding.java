/*
 * Binds eight views of the activity_product_detail layout, among them a ViewPager, a TabLayout, a
 * ProgressBar and three TextViews, to final fields under a CoordinatorLayout root. Both inflate
 * methods end in bind, which can also take a root inflated elsewhere. bind looks up each view by
 * id in a fixed order and throws at the first one it cannot find, so no instance is ever built
 * with a missing view. The binding only holds references and sets up nothing between the views.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

public final class ActivityProductDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout activityProductDetailContainer;

  /**
   * Typed as androidx.viewpager.widget.ViewPager; nothing here links it to
   * activityProductDetailTabLayout.
   */
  @NonNull
  public final ViewPager activityProductDetailPager;

  @NonNull
  public final ProgressBar activityProductDetailProgressBar;

  @NonNull
  public final TabLayout activityProductDetailTabLayout;

  @NonNull
  public final Toolbar activityProductDetailToolbar;

  @NonNull
  public final TextView productDetailCodeTextView;

  @NonNull
  public final TextView productDetailDescriptionTextView;

  @NonNull
  public final TextView productDetailProductFamilyTextView;

  /**
   * Private; the nine arguments are bound by position, so bind must pass them in this same order,
   * and any two of the three TextViews swapped would still compile.
   */
  private ActivityProductDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout activityProductDetailContainer,
      @NonNull ViewPager activityProductDetailPager,
      @NonNull ProgressBar activityProductDetailProgressBar,
      @NonNull TabLayout activityProductDetailTabLayout,
      @NonNull Toolbar activityProductDetailToolbar, @NonNull TextView productDetailCodeTextView,
      @NonNull TextView productDetailDescriptionTextView,
      @NonNull TextView productDetailProductFamilyTextView) {
    this.rootView = rootView;
    this.activityProductDetailContainer = activityProductDetailContainer;
    this.activityProductDetailPager = activityProductDetailPager;
    this.activityProductDetailProgressBar = activityProductDetailProgressBar;
    this.activityProductDetailTabLayout = activityProductDetailTabLayout;
    this.activityProductDetailToolbar = activityProductDetailToolbar;
    this.productDetailCodeTextView = productDetailCodeTextView;
    this.productDetailDescriptionTextView = productDetailDescriptionTextView;
    this.productDetailProductFamilyTextView = productDetailProductFamilyTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching: the root is built on its own.
   */
  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, because it would then return the parent; bind must receive
    // the layout's own root.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    // Calls addView on parent, so true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of lookups decides which id the error names when more than one view is absent.
      id = R.id.activity_product_detail_container;
      FrameLayout activityProductDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailContainer == null) {
        break missingId;
      }

      id = R.id.activity_product_detail_pager;
      // The result is cast to ViewPager at this assignment; a view of another class with this id
      // throws ClassCastException instead of reaching the null check.
      ViewPager activityProductDetailPager = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailPager == null) {
        break missingId;
      }

      id = R.id.activity_product_detail_progress_bar;
      ProgressBar activityProductDetailProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailProgressBar == null) {
        break missingId;
      }

      id = R.id.activity_product_detail_tab_layout;
      TabLayout activityProductDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.activity_product_detail_toolbar;
      Toolbar activityProductDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailToolbar == null) {
        break missingId;
      }

      id = R.id.product_detail_code_textView;
      // If this id exists in another layout but not in activity_product_detail, compilation still
      // succeeds and this lookup fails at runtime.
      TextView productDetailCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailCodeTextView == null) {
        break missingId;
      }

      id = R.id.product_detail_description_textView;
      TextView productDetailDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.product_detail_product_family_textView;
      TextView productDetailProductFamilyTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailProductFamilyTextView == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast fails if rootView is not a CoordinatorLayout.
      return new ActivityProductDetailBinding((CoordinatorLayout) rootView,
          activityProductDetailContainer, activityProductDetailPager,
          activityProductDetailProgressBar, activityProductDetailTabLayout,
          activityProductDetailToolbar, productDetailCodeTextView, productDetailDescriptionTextView,
          productDetailProductFamilyTextView);
    }
    // Only reached by a break, so id is the failed lookup, e.g.
    // product_detail_product_family_textView when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
