/*
 * Wraps the activity_customer_photos layout: a LinearLayout root with a TextView, a RecyclerView,
 * a Toolbar and a ProgressBar exposed as non-null public fields. The inflate overloads inflate the
 * layout and hand its root to bind. bind resolves the four views by id and builds the instance
 * only if all are found. Otherwise it throws with the missing id's resource name.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityCustomerPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityCustomerPhotosEmptyView;

  @NonNull
  public final RecyclerView activityCustomerPhotosRecycler;

  @NonNull
  public final Toolbar activityCustomerPhotosToolbar;

  @NonNull
  public final ProgressBar fragmentTimeLineLoadingWheel;

  /**
   * Called only from bind, after every lookup has returned non-null.
   */
  private ActivityCustomerPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityCustomerPhotosEmptyView,
      @NonNull RecyclerView activityCustomerPhotosRecycler,
      @NonNull Toolbar activityCustomerPhotosToolbar,
      @NonNull ProgressBar fragmentTimeLineLoadingWheel) {
    this.rootView = rootView;
    this.activityCustomerPhotosEmptyView = activityCustomerPhotosEmptyView;
    this.activityCustomerPhotosRecycler = activityCustomerPhotosRecycler;
    this.activityCustomerPhotosToolbar = activityCustomerPhotosToolbar;
    this.fragmentTimeLineLoadingWheel = fragmentTimeLineLoadingWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies LayoutParams here; attachToRoot is false so the layout
    // root itself comes back, and attaching happens below when asked, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_customer_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerPhotosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in this order; if both the recycler and toolbar are missing, the message names
      // activity_customer_photos_recycler because that lookup fails first.
      id = R.id.activity_customer_photos_empty_view;
      TextView activityCustomerPhotosEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerPhotosEmptyView == null) {
        break missingId;
      }

      id = R.id.activity_customer_photos_recycler;
      RecyclerView activityCustomerPhotosRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerPhotosRecycler == null) {
        break missingId;
      }

      id = R.id.activity_customer_photos_toolbar;
      Toolbar activityCustomerPhotosToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerPhotosToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_loading_wheel;
      ProgressBar fragmentTimeLineLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineLoadingWheel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityCustomerPhotosBinding((LinearLayout) rootView,
          activityCustomerPhotosEmptyView, activityCustomerPhotosRecycler,
          activityCustomerPhotosToolbar, fragmentTimeLineLoadingWheel);
    }
    // id holds the failed lookup's value, so the thrown message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
