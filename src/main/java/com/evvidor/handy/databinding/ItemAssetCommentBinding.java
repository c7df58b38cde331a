/*
 * Binds the item_asset_comment layout, whose root is a RelativeLayout, to six typed views: a
 * Guideline, a CircleImageView and four TextViews. Inflation goes through inflate, which hands the
 * new root to bind. bind resolves guideline, imgUser, tvDate, tvDetail, tvStatus and tvUser in
 * that order, then returns the holder or throws for the first one missing.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemAssetCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircleImageView imgUser;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUser;

  /**
   * Private and unchecked; bind supplies all six views after confirming each is non-null.
   */
  private ItemAssetCommentBinding(@NonNull RelativeLayout rootView, @NonNull Guideline guideline,
      @NonNull CircleImageView imgUser, @NonNull TextView tvDate, @NonNull TextView tvDetail,
      @NonNull TextView tvStatus, @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgUser = imgUser;
    this.tvDate = tvDate;
    this.tvDetail = tvDetail;
    this.tvStatus = tvStatus;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssetCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssetCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_asset_comment, parent, false);
    // When true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssetCommentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // The Guideline is looked up like any other view, so it too must exist under rootView with
      // this id or bind fails.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The variable's CircleImageView type makes the cast happen here; a plain ImageView with
      // this id would throw ClassCastException instead of the missing-view error.
      id = R.id.imgUser;
      CircleImageView imgUser = ViewBindings.findChildViewById(rootView, id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or the cast throws after every lookup has passed.
      return new ItemAssetCommentBinding((RelativeLayout) rootView, guideline, imgUser, tvDate,
          tvDetail, tvStatus, tvUser);
    }
    // Example: a layout lacking tvStatus passes the first four lookups and lands here with id
    // equal to R.id.tvStatus, so the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
