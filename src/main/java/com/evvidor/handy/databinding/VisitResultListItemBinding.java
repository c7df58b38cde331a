/*
 * Binds the visit_result_list_item layout, exposing its form icon and result image views and its
 * result name text view as typed fields. Both inflate overloads build the tree and call bind. bind
 * checks every required child in order and either returns a binding or throws naming the first id
 * it could not find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class VisitResultListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView visitResultListItemFormIcon;

  @NonNull
  public final ImageView visitResultListItemResultImage;

  @NonNull
  public final TextView visitResultListItemResultName;

  /**
   * Private so that each instance comes from bind with all three views already resolved and
   * non-null.
   */
  private VisitResultListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView visitResultListItemFormIcon,
      @NonNull ImageView visitResultListItemResultImage,
      @NonNull TextView visitResultListItemResultName) {
    this.rootView = rootView;
    this.visitResultListItemFormIcon = visitResultListItemFormIcon;
    this.visitResultListItemResultImage = visitResultListItemResultImage;
    this.visitResultListItemResultName = visitResultListItemResultName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitResultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisitResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation; the parent argument here only supplies
    // layout params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.visit_result_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitResultListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order is form icon, result image, result name; if both images are missing, only the form
    // icon id appears in the exception.
    missingId: {
      id = R.id.visit_result_list_item_form_icon;
      ImageView visitResultListItemFormIcon = ViewBindings.findChildViewById(rootView, id);
      if (visitResultListItemFormIcon == null) {
        break missingId;
      }

      id = R.id.visit_result_list_item_result_image;
      ImageView visitResultListItemResultImage = ViewBindings.findChildViewById(rootView, id);
      if (visitResultListItemResultImage == null) {
        break missingId;
      }

      id = R.id.visit_result_list_item_result_name;
      TextView visitResultListItemResultName = ViewBindings.findChildViewById(rootView, id);
      if (visitResultListItemResultName == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout or this cast throws ClassCastException.
      return new VisitResultListItemBinding((LinearLayout) rootView, visitResultListItemFormIcon,
          visitResultListItemResultImage, visitResultListItemResultName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
