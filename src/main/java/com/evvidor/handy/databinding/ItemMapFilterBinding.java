/*
 * Binds the item_map_filter layout, whose root is a CardView, to two text labels and a
 * RelativeLayout named viewForeground. inflate creates the tree and hands the root to bind; bind
 * finds the three children by ID, stops at the first one missing and throws with its resource
 * name, or else builds the binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ItemMapFilterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Backed by the ID R.id.tv_filter_cant; field names here are the camel-case form of the
   * snake_case layout IDs.
   */
  @NonNull
  public final TextView tvFilterCant;

  @NonNull
  public final TextView tvFilterName;

  /**
   * A RelativeLayout inside the CardView root, found by ID like the text views rather than being
   * the root itself.
   */
  @NonNull
  public final RelativeLayout viewForeground;

  private ItemMapFilterBinding(@NonNull CardView rootView, @NonNull TextView tvFilterCant,
      @NonNull TextView tvFilterName, @NonNull RelativeLayout viewForeground) {
    this.rootView = rootView;
    this.tvFilterCant = tvFilterCant;
    this.tvFilterName = tvFilterName;
    this.viewForeground = viewForeground;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the call returns the CardView root, which bind needs; adding it to parent
    // is a separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_map_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapFilterBinding bind(@NonNull View rootView) {
    int id;
    // Order of lookups is name-independent: tv_filter_cant, then tv_filter_name, then
    // viewForeground, and the first null found is the one reported.
    missingId: {
      id = R.id.tv_filter_cant;
      TextView tvFilterCant = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCant == null) {
        break missingId;
      }

      id = R.id.tv_filter_name;
      TextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      id = R.id.viewForeground;
      RelativeLayout viewForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewForeground == null) {
        break missingId;
      }

      // The cast requires a CardView as the layout's root; another type throws ClassCastException
      // after all lookups succeeded.
      return new ItemMapFilterBinding((CardView) rootView, tvFilterCant, tvFilterName,
          viewForeground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
