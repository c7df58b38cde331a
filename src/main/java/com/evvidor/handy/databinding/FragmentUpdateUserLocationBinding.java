/*
 * Wraps the fragment_update_user_location layout, exposing its button and a FrameLayout child,
 * both under a FrameLayout root. inflate builds the tree and passes it to bind, which finds the
 * two children by id in order and only then constructs the binding, so both fields are non-null
 * for any instance; a missing id ends in a NullPointerException that names it.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentUpdateUserLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button fragmentUpdateUserLocationButton;

  /**
   * Exposed as a plain FrameLayout; this class adds nothing to it.
   */
  @NonNull
  public final FrameLayout fragmentUpdateUserLocationMap;

  private FragmentUpdateUserLocationBinding(@NonNull FrameLayout rootView,
      @NonNull Button fragmentUpdateUserLocationButton,
      @NonNull FrameLayout fragmentUpdateUserLocationMap) {
    this.rootView = rootView;
    this.fragmentUpdateUserLocationButton = fragmentUpdateUserLocationButton;
    this.fragmentUpdateUserLocationMap = fragmentUpdateUserLocationMap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateUserLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateUserLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done on the next lines, and
    // addView throws if attachToParent is true while the parent is null.
    View root = inflater.inflate(R.layout.fragment_update_user_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateUserLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If the button lookup fails, id still holds the button's id and the second lookup is never
    // tried.
    missingId: {
      id = R.id.fragment_update_user_location_button;
      Button fragmentUpdateUserLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUpdateUserLocationButton == null) {
        break missingId;
      }

      id = R.id.fragment_update_user_location_map;
      FrameLayout fragmentUpdateUserLocationMap = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUpdateUserLocationMap == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a root that is not a FrameLayout fails with
      // ClassCastException only when both children exist.
      return new FragmentUpdateUserLocationBinding((FrameLayout) rootView,
          fragmentUpdateUserLocationButton, fragmentUpdateUserLocationMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
