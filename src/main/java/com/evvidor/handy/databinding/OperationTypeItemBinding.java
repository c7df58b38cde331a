/*
 * Binds the operation_type_item layout: a LinearLayout root with a name TextView and a description
 * TextView. inflate builds the view tree and hands the root to bind. bind finds the description
 * and then the name by id, and constructs the binding only if both exist; otherwise it throws a
 * NullPointerException naming the missing one.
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

public final class OperationTypeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView operationTypeItemDescriptionText;

  @NonNull
  public final TextView operationTypeItemNameText;

  /**
   * Both view parameters are TextViews, so swapping description and name at a call site would
   * compile and bind each field to the other view.
   */
  private OperationTypeItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView operationTypeItemDescriptionText,
      @NonNull TextView operationTypeItemNameText) {
    this.rootView = rootView;
    this.operationTypeItemDescriptionText = operationTypeItemDescriptionText;
    this.operationTypeItemNameText = operationTypeItemNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the LinearLayout root; when attachToParent is
    // true, addView adds that root to the parent afterwards.
    View root = inflater.inflate(R.layout.operation_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationTypeItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The description is checked before the name, so a layout missing both reports
      // operation_type_item_description_text.
      id = R.id.operation_type_item_description_text;
      TextView operationTypeItemDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (operationTypeItemDescriptionText == null) {
        break missingId;
      }

      id = R.id.operation_type_item_name_text;
      TextView operationTypeItemNameText = ViewBindings.findChildViewById(rootView, id);
      if (operationTypeItemNameText == null) {
        break missingId;
      }

      return new OperationTypeItemBinding((LinearLayout) rootView, operationTypeItemDescriptionText,
          operationTypeItemNameText);
    }
    // id still holds the constant of the lookup that failed, and getResourceName turns it into a
    // readable "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
