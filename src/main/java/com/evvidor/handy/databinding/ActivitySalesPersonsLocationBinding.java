/*
 * Wraps the activity_sales_persons_location layout, whose root is a DrawerLayout holding an
 * empty-state text, a ListView drawer and a ProgressBar. inflate builds the tree and hands it to
 * bind. bind takes the drawer layout from the root itself, looks up the three children, and throws
 * a NullPointerException naming the first absent id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivitySalesPersonsLocationBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the cast root once for each of the
   * two.
   */
  @NonNull
  public final DrawerLayout activitySalesPersonsLocationDrawerLayout;

  @NonNull
  public final TextView activitySalesPersonsLocationEmptyView;

  @NonNull
  public final ListView activitySalesPersonsLocationLeftDrawer;

  @NonNull
  public final ProgressBar activitySalesPersonsLocationLoadingWheel;

  private ActivitySalesPersonsLocationBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout activitySalesPersonsLocationDrawerLayout,
      @NonNull TextView activitySalesPersonsLocationEmptyView,
      @NonNull ListView activitySalesPersonsLocationLeftDrawer,
      @NonNull ProgressBar activitySalesPersonsLocationLoadingWheel) {
    this.rootView = rootView;
    this.activitySalesPersonsLocationDrawerLayout = activitySalesPersonsLocationDrawerLayout;
    this.activitySalesPersonsLocationEmptyView = activitySalesPersonsLocationEmptyView;
    this.activitySalesPersonsLocationLeftDrawer = activitySalesPersonsLocationLeftDrawer;
    this.activitySalesPersonsLocationLoadingWheel = activitySalesPersonsLocationLoadingWheel;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesPersonsLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, since addView on a null parent throws
   * before bind runs.
   */
  @NonNull
  public static ActivitySalesPersonsLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sales_persons_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesPersonsLocationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The drawer layout is the root itself, so it is cast rather than looked up and gets no null
      // check. A root of any other class throws a ClassCastException here, before id is assigned
      // or any child is searched.
      DrawerLayout activitySalesPersonsLocationDrawerLayout = (DrawerLayout) rootView;

      // The empty view is checked first, then the drawer list, then the loading wheel, and the
      // first null ends the block with its id.
      id = R.id.activity_sales_persons_location_empty_view;
      TextView activitySalesPersonsLocationEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationEmptyView == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_left_drawer;
      ListView activitySalesPersonsLocationLeftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationLeftDrawer == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_loading_wheel;
      ProgressBar activitySalesPersonsLocationLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationLoadingWheel == null) {
        break missingId;
      }

      return new ActivitySalesPersonsLocationBinding((DrawerLayout) rootView,
          activitySalesPersonsLocationDrawerLayout, activitySalesPersonsLocationEmptyView,
          activitySalesPersonsLocationLeftDrawer, activitySalesPersonsLocationLoadingWheel);
    }
    // Reached only after a break, so id is one of the three child ids and never the root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
