/*
 * Wraps the activity_delivery layout, exposing its LinearLayout root, a FrameLayout and a Toolbar
 * as non-null fields. Both inflate overloads lead to bind, which looks up the two child views by
 * id. bind constructs the binding only when both are present, otherwise throwing with the missing
 * id's name.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activityDeliveryContainer;

  @NonNull
  public final Toolbar activityDeliveryToolbar;

  /**
   * Private; bind calls it only after both lookups succeed.
   */
  private ActivityDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityDeliveryContainer, @NonNull Toolbar activityDeliveryToolbar) {
    this.rootView = rootView;
    this.activityDeliveryContainer = activityDeliveryContainer;
    this.activityDeliveryToolbar = activityDeliveryToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; when attachToParent is true
    // the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both views are missing, the container is checked first, so its id is the one reported.
      id = R.id.activity_delivery_container;
      FrameLayout activityDeliveryContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryContainer == null) {
        break missingId;
      }

      id = R.id.activity_delivery_toolbar;
      Toolbar activityDeliveryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryToolbar == null) {
        break missingId;
      }

      // Cast throws ClassCastException unless rootView is a LinearLayout.
      return new ActivityDeliveryBinding((LinearLayout) rootView, activityDeliveryContainer,
          activityDeliveryToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
