/*
 * Gives typed access to the two views of the spot_visit_list_button layout, a Button and a
 * FloatingActionButton under a LinearLayout root, found by bind after either inflate overload
 * creates the tree.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

/**
 * Instances exist only through bind, so both button fields are always non-null.
 */
public final class SpotVisitListButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button spotVisitListButton;

  @NonNull
  public final FloatingActionButton spotVisitListQrFab;

  private SpotVisitListButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button spotVisitListButton,
      @NonNull FloatingActionButton spotVisitListQrFab) {
    this.rootView = rootView;
    this.spotVisitListButton = spotVisitListButton;
    this.spotVisitListQrFab = spotVisitListQrFab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotVisitListButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotVisitListButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; the root is added to it below, and only
    // if attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.spot_visit_list_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotVisitListButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The button is checked before the FAB, so if both are missing the exception names
    // spot_visit_list_button.
    missingId: {
      id = R.id.spot_visit_list_button;
      Button spotVisitListButton = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListButton == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_qr_fab;
      FloatingActionButton spotVisitListQrFab = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListQrFab == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for a root of any other type.
      return new SpotVisitListButtonBinding((LinearLayout) rootView, spotVisitListButton,
          spotVisitListQrFab);
    }
    // The id left over from the failed step becomes a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
