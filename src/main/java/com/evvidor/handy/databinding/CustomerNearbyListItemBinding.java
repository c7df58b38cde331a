/*
 * Wraps the customer_nearby_list_item layout: a LinearLayout root holding an ImageView and two
 * TextViews that are found by id. tempoActivity is not searched for, because it is the root
 * itself, so it and getRoot return the same object. bind checks the three ids in order and throws
 * with the name of the first missing one; otherwise it builds the holder.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class CustomerNearbyListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView eyeIcon;

  @NonNull
  public final TextView rewardDialogListItemDescription;

  @NonNull
  public final TextView rewardDialogListItemName;

  /**
   * Same instance as rootView, set from a cast in bind.
   */
  @NonNull
  public final LinearLayout tempoActivity;

  private CustomerNearbyListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView eyeIcon, @NonNull TextView rewardDialogListItemDescription,
      @NonNull TextView rewardDialogListItemName, @NonNull LinearLayout tempoActivity) {
    this.rootView = rootView;
    this.eyeIcon = eyeIcon;
    this.rewardDialogListItemDescription = rewardDialogListItemDescription;
    this.rewardDialogListItemName = rewardDialogListItemName;
    this.tempoActivity = tempoActivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerNearbyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerNearbyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root, which bind needs. parent
    // supplies layout params and, when attachToParent is true, is also the container the root is
    // added to.
    View root = inflater.inflate(R.layout.customer_nearby_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerNearbyListItemBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checked first, so if both this view and a later one are absent, only eye_icon appears in
      // the error.
      id = R.id.eye_icon;
      ImageView eyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (eyeIcon == null) {
        break missingId;
      }

      id = R.id.reward_dialog_list_item_description;
      TextView rewardDialogListItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (rewardDialogListItemDescription == null) {
        break missingId;
      }

      id = R.id.reward_dialog_list_item_name;
      TextView rewardDialogListItemName = ViewBindings.findChildViewById(rootView, id);
      if (rewardDialogListItemName == null) {
        break missingId;
      }

      // Taken from the root by a cast with no id search, so it can never be the missing view. A
      // root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout tempoActivity = (LinearLayout) rootView;

      return new CustomerNearbyListItemBinding((LinearLayout) rootView, eyeIcon,
          rewardDialogListItemDescription, rewardDialogListItemName, tempoActivity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
