/*
 * Binds the views of the item_asset_list_child layout, whose root is a ConstraintLayout, to typed
 * fields so callers reach its labels, image and guidelines without repeated lookups. The inflate
 * methods create the view tree and pass its root to bind, which finds each required child by ID
 * and hands all of them to the private constructor. Each field is final and points into the one
 * tree returned by getRoot.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ItemAssetListChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root and passes it both as the root and as
   * this field, so it is not a separate child.
   */
  @NonNull
  public final ConstraintLayout assetParent;

  @NonNull
  public final TextView btnVerified;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineFinal;

  @NonNull
  public final ImageView imgAsset;

  @NonNull
  public final TextView tvAssigned;

  @NonNull
  public final TextView tvAssignedDated;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvIsProductived;

  @NonNull
  public final TextView tvMissing;

  @NonNull
  public final TextView tvProductivity;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final TextView tvVerified;

  @NonNull
  public final TextView tvVisitDated;

  /**
   * Private, so instances come only from bind, which has found every argument in the tree before
   * any field is set.
   */
  private ItemAssetListChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout assetParent, @NonNull TextView btnVerified,
      @NonNull Guideline guideline, @NonNull Guideline guidelineFinal, @NonNull ImageView imgAsset,
      @NonNull TextView tvAssigned, @NonNull TextView tvAssignedDated,
      @NonNull TextView tvDescription, @NonNull TextView tvIsProductived,
      @NonNull TextView tvMissing, @NonNull TextView tvProductivity, @NonNull TextView tvSerialNumber,
      @NonNull TextView tvVerified, @NonNull TextView tvVisitDated) {
    this.rootView = rootView;
    this.assetParent = assetParent;
    this.btnVerified = btnVerified;
    this.guideline = guideline;
    this.guidelineFinal = guidelineFinal;
    this.imgAsset = imgAsset;
    this.tvAssigned = tvAssigned;
    this.tvAssignedDated = tvAssignedDated;
    this.tvDescription = tvDescription;
    this.tvIsProductived = tvIsProductived;
    this.tvMissing = tvMissing;
    this.tvProductivity = tvProductivity;
    this.tvSerialNumber = tvSerialNumber;
    this.tvVerified = tvVerified;
    this.tvVisitDated = tvVisitDated;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container and the caller must add getRoot to one itself.
   */
  @NonNull
  public static ItemAssetListChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent needs a non-null parent, since the root is added to it right
   * after inflation.
   */
  @NonNull
  public static ItemAssetListChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a given parent supply the root's layout
    // parameters, and it returns the item root itself; attaching is done separately below so bind
    // always receives that root and not the parent.
    View root = inflater.inflate(R.layout.item_asset_list_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as its root is a ConstraintLayout and it
   * contains every required ID; otherwise it throws.
   */
  @NonNull
  public static ItemAssetListChildBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so when a lookup fails the code after the labeled
    // block knows which view was missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view message.
      ConstraintLayout assetParent = (ConstraintLayout) rootView;

      id = R.id.btnVerified;
      // Each lookup is checked in turn and the first null leaves the block; if both btnVerified
      // and tvMissing were absent, only btnVerified would be reported.
      TextView btnVerified = ViewBindings.findChildViewById(rootView, id);
      if (btnVerified == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guidelineFinal;
      Guideline guidelineFinal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFinal == null) {
        break missingId;
      }

      id = R.id.imgAsset;
      ImageView imgAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgAsset == null) {
        break missingId;
      }

      id = R.id.tvAssigned;
      TextView tvAssigned = ViewBindings.findChildViewById(rootView, id);
      if (tvAssigned == null) {
        break missingId;
      }

      id = R.id.tvAssignedDated;
      TextView tvAssignedDated = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedDated == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvIsProductived;
      TextView tvIsProductived = ViewBindings.findChildViewById(rootView, id);
      if (tvIsProductived == null) {
        break missingId;
      }

      id = R.id.tvMissing;
      TextView tvMissing = ViewBindings.findChildViewById(rootView, id);
      if (tvMissing == null) {
        break missingId;
      }

      id = R.id.tvProductivity;
      TextView tvProductivity = ViewBindings.findChildViewById(rootView, id);
      if (tvProductivity == null) {
        break missingId;
      }

      id = R.id.tvSerialNumber;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.tvVerified;
      TextView tvVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvVerified == null) {
        break missingId;
      }

      id = R.id.tvVisitDated;
      TextView tvVisitDated = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitDated == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups found a view.
      return new ItemAssetListChildBinding((ConstraintLayout) rootView, assetParent, btnVerified,
          guideline, guidelineFinal, imgAsset, tvAssigned, tvAssignedDated, tvDescription,
          tvIsProductived, tvMissing, tvProductivity, tvSerialNumber, tvVerified, tvVisitDated);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/name, so the
    // exception message names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
