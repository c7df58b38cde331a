/*
 * Binds the info_window_delivery layout, whose root is a LinearLayout, to five typed child views:
 * four TextViews and a nested LinearLayout. Callers inflate the layout or pass an existing view to
 * bind. bind checks the ids comments, deliveryCode, infoLayout, scheduleDate and title in that
 * order and returns an immutable holder, or throws on the first id it cannot find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class InfoWindowDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView comments;

  @NonNull
  public final TextView deliveryCode;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView scheduleDate;

  @NonNull
  public final TextView title;

  /**
   * Private; reached only from bind, with every view already resolved to non-null.
   */
  private InfoWindowDeliveryBinding(@NonNull LinearLayout rootView, @NonNull TextView comments,
      @NonNull TextView deliveryCode, @NonNull LinearLayout infoLayout,
      @NonNull TextView scheduleDate, @NonNull TextView title) {
    this.rootView = rootView;
    this.comments = comments;
    this.deliveryCode = deliveryCode;
    this.infoLayout = infoLayout;
    this.scheduleDate = scheduleDate;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoWindowDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoWindowDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching, if asked, is done by addView below and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.info_window_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoWindowDeliveryBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.comments;
      TextView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.deliveryCode;
      TextView deliveryCode = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCode == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.scheduleDate;
      TextView scheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDate == null) {
        break missingId;
      }

      // title is checked last, so if both comments and title are missing, the exception names only
      // comments.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after all five
      // lookups pass.
      return new InfoWindowDeliveryBinding((LinearLayout) rootView, comments, deliveryCode,
          infoLayout, scheduleDate, title);
    }
    // Runs only after a break, with id still holding the last id tried, which is the one that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
