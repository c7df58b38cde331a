/*
 * Inflates or wraps the camera capture layout, whose root is a LinearLayout, and exposes its
 * comment field, toolbar and picture thumbnail as final fields. bind looks the three ids up in
 * that order and throws a NullPointerException naming the first one not found, so only a complete
 * binding is ever returned.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;
import com.evvidor.handy.views.ResizableImageView;

public final class ActivityCameraCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityCameraCaptureComment;

  @NonNull
  public final Toolbar activityCameraCaptureToolbar;

  /**
   * Typed as ResizableImageView, so the view at this id must be of that class; another type there
   * fails when bind assigns the lookup result, with ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  public final ResizableImageView pictureThumbnail;

  private ActivityCameraCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityCameraCaptureComment, @NonNull Toolbar activityCameraCaptureToolbar,
      @NonNull ResizableImageView pictureThumbnail) {
    this.rootView = rootView;
    this.activityCameraCaptureComment = activityCameraCaptureComment;
    this.activityCameraCaptureToolbar = activityCameraCaptureToolbar;
    this.pictureThumbnail = pictureThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; addView does when attachToParent is true, which then needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id tracks the lookup in progress, so if the comment field is found but the toolbar is not, the
   * break leaves id as R.id.activity_camera_capture_toolbar and the thumbnail is never searched.
   */
  @NonNull
  public static ActivityCameraCaptureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activity_camera_capture_comment;
      EditText activityCameraCaptureComment = ViewBindings.findChildViewById(rootView, id);
      if (activityCameraCaptureComment == null) {
        break missingId;
      }

      id = R.id.activity_camera_capture_toolbar;
      Toolbar activityCameraCaptureToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCameraCaptureToolbar == null) {
        break missingId;
      }

      id = R.id.picture_thumbnail;
      ResizableImageView pictureThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pictureThumbnail == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ActivityCameraCaptureBinding((LinearLayout) rootView, activityCameraCaptureComment,
          activityCameraCaptureToolbar, pictureThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
