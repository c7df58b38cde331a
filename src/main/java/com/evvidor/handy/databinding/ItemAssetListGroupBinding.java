/*
 * Binds the item_asset_list_group layout, a LinearLayout root holding a title and a total
 * TextView, to typed fields. inflate builds the tree and hands its root to bind, which finds both
 * children by ID and throws a NullPointerException naming the first one that is absent.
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

public final class ItemAssetListGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView total;

  private ItemAssetListGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView total) {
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
  public static ItemAssetListGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent to supply its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssetListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here; attaching is done explicitly below so
    // bind gets the item root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_asset_list_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssetListGroupBinding bind(@NonNull View rootView) {
    int id;
    // title is checked before total, so if both are missing the error names title.
    missingId: {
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

      // The cast requires a LinearLayout at the top of the layout; another root type throws
      // ClassCastException here, after both children were found.
      return new ItemAssetListGroupBinding((LinearLayout) rootView, title, total);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
