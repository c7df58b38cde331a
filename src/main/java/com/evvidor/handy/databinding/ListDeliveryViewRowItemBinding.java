/*
 * Binds the list_delivery_view_row_item layout to typed references: a RelativeLayout root, a
 * nested RelativeLayout, one Button and two TextViews. Both inflate overloads build the layout and
 * pass its root to bind, which can also be called on a root inflated elsewhere. bind looks up the
 * four children by id in a fixed order and builds the object only when every lookup succeeds;
 * otherwise it throws, naming the first id it could not find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ListDeliveryViewRowItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final Button navegateDelivery;

  @NonNull
  public final TextView textViewItemList;

  @NonNull
  public final TextView textViewList;

  /**
   * Private, so only bind creates instances, and every argument has already passed a non-null
   * lookup.
   */
  private ListDeliveryViewRowItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemContainer, @NonNull Button navegateDelivery,
      @NonNull TextView textViewItemList, @NonNull TextView textViewList) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.navegateDelivery = navegateDelivery;
    this.textViewItemList = textViewItemList;
    this.textViewList = textViewList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDeliveryViewRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDeliveryViewRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, because attaching would make it return the
    // parent instead of the new root; when attachToParent is true, the root is added by hand so
    // that bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.list_delivery_view_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDeliveryViewRowItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.itemContainer;
      RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.navegateDelivery;
      Button navegateDelivery = ViewBindings.findChildViewById(rootView, id);
      if (navegateDelivery == null) {
        break missingId;
      }

      id = R.id.textViewItem_list;
      TextView textViewItemList = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemList == null) {
        break missingId;
      }

      id = R.id.textView_list;
      TextView textViewList = ViewBindings.findChildViewById(rootView, id);
      if (textViewList == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a RelativeLayout fails here
      // with ClassCastException rather than with the missing-view error.
      return new ListDeliveryViewRowItemBinding((RelativeLayout) rootView, itemContainer,
          navegateDelivery, textViewItemList, textViewList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
