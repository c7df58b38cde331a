/*
 * Binds the asset-detail screen's views: a container, a ViewPager with a TabLayout, a progress
 * bar, a toolbar and a collapsing toolbar layout. inflate builds R.layout.activity_asset_detail
 * and hands the root to bind. bind checks six required ids in order and throws with the name of
 * the first one absent. The root must be a CoordinatorLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

public final class ActivityAssetDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout activityAssetDetailContainer;

  /**
   * The layout's pager element must be the androidx ViewPager class imported here, or the typed
   * lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final ViewPager activityAssetDetailPager;

  @NonNull
  public final ProgressBar activityAssetDetailProgressBar;

  @NonNull
  public final TabLayout activityAssetDetailTabLayout;

  @NonNull
  public final Toolbar activityAssetDetailToolbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  private ActivityAssetDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout activityAssetDetailContainer,
      @NonNull ViewPager activityAssetDetailPager,
      @NonNull ProgressBar activityAssetDetailProgressBar,
      @NonNull TabLayout activityAssetDetailTabLayout, @NonNull Toolbar activityAssetDetailToolbar,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout) {
    this.rootView = rootView;
    this.activityAssetDetailContainer = activityAssetDetailContainer;
    this.activityAssetDetailPager = activityAssetDetailPager;
    this.activityAssetDetailProgressBar = activityAssetDetailProgressBar;
    this.activityAssetDetailTabLayout = activityAssetDetailTabLayout;
    this.activityAssetDetailToolbar = activityAssetDetailToolbar;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates detached; the caller must place getRoot into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so bind receives the new root rather than the parent. addView then
    // attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_asset_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetDetailBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves it pointing at the view that was not
    // found. No further lookups run after that.
    missingId: {
      id = R.id.activity_asset_detail_container;
      FrameLayout activityAssetDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityAssetDetailContainer == null) {
        break missingId;
      }

      id = R.id.activity_asset_detail_pager;
      ViewPager activityAssetDetailPager = ViewBindings.findChildViewById(rootView, id);
      if (activityAssetDetailPager == null) {
        break missingId;
      }

      id = R.id.activity_asset_detail_progress_bar;
      ProgressBar activityAssetDetailProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activityAssetDetailProgressBar == null) {
        break missingId;
      }

      id = R.id.activity_asset_detail_tab_layout;
      TabLayout activityAssetDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityAssetDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.activity_asset_detail_toolbar;
      Toolbar activityAssetDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityAssetDetailToolbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. Casting the root assumes the layout's top
      // element is a CoordinatorLayout.
      return new ActivityAssetDetailBinding((CoordinatorLayout) rootView,
          activityAssetDetailContainer, activityAssetDetailPager, activityAssetDetailProgressBar,
          activityAssetDetailTabLayout, activityAssetDetailToolbar, collapsingToolbarLayout);
    }
    // This maps the numeric id to its resource name so the thrown message identifies which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
