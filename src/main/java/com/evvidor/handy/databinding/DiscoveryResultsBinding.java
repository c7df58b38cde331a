/*
 * Binds the discovery_results layout, whose root is a LinearLayout, to a toolbar, a list, a
 * progress bar and a text view. Two of the ids come from the platform's android.R rather than the
 * app's own R, but bind searches for them the same way as the others. It checks the four ids in
 * order and builds the binding only when every view is present. Otherwise it throws, naming the
 * first id it could not find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DiscoveryResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the AndroidX Toolbar, so a platform Toolbar under this id would fail with a
   * ClassCastException in bind.
   */
  @NonNull
  public final Toolbar activitySignatureToolbar;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final ProgressBar progressBarForBlueTooth;

  private DiscoveryResultsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activitySignatureToolbar, @NonNull TextView empty, @NonNull ListView list,
      @NonNull ProgressBar progressBarForBlueTooth) {
    this.rootView = rootView;
    this.activitySignatureToolbar = activitySignatureToolbar;
    this.empty = empty;
    this.list = list;
    this.progressBarForBlueTooth = progressBarForBlueTooth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, not the parent passed in.
    View root = inflater.inflate(R.layout.discovery_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryResultsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block is left early with id holding the lookup that failed; it is left normally only
    // through the return.
    missingId: {
      id = R.id.activity_signature_toolbar;
      Toolbar activitySignatureToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureToolbar == null) {
        break missingId;
      }

      // A platform id, so the layout must declare the view with the android id namespace for this
      // lookup to find it.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // Also a platform id; typed as ListView, so a differently typed view under this id throws
      // ClassCastException at the assignment.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressBarForBlueTooth;
      ProgressBar progressBarForBlueTooth = ViewBindings.findChildViewById(rootView, id);
      if (progressBarForBlueTooth == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a LinearLayout for the cast.
      return new DiscoveryResultsBinding((LinearLayout) rootView, activitySignatureToolbar, empty,
          list, progressBarForBlueTooth);
    }
    // For the platform ids the resource name is in the android:id/list form; for instance, a
    // missing list view gives the message "Missing required view with ID: android:id/list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
