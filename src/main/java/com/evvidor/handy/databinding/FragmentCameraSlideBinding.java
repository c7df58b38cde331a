/*
 * Gives typed access to the eleven child views of the camera slide layout, whose root is a
 * RelativeLayout. Either inflate overload builds the layout and passes its root to bind. bind
 * looks up every child id in a fixed order and calls the private constructor only when all of them
 * are found. Because bind is the only route to an instance, a returned binding has every field
 * set. A layout that lacks any of these ids makes bind throw instead of returning a partial
 * binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class FragmentCameraSlideBinding implements ViewBinding {
  /**
   * Holds the same view that was handed to bind, cast to RelativeLayout, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The floating action button and the plain View in the next field are found under two different
   * ids, so they are separate views.
   */
  @NonNull
  public final FloatingActionButton fragmentCameraSlideButton;

  @NonNull
  public final View fragmentCameraSlideButtonView;

  @NonNull
  public final TextView fragmentCameraSlideDescription;

  @NonNull
  public final ImageView fragmentCameraSlideImage;

  @NonNull
  public final RelativeLayout fragmentCameraSlideImageLayout;

  /**
   * The loading wheel and the placeholder image sit beside the main image, and this class only
   * exposes them. Showing or hiding them is left entirely to the caller.
   */
  @NonNull
  public final ProgressBar fragmentCameraSlideImageLoadingWheel;

  @NonNull
  public final ImageView fragmentCameraSlideImagePlaceholder;

  @NonNull
  public final TextView fragmentCameraSlideIndex;

  @NonNull
  public final TextView fragmentCameraSlideMandatoryText;

  @NonNull
  public final TextView fragmentCameraSlideTitle;

  @NonNull
  public final RelativeLayout fragmentCameraSlideTitleLayout;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * argument against null. The constructor itself stores the arguments without checking them
   * again.
   */
  private FragmentCameraSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fragmentCameraSlideButton,
      @NonNull View fragmentCameraSlideButtonView, @NonNull TextView fragmentCameraSlideDescription,
      @NonNull ImageView fragmentCameraSlideImage,
      @NonNull RelativeLayout fragmentCameraSlideImageLayout,
      @NonNull ProgressBar fragmentCameraSlideImageLoadingWheel,
      @NonNull ImageView fragmentCameraSlideImagePlaceholder,
      @NonNull TextView fragmentCameraSlideIndex,
      @NonNull TextView fragmentCameraSlideMandatoryText, @NonNull TextView fragmentCameraSlideTitle,
      @NonNull RelativeLayout fragmentCameraSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentCameraSlideButton = fragmentCameraSlideButton;
    this.fragmentCameraSlideButtonView = fragmentCameraSlideButtonView;
    this.fragmentCameraSlideDescription = fragmentCameraSlideDescription;
    this.fragmentCameraSlideImage = fragmentCameraSlideImage;
    this.fragmentCameraSlideImageLayout = fragmentCameraSlideImageLayout;
    this.fragmentCameraSlideImageLoadingWheel = fragmentCameraSlideImageLoadingWheel;
    this.fragmentCameraSlideImagePlaceholder = fragmentCameraSlideImagePlaceholder;
    this.fragmentCameraSlideIndex = fragmentCameraSlideIndex;
    this.fragmentCameraSlideMandatoryText = fragmentCameraSlideMandatoryText;
    this.fragmentCameraSlideTitle = fragmentCameraSlideTitle;
    this.fragmentCameraSlideTitleLayout = fragmentCameraSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored field rather than looking the view up again, so repeated calls give back
    // the same view.
    return rootView;
  }

  @NonNull
  public static FragmentCameraSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToRoot is
    // hard-coded to false, so the inflater returns the new root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_camera_slide, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing id throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCameraSlideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that was
      // not found. For example, if the description view is absent, id holds
      // R.id.fragment_camera_slide_description when control leaves the block.
      id = R.id.fragment_camera_slide_button;
      FloatingActionButton fragmentCameraSlideButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideButton == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_button_view;
      View fragmentCameraSlideButtonView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideButtonView == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_description;
      TextView fragmentCameraSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_image;
      ImageView fragmentCameraSlideImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_image_layout;
      RelativeLayout fragmentCameraSlideImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideImageLayout == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_image_loading_wheel;
      ProgressBar fragmentCameraSlideImageLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideImageLoadingWheel == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_image_placeholder;
      ImageView fragmentCameraSlideImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_index;
      TextView fragmentCameraSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_mandatory_text;
      TextView fragmentCameraSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_title;
      TextView fragmentCameraSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_camera_slide_title_layout;
      RelativeLayout fragmentCameraSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraSlideTitleLayout == null) {
        break missingId;
      }

      // This line is reached only when all eleven lookups succeeded. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentCameraSlideBinding((RelativeLayout) rootView, fragmentCameraSlideButton,
          fragmentCameraSlideButtonView, fragmentCameraSlideDescription, fragmentCameraSlideImage,
          fragmentCameraSlideImageLayout, fragmentCameraSlideImageLoadingWheel,
          fragmentCameraSlideImagePlaceholder, fragmentCameraSlideIndex,
          fragmentCameraSlideMandatoryText, fragmentCameraSlideTitle, fragmentCameraSlideTitleLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable. It throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
