/*
 * Gives typed access to the views of the add-earned-spot screen: a comments field, an expiration
 * date row, a photo area with a loading indicator and placeholder, a toolbar, and a scrolling
 * container. The inflate overloads create R.layout.activity_add_earned_spot and pass its root to
 * bind. bind resolves ten required children by id in turn and records the current id, so a missing
 * view aborts with its resource name. The fields are final references held for as long as the
 * binding lives. getRoot exposes the top CoordinatorLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityAddEarnedSpotBinding implements ViewBinding {
  /**
   * This is declared as CoordinatorLayout because bind casts the inflated root to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityAddEarnedSpotCommentsEdit;

  @NonNull
  public final LinearLayout activityAddEarnedSpotExpirationDateLayout;

  @NonNull
  public final TextView activityAddEarnedSpotExpirationDateText;

  @NonNull
  public final ImageView activityAddEarnedSpotPhotoImage;

  @NonNull
  public final ProgressBar activityAddEarnedSpotPhotoImageLoadingWheel;

  @NonNull
  public final FrameLayout activityAddEarnedSpotPhotoLayout;

  /**
   * This is typed as the Material FloatingActionButton, so the layout's placeholder icon must be
   * that class or a subclass; otherwise assigning the lookup result throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton activityAddEarnedSpotPlaceholderIcon;

  @NonNull
  public final RelativeLayout activityAddEarnedSpotPlaceholderLayout;

  @NonNull
  public final Toolbar activityAddEarnedSpotToolbar;

  /**
   * This is found by the id activity_product_detail_container within this layout's tree and is
   * typed as a NestedScrollView.
   */
  @NonNull
  public final NestedScrollView activityProductDetailContainer;

  private ActivityAddEarnedSpotBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityAddEarnedSpotCommentsEdit,
      @NonNull LinearLayout activityAddEarnedSpotExpirationDateLayout,
      @NonNull TextView activityAddEarnedSpotExpirationDateText,
      @NonNull ImageView activityAddEarnedSpotPhotoImage,
      @NonNull ProgressBar activityAddEarnedSpotPhotoImageLoadingWheel,
      @NonNull FrameLayout activityAddEarnedSpotPhotoLayout,
      @NonNull FloatingActionButton activityAddEarnedSpotPlaceholderIcon,
      @NonNull RelativeLayout activityAddEarnedSpotPlaceholderLayout,
      @NonNull Toolbar activityAddEarnedSpotToolbar,
      @NonNull NestedScrollView activityProductDetailContainer) {
    this.rootView = rootView;
    this.activityAddEarnedSpotCommentsEdit = activityAddEarnedSpotCommentsEdit;
    this.activityAddEarnedSpotExpirationDateLayout = activityAddEarnedSpotExpirationDateLayout;
    this.activityAddEarnedSpotExpirationDateText = activityAddEarnedSpotExpirationDateText;
    this.activityAddEarnedSpotPhotoImage = activityAddEarnedSpotPhotoImage;
    this.activityAddEarnedSpotPhotoImageLoadingWheel = activityAddEarnedSpotPhotoImageLoadingWheel;
    this.activityAddEarnedSpotPhotoLayout = activityAddEarnedSpotPhotoLayout;
    this.activityAddEarnedSpotPlaceholderIcon = activityAddEarnedSpotPlaceholderIcon;
    this.activityAddEarnedSpotPlaceholderLayout = activityAddEarnedSpotPlaceholderLayout;
    this.activityAddEarnedSpotToolbar = activityAddEarnedSpotToolbar;
    this.activityProductDetailContainer = activityProductDetailContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddEarnedSpotBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout parameters declared on the inflated root are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEarnedSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout parameters
    // from the parent and return the new root itself for bind. The explicit addView then attaches
    // it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_earned_spot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddEarnedSpotBinding bind(@NonNull View rootView) {
    int id;
    // ViewBindings.findChildViewById searches the views beneath rootView, not rootView itself. A
    // null result breaks to the error path while id still holds the lookup that failed.
    missingId: {
      id = R.id.activity_add_earned_spot_comments_edit;
      EditText activityAddEarnedSpotCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_expiration_date_layout;
      LinearLayout activityAddEarnedSpotExpirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotExpirationDateLayout == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_expiration_date_text;
      TextView activityAddEarnedSpotExpirationDateText = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotExpirationDateText == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_photo_image;
      ImageView activityAddEarnedSpotPhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotPhotoImage == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_photo_image_loading_wheel;
      ProgressBar activityAddEarnedSpotPhotoImageLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotPhotoImageLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_photo_layout;
      FrameLayout activityAddEarnedSpotPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotPhotoLayout == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_placeholder_icon;
      FloatingActionButton activityAddEarnedSpotPlaceholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotPlaceholderIcon == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_placeholder_layout;
      RelativeLayout activityAddEarnedSpotPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.activity_add_earned_spot_toolbar;
      Toolbar activityAddEarnedSpotToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityAddEarnedSpotToolbar == null) {
        break missingId;
      }

      id = R.id.activity_product_detail_container;
      NestedScrollView activityProductDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityProductDetailContainer == null) {
        break missingId;
      }

      // All ten children were found at this point. The cast requires the layout's top element to
      // be a CoordinatorLayout.
      return new ActivityAddEarnedSpotBinding((CoordinatorLayout) rootView,
          activityAddEarnedSpotCommentsEdit, activityAddEarnedSpotExpirationDateLayout,
          activityAddEarnedSpotExpirationDateText, activityAddEarnedSpotPhotoImage,
          activityAddEarnedSpotPhotoImageLoadingWheel, activityAddEarnedSpotPhotoLayout,
          activityAddEarnedSpotPlaceholderIcon, activityAddEarnedSpotPlaceholderLayout,
          activityAddEarnedSpotToolbar, activityProductDetailContainer);
    }
    // This is only reached through a break, so id belongs to the first missing child and the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
