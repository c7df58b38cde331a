/*
 * Binds the item_delivery_pending_list_child layout, rooted in a RelativeLayout, to fields for a
 * guideline, an icon and three text labels. inflate creates the tree and passes the root to bind;
 * bind looks up each child by ID in a fixed order and either builds the binding or throws on the
 * first ID it cannot find. Every field is a final reference into the tree returned by getRoot.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ItemDeliveryPendingListChildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView iconDelivery;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDeliveryTitle;

  private ItemDeliveryPendingListChildBinding(@NonNull RelativeLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView iconDelivery, @NonNull TextView tvBalance,
      @NonNull TextView tvDate, @NonNull TextView tvDeliveryTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.iconDelivery = iconDelivery;
    this.tvBalance = tvBalance;
    this.tvDate = tvDate;
    this.tvDeliveryTitle = tvDeliveryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryPendingListChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to supply its layout parameters; the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryPendingListChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the item root itself, which bind needs; a true
    // attachToParent then adds it to parent, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.item_delivery_pending_list_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryPendingListChildBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and lands on the exception code, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iconDelivery;
      ImageView iconDelivery = ViewBindings.findChildViewById(rootView, id);
      if (iconDelivery == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDeliveryTitle;
      TextView tvDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTitle == null) {
        break missingId;
      }

      // The root is cast only after all five lookups, so a missing child is reported before a
      // wrong root type would be.
      return new ItemDeliveryPendingListChildBinding((RelativeLayout) rootView, guideline,
          iconDelivery, tvBalance, tvDate, tvDeliveryTitle);
    }
    // For example, a layout without tvDate leaves id set to R.id.tvDate, and the message ends with
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
