/*
 * Binds the views of the delivery photos layout to typed fields. `inflate` creates the view tree
 * and passes it to `bind`. `bind` looks up each required child by id, then either builds the
 * binding or throws, naming the first id it could not find. The instance holds only view
 * references, so a caller keeps one per inflated tree and reads its fields and `getRoot`.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityDeliveryPhotosBinding implements ViewBinding {
  /**
   * Top view of the inflated tree. `bind` casts the supplied root to `LinearLayout`, so a layout
   * with any other root type fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDeliveryPhotosEmptyView;

  @NonNull
  public final RecyclerView activityDeliveryPhotosRecycler;

  @NonNull
  public final Toolbar activityDeliveryPhotosToolbar;

  /**
   * Private, so a binding exists only through `bind`, after all three lookups have returned a
   * view.
   */
  private ActivityDeliveryPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDeliveryPhotosEmptyView,
      @NonNull RecyclerView activityDeliveryPhotosRecycler,
      @NonNull Toolbar activityDeliveryPhotosToolbar) {
    this.rootView = rootView;
    this.activityDeliveryPhotosEmptyView = activityDeliveryPhotosEmptyView;
    this.activityDeliveryPhotosRecycler = activityDeliveryPhotosRecycler;
    this.activityDeliveryPhotosToolbar = activityDeliveryPhotosToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, so attaching happens only below
    // and only when asked. When `attachToParent` is true, `parent` must not be null.
    View root = inflater.inflate(R.layout.activity_delivery_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryPhotosBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activity_delivery_photos_empty_view;
      TextView activityDeliveryPhotosEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryPhotosEmptyView == null) {
        break missingId;
      }

      id = R.id.activity_delivery_photos_recycler;
      RecyclerView activityDeliveryPhotosRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryPhotosRecycler == null) {
        break missingId;
      }

      id = R.id.activity_delivery_photos_toolbar;
      Toolbar activityDeliveryPhotosToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryPhotosToolbar == null) {
        break missingId;
      }

      // All three lookups succeeded, so every field is non-null, as its annotation states.
      return new ActivityDeliveryPhotosBinding((LinearLayout) rootView,
          activityDeliveryPhotosEmptyView, activityDeliveryPhotosRecycler,
          activityDeliveryPhotosToolbar);
    }
    // Here `id` still holds the id of the lookup that returned null. For example, if the empty
    // view and the recycler were found but the toolbar was not, it holds the toolbar's id.
    // `getResourceName` turns that id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
