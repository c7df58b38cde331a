/*
 * Binds the item_return_reason_list layout, whose root is itself a single TextView, so there are
 * no child lookups. bind checks the root for null, casts it and stores it both as the root and as
 * returnReasonTextViewItem.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class ItemReturnReasonListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, not a child found by ID.
   */
  @NonNull
  public final TextView returnReasonTextViewItem;

  private ItemReturnReasonListBinding(@NonNull TextView rootView,
      @NonNull TextView returnReasonTextViewItem) {
    this.rootView = rootView;
    this.returnReasonTextViewItem = returnReasonTextViewItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReturnReasonListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the TextView root detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReturnReasonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the TextView itself; a true attachToParent adds it to
    // parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_return_reason_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReturnReasonListBinding bind(@NonNull View rootView) {
    // This explicit check replaces the per-ID lookups of other bindings, giving a
    // NullPointerException with the message rootView instead of a failure inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView returnReasonTextViewItem = (TextView) rootView;

    return new ItemReturnReasonListBinding((TextView) rootView, returnReasonTextViewItem);
  }
}
