/*
 * Binds the earned_spot_list_item layout, whose root is a RelativeLayout, to two text views and an
 * image view. The inflate overloads build the tree without attaching it and pass it to bind; bind
 * looks up the three ids in order, throws on the first missing one, and otherwise builds the
 * binding. Nothing in the binding changes after that.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class EarnedSpotListItemBinding implements ViewBinding {
  /**
   * Private so that callers reach it only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView earnedSpotsListItemComments;

  @NonNull
  public final TextView earnedSpotsListItemExpirationDate;

  @NonNull
  public final ImageView earnedSpotsListItemImage;

  private EarnedSpotListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView earnedSpotsListItemComments,
      @NonNull TextView earnedSpotsListItemExpirationDate,
      @NonNull ImageView earnedSpotsListItemImage) {
    this.rootView = rootView;
    this.earnedSpotsListItemComments = earnedSpotsListItemComments;
    this.earnedSpotsListItemExpirationDate = earnedSpotsListItemExpirationDate;
    this.earnedSpotsListItemImage = earnedSpotsListItemImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EarnedSpotListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives the root no parent, so it carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EarnedSpotListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies layout params here; attaching is a separate step, done
    // only if attachToParent is true.
    View root = inflater.inflate(R.layout.earned_spot_list_item, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EarnedSpotListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block ends either at the return, or at a break that leaves id set to the id whose lookup
    // returned null.
    missingId: {
      id = R.id.earned_spots_list_item_comments;
      TextView earnedSpotsListItemComments = ViewBindings.findChildViewById(rootView, id);
      if (earnedSpotsListItemComments == null) {
        break missingId;
      }

      id = R.id.earned_spots_list_item_expiration_date;
      TextView earnedSpotsListItemExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (earnedSpotsListItemExpirationDate == null) {
        break missingId;
      }

      id = R.id.earned_spots_list_item_image;
      ImageView earnedSpotsListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (earnedSpotsListItemImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all three lookups have succeeded; another
      // root type throws ClassCastException.
      return new EarnedSpotListItemBinding((RelativeLayout) rootView, earnedSpotsListItemComments,
          earnedSpotsListItemExpirationDate, earnedSpotsListItemImage);
    }
    // Resolves the failing id to its name so the exception message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
