/*
 * Binds R.layout.activity_inventory. inflate loads it, and bind finds four children by id: a
 * TextView, an ExpandableListView, a Toolbar and a FloatingActionButton. bind stops at the first
 * one that is absent and throws with its resource name. The fifth field, inventoryWhole, is not
 * looked up at all but is the root view itself, so it and rootView refer to the same
 * RelativeLayout. The private constructor stores all of them as final fields.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityInventoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityInventoryCustomerDescription;

  @NonNull
  public final ExpandableListView activityInventoryExpandableListView;

  @NonNull
  public final Toolbar activityInventoryToolbar;

  @NonNull
  public final FloatingActionButton inventoryScanFab;

  /**
   * Same object as rootView and getRoot(). It needs no null check because bind takes it straight
   * from its argument.
   */
  @NonNull
  public final RelativeLayout inventoryWhole;

  private ActivityInventoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityInventoryCustomerDescription,
      @NonNull ExpandableListView activityInventoryExpandableListView,
      @NonNull Toolbar activityInventoryToolbar, @NonNull FloatingActionButton inventoryScanFab,
      @NonNull RelativeLayout inventoryWhole) {
    this.rootView = rootView;
    this.activityInventoryCustomerDescription = activityInventoryCustomerDescription;
    this.activityInventoryExpandableListView = activityInventoryExpandableListView;
    this.activityInventoryToolbar = activityInventoryToolbar;
    this.inventoryScanFab = inventoryScanFab;
    this.inventoryWhole = inventoryWhole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the returned view is the layout root that bind expects.
    // Attaching to the parent, when asked, is done by addView.
    View root = inflater.inflate(R.layout.activity_inventory, parent, false);
    // Requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInventoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_inventory_customer_description;
      TextView activityInventoryCustomerDescription = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryCustomerDescription == null) {
        break missingId;
      }

      id = R.id.activity_inventory_expandable_list_view;
      ExpandableListView activityInventoryExpandableListView = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryExpandableListView == null) {
        break missingId;
      }

      id = R.id.activity_inventory_toolbar;
      Toolbar activityInventoryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryToolbar == null) {
        break missingId;
      }

      id = R.id.inventory_scan_fab;
      FloatingActionButton inventoryScanFab = ViewBindings.findChildViewById(rootView, id);
      if (inventoryScanFab == null) {
        break missingId;
      }

      // This cast and the one below apply to the same view, so a root that is not a RelativeLayout
      // throws ClassCastException here first.
      RelativeLayout inventoryWhole = (RelativeLayout) rootView;

      return new ActivityInventoryBinding((RelativeLayout) rootView,
          activityInventoryCustomerDescription, activityInventoryExpandableListView,
          activityInventoryToolbar, inventoryScanFab, inventoryWhole);
    }
    // Reached only by a break, with id naming the first of the four checked views that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
