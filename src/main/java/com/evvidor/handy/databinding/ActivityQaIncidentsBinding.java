/*
 * Ties the views of the activity_qa_incidents layout to typed fields so callers can reach them
 * without their own lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up eight descendants by id in a fixed order and passes them, with the root cast
 * to CoordinatorLayout, to the private constructor. A binding is returned only when every lookup
 * succeeds; otherwise bind throws and no binding exists. Each field refers into the one tree bind
 * received.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityQaIncidentsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as a CoordinatorLayout rather than
   * a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityQaIncidentsCommentsEdit;

  @NonNull
  public final ImageView activityQaIncidentsPhotoImage;

  @NonNull
  public final ProgressBar activityQaIncidentsPhotoImageLoadingWheel;

  @NonNull
  public final FrameLayout activityQaIncidentsPhotoLayout;

  /**
   * Declared as the Material FloatingActionButton, so the view at this id must be that class or a
   * subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton activityQaIncidentsPlaceholderIcon;

  @NonNull
  public final RelativeLayout activityQaIncidentsPlaceholderLayout;

  @NonNull
  public final TextView activityQaIncidentsProductNameText;

  @NonNull
  public final Toolbar activityQaIncidentsToolbar;

  /**
   * Private, so bind is the only way to get an instance, and each argument has already passed its
   * null check there; every public field is therefore non-null.
   */
  private ActivityQaIncidentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityQaIncidentsCommentsEdit,
      @NonNull ImageView activityQaIncidentsPhotoImage,
      @NonNull ProgressBar activityQaIncidentsPhotoImageLoadingWheel,
      @NonNull FrameLayout activityQaIncidentsPhotoLayout,
      @NonNull FloatingActionButton activityQaIncidentsPlaceholderIcon,
      @NonNull RelativeLayout activityQaIncidentsPlaceholderLayout,
      @NonNull TextView activityQaIncidentsProductNameText, @NonNull Toolbar activityQaIncidentsToolbar) {
    this.rootView = rootView;
    this.activityQaIncidentsCommentsEdit = activityQaIncidentsCommentsEdit;
    this.activityQaIncidentsPhotoImage = activityQaIncidentsPhotoImage;
    this.activityQaIncidentsPhotoImageLoadingWheel = activityQaIncidentsPhotoImageLoadingWheel;
    this.activityQaIncidentsPhotoLayout = activityQaIncidentsPhotoLayout;
    this.activityQaIncidentsPlaceholderIcon = activityQaIncidentsPlaceholderIcon;
    this.activityQaIncidentsPlaceholderLayout = activityQaIncidentsPlaceholderLayout;
    this.activityQaIncidentsProductNameText = activityQaIncidentsProductNameText;
    this.activityQaIncidentsToolbar = activityQaIncidentsToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent and
   * the caller must add getRoot() to a window or view itself.
   */
  @NonNull
  public static ActivityQaIncidentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQaIncidentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent only to build the root's layout
    // params; adding the root is left to the step below.
    View root = inflater.inflate(R.layout.activity_qa_incidents, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQaIncidentsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores id before its lookup, so a break leaves id naming the first view not found.
    // With both the photo image and the toolbar missing, only the photo image's id is reported.
    missingId: {
      id = R.id.activity_qa_incidents_comments_edit;
      EditText activityQaIncidentsCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_photo_image;
      ImageView activityQaIncidentsPhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsPhotoImage == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_photo_image_loading_wheel;
      ProgressBar activityQaIncidentsPhotoImageLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsPhotoImageLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_photo_layout;
      FrameLayout activityQaIncidentsPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsPhotoLayout == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_placeholder_icon;
      FloatingActionButton activityQaIncidentsPlaceholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsPlaceholderIcon == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_placeholder_layout;
      RelativeLayout activityQaIncidentsPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_product_name_text;
      TextView activityQaIncidentsProductNameText = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsProductNameText == null) {
        break missingId;
      }

      id = R.id.activity_qa_incidents_toolbar;
      Toolbar activityQaIncidentsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityQaIncidentsToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityQaIncidentsBinding((CoordinatorLayout) rootView,
          activityQaIncidentsCommentsEdit, activityQaIncidentsPhotoImage,
          activityQaIncidentsPhotoImageLoadingWheel, activityQaIncidentsPhotoLayout,
          activityQaIncidentsPlaceholderIcon, activityQaIncidentsPlaceholderLayout,
          activityQaIncidentsProductNameText, activityQaIncidentsToolbar);
    }
    // Reached only through a break, and getResourceName turns the numeric id into its full
    // package:type/entry name. The label and this local can share the name missingId because Java
    // keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
