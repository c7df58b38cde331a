/*
 * Binds the activity_qr_scan layout's toolbar and instructions text to typed fields under a
 * RelativeLayout root. inflate builds the tree and passes its root to bind. bind finds both views
 * by id and returns a binding only if both exist; otherwise it throws, naming the id that is
 * missing.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityQrScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar activityQrScanToolbar;

  @NonNull
  public final TextView activityScanInstructions;

  private ActivityQrScanBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar activityQrScanToolbar, @NonNull TextView activityScanInstructions) {
    this.rootView = rootView;
    this.activityQrScanToolbar = activityQrScanToolbar;
    this.activityScanInstructions = activityScanInstructions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the toolbar is found but activity_scan_instructions is not, id still holds
    // R.id.activity_scan_instructions at the break, so the message names that view.
    missingId: {
      id = R.id.activity_qr_scan_toolbar;
      Toolbar activityQrScanToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityQrScanToolbar == null) {
        break missingId;
      }

      id = R.id.activity_scan_instructions;
      TextView activityScanInstructions = ViewBindings.findChildViewById(rootView, id);
      if (activityScanInstructions == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ActivityQrScanBinding((RelativeLayout) rootView, activityQrScanToolbar,
          activityScanInstructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
