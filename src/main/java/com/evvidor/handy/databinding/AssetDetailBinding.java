/*
 * Binds the asset_detail layout to typed fields: inflate builds the view tree from
 * R.layout.asset_detail and hands it to bind, which looks up fourteen child views by ID and builds
 * the binding only if every one is found. Callers can also call bind directly on a view they
 * inflated themselves, as long as its root is a LinearLayout that holds all fourteen IDs. The
 * fields are final and set once in the private constructor, so a binding keeps referring to the
 * views it was built with.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class AssetDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnVerified;

  @NonNull
  public final RecyclerView rvListComments;

  @NonNull
  public final TextView tvAssetBarcode;

  @NonNull
  public final TextView tvAssetGoalProductivity;

  @NonNull
  public final TextView tvAssetInstallDate;

  @NonNull
  public final TextView tvAssetIsProductived;

  @NonNull
  public final TextView tvAssetLastTimeCheck;

  @NonNull
  public final TextView tvAssetModel;

  @NonNull
  public final TextView tvAssetSerial;

  @NonNull
  public final TextView tvAssigned;

  @NonNull
  public final TextView tvCommentTitle;

  @NonNull
  public final TextView tvEmptyComment;

  @NonNull
  public final TextView tvMissing;

  @NonNull
  public final TextView tvVerified;

  private AssetDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnVerified,
      @NonNull RecyclerView rvListComments, @NonNull TextView tvAssetBarcode,
      @NonNull TextView tvAssetGoalProductivity, @NonNull TextView tvAssetInstallDate,
      @NonNull TextView tvAssetIsProductived, @NonNull TextView tvAssetLastTimeCheck,
      @NonNull TextView tvAssetModel, @NonNull TextView tvAssetSerial, @NonNull TextView tvAssigned,
      @NonNull TextView tvCommentTitle, @NonNull TextView tvEmptyComment,
      @NonNull TextView tvMissing, @NonNull TextView tvVerified) {
    this.rootView = rootView;
    this.btnVerified = btnVerified;
    this.rvListComments = rvListComments;
    this.tvAssetBarcode = tvAssetBarcode;
    this.tvAssetGoalProductivity = tvAssetGoalProductivity;
    this.tvAssetInstallDate = tvAssetInstallDate;
    this.tvAssetIsProductived = tvAssetIsProductived;
    this.tvAssetLastTimeCheck = tvAssetLastTimeCheck;
    this.tvAssetModel = tvAssetModel;
    this.tvAssetSerial = tvAssetSerial;
    this.tvAssigned = tvAssigned;
    this.tvCommentTitle = tvCommentTitle;
    this.tvEmptyComment = tvEmptyComment;
    this.tvMissing = tvMissing;
    this.tvVerified = tvVerified;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.asset_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views go through bind as well, so they get the same missing-ID check as
    // views bound directly.
    return bind(root);
  }

  @NonNull
  public static AssetDetailBinding bind(@NonNull View rootView) {
    // id holds the ID of the most recent lookup, so when a lookup fails and the block is left, it
    // names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; the return inside
    // runs only when all fourteen lookups succeed. Lookups run in a fixed order, so with several
    // IDs absent the error names the first one: with btnVerified present and rvListComments
    // absent, the message names rvListComments.
    missingId: {
      id = R.id.btnVerified;
      TextView btnVerified = ViewBindings.findChildViewById(rootView, id);
      if (btnVerified == null) {
        break missingId;
      }

      id = R.id.rvListComments;
      RecyclerView rvListComments = ViewBindings.findChildViewById(rootView, id);
      if (rvListComments == null) {
        break missingId;
      }

      id = R.id.tv_asset_barcode;
      TextView tvAssetBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetBarcode == null) {
        break missingId;
      }

      id = R.id.tv_asset_goal_productivity;
      TextView tvAssetGoalProductivity = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetGoalProductivity == null) {
        break missingId;
      }

      id = R.id.tv_asset_install_date;
      TextView tvAssetInstallDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetInstallDate == null) {
        break missingId;
      }

      id = R.id.tv_asset_IsProductived;
      TextView tvAssetIsProductived = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetIsProductived == null) {
        break missingId;
      }

      id = R.id.tv_asset_last_time_check;
      TextView tvAssetLastTimeCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetLastTimeCheck == null) {
        break missingId;
      }

      id = R.id.tv_asset_model;
      TextView tvAssetModel = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetModel == null) {
        break missingId;
      }

      id = R.id.tv_asset_serial;
      TextView tvAssetSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetSerial == null) {
        break missingId;
      }

      id = R.id.tvAssigned;
      TextView tvAssigned = ViewBindings.findChildViewById(rootView, id);
      if (tvAssigned == null) {
        break missingId;
      }

      id = R.id.tvCommentTitle;
      TextView tvCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTitle == null) {
        break missingId;
      }

      id = R.id.tvEmptyComment;
      TextView tvEmptyComment = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyComment == null) {
        break missingId;
      }

      id = R.id.tvMissing;
      TextView tvMissing = ViewBindings.findChildViewById(rootView, id);
      if (tvMissing == null) {
        break missingId;
      }

      id = R.id.tvVerified;
      TextView tvVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvVerified == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException rather than the missing-ID error.
      return new AssetDetailBinding((LinearLayout) rootView, btnVerified, rvListComments,
          tvAssetBarcode, tvAssetGoalProductivity, tvAssetInstallDate, tvAssetIsProductived,
          tvAssetLastTimeCheck, tvAssetModel, tvAssetSerial, tvAssigned, tvCommentTitle,
          tvEmptyComment, tvMissing, tvVerified);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, never as a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
