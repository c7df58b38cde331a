/*
 * Binds R.layout.activity_inventory_slide, whose RelativeLayout root holds a TextView, a
 * ProgressBar, an ImageView, a RecyclerView, an androidx SearchView and a Toolbar. inflate loads
 * the layout and passes its root to bind, which fetches the six views by id in a fixed order. The
 * binding is built only when every view is found; the first missing id is reported through a
 * NullPointerException.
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

public final class ActivityInventorySlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityInventoryEmptyViewText;

  @NonNull
  public final ProgressBar activityInventoryLoadingWheel;

  @NonNull
  public final ImageView activityInventoryOkButton;

  @NonNull
  public final RecyclerView activityInventoryRecyclerView;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView, and the view with
   * this id must be that class for bind's assignment to succeed.
   */
  @NonNull
  public final SearchView activityInventorySearchView;

  /**
   * Shares its id, activity_inventory_toolbar, with the toolbar field of ActivityInventoryBinding.
   * Each binding looks it up only inside its own layout.
   */
  @NonNull
  public final Toolbar activityInventoryToolbar;

  private ActivityInventorySlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityInventoryEmptyViewText,
      @NonNull ProgressBar activityInventoryLoadingWheel,
      @NonNull ImageView activityInventoryOkButton,
      @NonNull RecyclerView activityInventoryRecyclerView,
      @NonNull SearchView activityInventorySearchView,
      @NonNull Toolbar activityInventoryToolbar) {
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
  public static ActivityInventorySlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventorySlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root is the layout's own root view. When a parent is
    // given, it only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.activity_inventory_slide, parent, false);
    // Throws on a null parent, so true is valid only when a parent is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order. Example: with the search view and the toolbar both missing, id
   * stops at R.id.activity_inventory_searchView, and that name is reported.
   */
  @NonNull
  public static ActivityInventorySlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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
      SearchView activityInventorySearchView = ViewBindings.findChildViewById(rootView, id);
      if (activityInventorySearchView == null) {
        break missingId;
      }

      id = R.id.activity_inventory_toolbar;
      Toolbar activityInventoryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityInventoryToolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root must be a RelativeLayout for
      // the cast.
      return new ActivityInventorySlideBinding((RelativeLayout) rootView,
          activityInventoryEmptyViewText, activityInventoryLoadingWheel, activityInventoryOkButton,
          activityInventoryRecyclerView, activityInventorySearchView, activityInventoryToolbar);
    }
    // id still holds the value set just before the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
