/*
 * Binds the item_zone_customer_menu layout, rooted in a FrameLayout, to a check box, an icon, two
 * text labels and a RelativeLayout named viewForeground. inflate creates the tree and passes the
 * root to bind; bind looks up the five children by ID in a fixed order, throws with the resource
 * name of the first one absent, and otherwise builds the binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ItemZoneCustomerMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Backed by R.id.row_check; each field is the camel-case form of its snake_case layout ID.
   */
  @NonNull
  public final CheckBox rowCheck;

  @NonNull
  public final ImageView rowIcon;

  @NonNull
  public final TextView rowSubtitle;

  @NonNull
  public final TextView rowTitle;

  /**
   * A RelativeLayout child of the FrameLayout root, found by ID rather than being the root.
   */
  @NonNull
  public final RelativeLayout viewForeground;

  private ItemZoneCustomerMenuBinding(@NonNull FrameLayout rootView, @NonNull CheckBox rowCheck,
      @NonNull ImageView rowIcon, @NonNull TextView rowSubtitle, @NonNull TextView rowTitle,
      @NonNull RelativeLayout viewForeground) {
    this.rootView = rootView;
    this.rowCheck = rowCheck;
    this.rowIcon = rowIcon;
    this.rowSubtitle = rowSubtitle;
    this.rowTitle = rowTitle;
    this.viewForeground = viewForeground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZoneCustomerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZoneCustomerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the item root that bind needs; a true attachToParent
    // then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_zone_customer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZoneCustomerMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go row_check, row_icon, row_subtitle, row_title, viewForeground; the first null
    // leaves the block with id still set to that lookup.
    missingId: {
      id = R.id.row_check;
      CheckBox rowCheck = ViewBindings.findChildViewById(rootView, id);
      if (rowCheck == null) {
        break missingId;
      }

      id = R.id.row_icon;
      ImageView rowIcon = ViewBindings.findChildViewById(rootView, id);
      if (rowIcon == null) {
        break missingId;
      }

      id = R.id.row_subtitle;
      TextView rowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtitle == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // The same viewForeground ID also appears in the map filter binding; here it is looked up
      // only inside this item's root.
      id = R.id.viewForeground;
      RelativeLayout viewForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewForeground == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a FrameLayout root and
      // throws ClassCastException for any other type.
      return new ItemZoneCustomerMenuBinding((FrameLayout) rootView, rowCheck, rowIcon, rowSubtitle,
          rowTitle, viewForeground);
    }
    // For example, a layout without row_title leaves id at R.id.row_title, so the message carries
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
