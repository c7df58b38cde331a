/*
 * Wraps the activity_customers layout, exposing its RelativeLayout root and eight views as
 * non-null public fields. The eight are a floating action button, a ListView, a LinearLayout, a
 * TextView, a SearchView, a Toolbar, an ExpandableListView and a FrameLayout. Control flows from
 * either inflate overload into bind, which resolves each id in turn. bind then either constructs
 * the binding or throws, naming the first id not found. Nothing is cached between calls: each bind
 * call repeats all eight lookups and returns a new instance.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityCustomersBinding implements ViewBinding {
  /**
   * Root returned by getRoot; its RelativeLayout type is fixed by the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton activityCustomersAddFab;

  @NonNull
  public final ListView activityCustomersListView;

  @NonNull
  public final LinearLayout activityCustomersListViewLayout;

  @NonNull
  public final TextView activityCustomersSearchQueryText;

  @NonNull
  public final SearchView activityCustomersSearchView;

  @NonNull
  public final Toolbar activityCustomersToolbar;

  @NonNull
  public final ExpandableListView customerCategories;

  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Private and reached only from bind once all eight lookups have succeeded, so no field is ever
   * null.
   */
  private ActivityCustomersBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton activityCustomersAddFab,
      @NonNull ListView activityCustomersListView,
      @NonNull LinearLayout activityCustomersListViewLayout,
      @NonNull TextView activityCustomersSearchQueryText,
      @NonNull SearchView activityCustomersSearchView, @NonNull Toolbar activityCustomersToolbar,
      @NonNull ExpandableListView customerCategories, @NonNull FrameLayout mainContainer) {
    this.rootView = rootView;
    this.activityCustomersAddFab = activityCustomersAddFab;
    this.activityCustomersListView = activityCustomersListView;
    this.activityCustomersListViewLayout = activityCustomersListViewLayout;
    this.activityCustomersSearchQueryText = activityCustomersSearchQueryText;
    this.activityCustomersSearchView = activityCustomersSearchView;
    this.activityCustomersToolbar = activityCustomersToolbar;
    this.customerCategories = customerCategories;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller is left to place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent, which bind
    // needs as the search root; the parent still provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_customers, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for error reporting: if both the search view and main_container are
      // missing, the exception names activity_customers_searchView, since it is checked first.
      id = R.id.activity_customers_add_fab;
      FloatingActionButton activityCustomersAddFab = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersAddFab == null) {
        break missingId;
      }

      id = R.id.activity_customers_list_view;
      ListView activityCustomersListView = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersListView == null) {
        break missingId;
      }

      id = R.id.activity_customers_list_view_layout;
      LinearLayout activityCustomersListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersListViewLayout == null) {
        break missingId;
      }

      id = R.id.activity_customers_search_query_text;
      TextView activityCustomersSearchQueryText = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersSearchQueryText == null) {
        break missingId;
      }

      id = R.id.activity_customers_searchView;
      SearchView activityCustomersSearchView = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersSearchView == null) {
        break missingId;
      }

      id = R.id.activity_customers_toolbar;
      Toolbar activityCustomersToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomersToolbar == null) {
        break missingId;
      }

      id = R.id.customerCategories;
      ExpandableListView customerCategories = ViewBindings.findChildViewById(rootView, id);
      if (customerCategories == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // Cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ActivityCustomersBinding((RelativeLayout) rootView, activityCustomersAddFab,
          activityCustomersListView, activityCustomersListViewLayout,
          activityCustomersSearchQueryText, activityCustomersSearchView, activityCustomersToolbar,
          customerCategories, mainContainer);
    }
    // Turns the id of the failed lookup into its resource name so the exception says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
