/*
 * Binds the item_delivery_pending_list_group layout, a LinearLayout root with a title and a total
 * TextView, to typed fields. inflate produces the tree and passes its root to bind, which locates
 * both children by ID and either returns the binding or throws a NullPointerException naming the
 * first missing ID.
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

public final class ItemDeliveryPendingListGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView total;

  private ItemDeliveryPendingListGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title, @NonNull TextView total) {
    this.rootView = rootView;
    this.title = title;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryPendingListGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryPendingListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the item root for bind; attaching to parent happens
    // only on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_delivery_pending_list_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryPendingListGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run title first, then total; the first one that returns null decides which ID the
      // error reports.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new ItemDeliveryPendingListGroupBinding((LinearLayout) rootView, title, total);
    }
    // Reached only after a break, so id is the one lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
