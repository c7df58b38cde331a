/*
 * Binds the two text views of the stand_list_item layout, one for a code and one for a name, to
 * fields under a LinearLayout root; inflate builds the tree and bind checks both ids before
 * construction.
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

/**
 * Only bind constructs it, so both text fields are non-null for the binding's lifetime.
 */
public final class StandListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView standListItemCodeText;

  @NonNull
  public final TextView standListItemNameText;

  private StandListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView standListItemCodeText, @NonNull TextView standListItemNameText) {
    this.rootView = rootView;
    this.standListItemCodeText = standListItemCodeText;
    this.standListItemNameText = standListItemNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the root rather than the parent, because attachToRoot is false, is what lets bind
    // cast it to LinearLayout.
    View root = inflater.inflate(R.layout.stand_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The code text is searched first, so when both views are missing the message names
    // stand_list_item_code_text.
    missingId: {
      id = R.id.stand_list_item_code_text;
      TextView standListItemCodeText = ViewBindings.findChildViewById(rootView, id);
      if (standListItemCodeText == null) {
        break missingId;
      }

      id = R.id.stand_list_item_name_text;
      TextView standListItemNameText = ViewBindings.findChildViewById(rootView, id);
      if (standListItemNameText == null) {
        break missingId;
      }

      return new StandListItemBinding((LinearLayout) rootView, standListItemCodeText,
          standListItemNameText);
    }
    // The resource name lookup happens only on failure, keeping the success path to two searches
    // and a cast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
