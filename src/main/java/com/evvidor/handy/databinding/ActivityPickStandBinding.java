/*
 * Binds the frame layout, RecyclerView, SearchView and Toolbar of the activity_pick_stand layout
 * to final fields under a CoordinatorLayout root. Inflation goes through inflate, which passes the
 * new root to bind. bind looks up each view by id and throws at the first that is absent, so every
 * field of an instance is non-null.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityPickStandBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout activityPickStandFrameLayout;

  @NonNull
  public final RecyclerView activityPickStandRecycler;

  @NonNull
  public final SearchView activityPickStandSearchView;

  @NonNull
  public final Toolbar activityPickStandToolbar;

  private ActivityPickStandBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout activityPickStandFrameLayout,
      @NonNull RecyclerView activityPickStandRecycler,
      @NonNull SearchView activityPickStandSearchView, @NonNull Toolbar activityPickStandToolbar) {
    this.rootView = rootView;
    this.activityPickStandFrameLayout = activityPickStandFrameLayout;
    this.activityPickStandRecycler = activityPickStandRecycler;
    this.activityPickStandSearchView = activityPickStandSearchView;
    this.activityPickStandToolbar = activityPickStandToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent and leaves it unattached.
   */
  @NonNull
  public static ActivityPickStandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickStandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout's own root, which bind needs;
    // attaching, if asked for, is done next by hand.
    View root = inflater.inflate(R.layout.activity_pick_stand, parent, false);
    // Only valid with a non-null parent; a null one makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickStandBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Views are checked in this order, so the first absent one in the list is the one reported.
      id = R.id.activity_pick_stand_frameLayout;
      FrameLayout activityPickStandFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityPickStandFrameLayout == null) {
        break missingId;
      }

      id = R.id.activity_pick_stand_recycler;
      RecyclerView activityPickStandRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityPickStandRecycler == null) {
        break missingId;
      }

      id = R.id.activity_pick_stand_searchView;
      // SearchView here is the androidx.appcompat class, and the Toolbar below is too; a platform
      // SearchView under this id would fail the assignment with ClassCastException.
      SearchView activityPickStandSearchView = ViewBindings.findChildViewById(rootView, id);
      if (activityPickStandSearchView == null) {
        break missingId;
      }

      id = R.id.activity_pick_stand_toolbar;
      Toolbar activityPickStandToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityPickStandToolbar == null) {
        break missingId;
      }

      // The cast requires rootView to be a CoordinatorLayout.
      return new ActivityPickStandBinding((CoordinatorLayout) rootView,
          activityPickStandFrameLayout, activityPickStandRecycler, activityPickStandSearchView,
          activityPickStandToolbar);
    }
    // Reached only by break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
