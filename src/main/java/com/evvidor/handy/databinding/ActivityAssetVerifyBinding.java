/*
 * Inflates or wraps the asset verification layout and exposes twelve of its views as final fields,
 * including the status radio group and four radio buttons as separate fields so each can be read
 * or set directly. Both inflate overloads finish in bind, which looks up every id in field order
 * under the root and returns an object only if all twelve are present; otherwise it throws a
 * NullPointerException naming the first missing id. The root view must be a ConstraintLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityAssetVerifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout activityFormLayout;

  @NonNull
  public final Toolbar assetVerifyToolbar;

  @NonNull
  public final EditText etDetail;

  @NonNull
  public final ImageView iVPicture;

  /**
   * Each radio button is a required view of its own: dropping any one from the layout makes bind
   * throw even though rgStatus is still found.
   */
  @NonNull
  public final RadioButton rbLost;

  @NonNull
  public final RadioButton rbOk;

  @NonNull
  public final RadioButton rbUnReviewed;

  @NonNull
  public final RadioButton rbWaste;

  @NonNull
  public final RadioGroup rgStatus;

  @NonNull
  public final TextView tvAssetDescription;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTakePicture;

  /**
   * Reached only from bind, after each argument has been checked non-null, which is what keeps the
   * NonNull fields true.
   */
  private ActivityAssetVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout activityFormLayout, @NonNull Toolbar assetVerifyToolbar,
      @NonNull EditText etDetail, @NonNull ImageView iVPicture, @NonNull RadioButton rbLost,
      @NonNull RadioButton rbOk, @NonNull RadioButton rbUnReviewed, @NonNull RadioButton rbWaste,
      @NonNull RadioGroup rgStatus, @NonNull TextView tvAssetDescription,
      @NonNull TextView tvStatus, @NonNull TextView tvTakePicture) {
    this.rootView = rootView;
    this.activityFormLayout = activityFormLayout;
    this.assetVerifyToolbar = assetVerifyToolbar;
    this.etDetail = etDetail;
    this.iVPicture = iVPicture;
    this.rbLost = rbLost;
    this.rbOk = rbOk;
    this.rbUnReviewed = rbUnReviewed;
    this.rbWaste = rbWaste;
    this.rgStatus = rgStatus;
    this.tvAssetDescription = tvAssetDescription;
    this.tvStatus = tvStatus;
    this.tvTakePicture = tvTakePicture;
  }

  /**
   * Returns the same view bind received; all twelve fields are views found under it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater and attaching with addView keeps the return value equal to the
   * layout's own root even when it joins parent; a true attachToParent with a null parent fails at
   * addView with a NullPointerException.
   */
  @NonNull
  public static ActivityAssetVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_asset_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetVerifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks here while id still holds that lookup's id. Example: with rbOk
    // missing, rbLost passes, id is set to R.id.rbOk, the lookup returns null, and the throw
    // reports rbOk while rbUnReviewed onwards are never searched.
    missingId: {
      id = R.id.activity_form_layout;
      LinearLayout activityFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFormLayout == null) {
        break missingId;
      }

      id = R.id.asset_verify_toolbar;
      Toolbar assetVerifyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (assetVerifyToolbar == null) {
        break missingId;
      }

      id = R.id.etDetail;
      EditText etDetail = ViewBindings.findChildViewById(rootView, id);
      if (etDetail == null) {
        break missingId;
      }

      id = R.id.iVPicture;
      ImageView iVPicture = ViewBindings.findChildViewById(rootView, id);
      if (iVPicture == null) {
        break missingId;
      }

      id = R.id.rbLost;
      RadioButton rbLost = ViewBindings.findChildViewById(rootView, id);
      if (rbLost == null) {
        break missingId;
      }

      id = R.id.rbOk;
      RadioButton rbOk = ViewBindings.findChildViewById(rootView, id);
      if (rbOk == null) {
        break missingId;
      }

      id = R.id.rbUnReviewed;
      RadioButton rbUnReviewed = ViewBindings.findChildViewById(rootView, id);
      if (rbUnReviewed == null) {
        break missingId;
      }

      id = R.id.rbWaste;
      RadioButton rbWaste = ViewBindings.findChildViewById(rootView, id);
      if (rbWaste == null) {
        break missingId;
      }

      id = R.id.rgStatus;
      RadioGroup rgStatus = ViewBindings.findChildViewById(rootView, id);
      if (rgStatus == null) {
        break missingId;
      }

      id = R.id.tvAssetDescription;
      TextView tvAssetDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetDescription == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTakePicture;
      TextView tvTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePicture == null) {
        break missingId;
      }

      // Reached only when all twelve lookups are non-null; the cast to ConstraintLayout fails with
      // ClassCastException for any other root type.
      return new ActivityAssetVerifyBinding((ConstraintLayout) rootView, activityFormLayout,
          assetVerifyToolbar, etDetail, iVPicture, rbLost, rbOk, rbUnReviewed, rbWaste, rgStatus,
          tvAssetDescription, tvStatus, tvTakePicture);
    }
    // getResourceName turns the int id into its package:type/entry name so the message identifies
    // the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
