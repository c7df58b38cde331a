/*
 * Binds the list_view_row_item layout, a RelativeLayout root with two TextViews. inflate builds
 * the layout and hands its root to bind, which finds textViewItem_list and then textView_list and
 * throws naming the first absent id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ListViewRowItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by the same R.id constants that ListDeliveryViewRowItemBinding uses for its two
   * TextViews, so both bindings find their text under identical ids, each within its own root.
   */
  @NonNull
  public final TextView textViewItemList;

  @NonNull
  public final TextView textViewList;

  private ListViewRowItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewItemList, @NonNull TextView textViewList) {
    this.rootView = rootView;
    this.textViewItemList = textViewItemList;
    this.textViewList = textViewList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so the returned value is the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.list_view_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewRowItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // If neither TextView exists, the exception names textViewItem_list, because it is checked
      // first.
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

      // The RelativeLayout cast assumes the layout root's type; another root type throws
      // ClassCastException here.
      return new ListViewRowItemBinding((RelativeLayout) rootView, textViewItemList, textViewList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
