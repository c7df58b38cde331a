/*
 * Binds the finish_mission_slide layout, whose root is a RelativeLayout, to one button and one
 * image view. Both inflate overloads end in bind, which finds the two views by id, throws for the
 * first one that is missing, and otherwise returns an immutable binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FinishMissionSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button finishMissionSlideButton;

  @NonNull
  public final ImageView finishMissionSlideImage;

  private FinishMissionSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button finishMissionSlideButton, @NonNull ImageView finishMissionSlideImage) {
    this.rootView = rootView;
    this.finishMissionSlideButton = finishMissionSlideButton;
    this.finishMissionSlideImage = finishMissionSlideImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FinishMissionSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FinishMissionSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so the RelativeLayout root is returned and can be cast in
    // bind.
    View root = inflater.inflate(R.layout.finish_mission_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FinishMissionSlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The button is checked before the image, so when both views are missing the error names the
    // button's id.
    missingId: {
      id = R.id.finish_mission_slide_button;
      Button finishMissionSlideButton = ViewBindings.findChildViewById(rootView, id);
      if (finishMissionSlideButton == null) {
        break missingId;
      }

      id = R.id.finish_mission_slide_image;
      ImageView finishMissionSlideImage = ViewBindings.findChildViewById(rootView, id);
      if (finishMissionSlideImage == null) {
        break missingId;
      }

      // Only reached with both views found; a root of another type throws ClassCastException at
      // this cast.
      return new FinishMissionSlideBinding((RelativeLayout) rootView, finishMissionSlideButton,
          finishMissionSlideImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException that includes the resource name, not as
    // a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
