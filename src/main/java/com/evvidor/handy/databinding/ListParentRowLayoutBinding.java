/*
 * Binds the list_parent_row_layout layout, a FrameLayout root with a single title TextView.
 * inflate builds the layout and hands its root to bind, which looks up
 * list_parent_row_layout_title and throws a NullPointerException naming that id when it is
 * missing.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ListParentRowLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView listParentRowLayoutTitle;

  private ListParentRowLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView listParentRowLayoutTitle) {
    this.rootView = rootView;
    this.listParentRowLayoutTitle = listParentRowLayoutTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListParentRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListParentRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachment keeps the returned view as the layout root rather than the
    // parent; when attachment is requested, addView does it just after.
    View root = inflater.inflate(R.layout.list_parent_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListParentRowLayoutBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_parent_row_layout_title;
      TextView listParentRowLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (listParentRowLayoutTitle == null) {
        break missingId;
      }

      return new ListParentRowLayoutBinding((FrameLayout) rootView, listParentRowLayoutTitle);
    }
    // With only one lookup, reaching this line always means list_parent_row_layout_title was
    // missing; getResourceName turns the int id into a "package:type/entry" string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
