/*
 * Inflates the activity_whole_image layout, or binds an existing tree, and holds its FrameLayout
 * root with two ImageViews, a PhotoView and a ProgressBar found by id. Both inflate overloads lead
 * into bind. bind checks the four ids in a fixed order and builds the instance only when all are
 * present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.evvidor.handy.R;

public final class ActivityWholeImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView wholeImageActivityBackButton;

  /**
   * A PhotoView from the chrisbanes photoview library, so the view under this id must be of that
   * type, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final PhotoView wholeImageActivityImage;

  @NonNull
  public final ProgressBar wholeImageActivityLoadingWheel;

  @NonNull
  public final ImageView wholeImageActivityShareButton;

  private ActivityWholeImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView wholeImageActivityBackButton,
      @NonNull PhotoView wholeImageActivityImage,
      @NonNull ProgressBar wholeImageActivityLoadingWheel,
      @NonNull ImageView wholeImageActivityShareButton) {
    this.rootView = rootView;
    this.wholeImageActivityBackButton = wholeImageActivityBackButton;
    this.wholeImageActivityImage = wholeImageActivityImage;
    this.wholeImageActivityLoadingWheel = wholeImageActivityLoadingWheel;
    this.wholeImageActivityShareButton = wholeImageActivityShareButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWholeImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWholeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params; the addView below
    // does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_whole_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding straight away makes a layout missing any of the four ids fail here.
    return bind(root);
  }

  @NonNull
  public static ActivityWholeImageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any failed lookup jumps past the return to the shared throw, with id still naming that view.
    missingId: {
      // Checked first: if the back button and the share button are both absent, only
      // whole_image_activity_back_button is reported.
      id = R.id.whole_image_activity_back_button;
      ImageView wholeImageActivityBackButton = ViewBindings.findChildViewById(rootView, id);
      if (wholeImageActivityBackButton == null) {
        break missingId;
      }

      id = R.id.whole_image_activity_image;
      PhotoView wholeImageActivityImage = ViewBindings.findChildViewById(rootView, id);
      if (wholeImageActivityImage == null) {
        break missingId;
      }

      id = R.id.whole_image_activity_loading_wheel;
      ProgressBar wholeImageActivityLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (wholeImageActivityLoadingWheel == null) {
        break missingId;
      }

      id = R.id.whole_image_activity_share_button;
      ImageView wholeImageActivityShareButton = ViewBindings.findChildViewById(rootView, id);
      if (wholeImageActivityShareButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws a ClassCastException here, after all
      // the lookups have passed.
      return new ActivityWholeImageBinding((FrameLayout) rootView, wholeImageActivityBackButton,
          wholeImageActivityImage, wholeImageActivityLoadingWheel, wholeImageActivityShareButton);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // com.evvidor.handy:id/whole_image_activity_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
