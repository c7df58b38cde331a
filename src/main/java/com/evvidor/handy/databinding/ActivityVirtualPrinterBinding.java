/*
 * Inflates the activity_virtual_printer layout, or binds an existing tree, and keeps its
 * LinearLayout root plus the one required Toolbar. inflate hands the tree to bind. bind throws a
 * NullPointerException naming the toolbar's id if that view is absent, and otherwise builds the
 * instance.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityVirtualPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar virtualPrinterToolbar;

  private ActivityVirtualPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar virtualPrinterToolbar) {
    this.rootView = rootView;
    this.virtualPrinterToolbar = virtualPrinterToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVirtualPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVirtualPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the root is added to parent only through the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_virtual_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVirtualPrinterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the block can only ever report virtual_printer_toolbar as the missing
    // id.
    missingId: {
      id = R.id.virtual_printer_toolbar;
      Toolbar virtualPrinterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (virtualPrinterToolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException once the toolbar
      // has been found.
      return new ActivityVirtualPrinterBinding((LinearLayout) rootView, virtualPrinterToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
