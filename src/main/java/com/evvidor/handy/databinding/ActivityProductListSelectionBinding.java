/*
 * Binds six views of the activity_product_list_selection layout, among them a RecyclerView, a
 * SearchView and a ProgressBar, to final fields under a RelativeLayout root. The inflate methods
 * build the layout and hand its root to bind. bind checks each view by id in order and throws at
 * the first one absent, so every field of an instance is non-null. Field names follow the view
 * ids, which start with activity_inventory rather than the layout's name.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityProductListSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityInventoryEmptyViewText;

  @NonNull
  public final ProgressBar activityInventoryLoadingWheel;

  /**
   * Declared as ImageView, so the view under this id must be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView activityInventoryOkButton;

  @NonNull
  public final RecyclerView activityInventoryRecyclerView;

  @NonNull
  public final SearchView activityInventorySearchView;

  @NonNull
  public final Toolbar activityInventoryToolbar;

  /**
   * Private, so instances come only from bind once all six lookups have succeeded.
   */
  private ActivityProductListSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityInventoryEmptyViewText,
      @NonNull ProgressBar activityInventoryLoadingWheel,
      @NonNull ImageView activityInventoryOkButton,
      @NonNull RecyclerView activityInventoryRecyclerView,
      @NonNull SearchView activityInventorySearchView, @NonNull Toolbar activityInventoryToolbar) {
    this.rootView = rootView;
    this.activityInventoryEmptyViewText = activityInventoryEmptyViewText;
    this.activityInventoryLoadingWheel = activityInventoryLoadingWheel;
    this.activityInventoryOkButton = activityInventoryOkButton;
    this.activityInventoryRecyclerView = activityInventoryRecyclerView;
    this.activityInventorySearchView = activityInventorySearchView;
    this.activityInventoryToolbar = activityInventoryToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductListSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductListSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching is requested, since the inflater would then return the
    // parent instead of the new root.
    View root = inflater.inflate(R.layout.activity_product_list_selection, parent, false);
    // Requires a non-null parent in this case, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductListSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked first, so it is the one reported whenever it is missing, whatever else is also
      // absent.
      id = R.id.activity_inventory_empty_view_text;
      TextView activityInventoryEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryEmptyViewText == null) {
        break missingId;
      }

      id = R.id.activity_inventory_loading_wheel;
      ProgressBar activityInventoryLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_inventory_ok_button;
      ImageView activityInventoryOkButton = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryOkButton == null) {
        break missingId;
      }

      id = R.id.activity_inventory_recyclerView;
      RecyclerView activityInventoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.activity_inventory_searchView;
      // Bound to the androidx.appcompat SearchView, as is the Toolbar; a view of another class
      // under this id throws ClassCastException here.
      SearchView activityInventorySearchView = ViewBindings.findChildViewById(rootView, id);
      if (activityInventorySearchView == null) {
        break missingId;
      }

      id = R.id.activity_inventory_toolbar;
      Toolbar activityInventoryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryToolbar == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityProductListSelectionBinding((RelativeLayout) rootView,
          activityInventoryEmptyViewText, activityInventoryLoadingWheel, activityInventoryOkButton,
          activityInventoryRecyclerView, activityInventorySearchView, activityInventoryToolbar);
    }
    // id is the failed lookup, so the message names that view, e.g. one ending in
    // id/activity_inventory_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
