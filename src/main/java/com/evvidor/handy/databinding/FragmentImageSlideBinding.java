/*
 * Gives callers typed access to the eight child views of the fragment_image_slide layout and to
 * its RelativeLayout root. The inflate overloads create the view tree and pass its root to bind;
 * bind can also be called on a tree inflated elsewhere. Lookups run in a fixed order and stop at
 * the first missing id, so the exception names the earliest view absent in that order even when
 * several are missing. Once built, the instance holds only final references and does no further
 * work.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentImageSlideBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed through getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentImageSlideDescription;

  @NonNull
  public final ImageView fragmentImageSlideImage;

  @NonNull
  public final FrameLayout fragmentImageSlideImageLayout;

  @NonNull
  public final TextView fragmentImageSlideIndex;

  @NonNull
  public final ProgressBar fragmentImageSlideLoadingWheel;

  @NonNull
  public final TextView fragmentImageSlideMandatoryText;

  @NonNull
  public final TextView fragmentImageSlideTitle;

  @NonNull
  public final LinearLayout fragmentImageSlideTitleLayout;

  private FragmentImageSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentImageSlideDescription, @NonNull ImageView fragmentImageSlideImage,
      @NonNull FrameLayout fragmentImageSlideImageLayout, @NonNull TextView fragmentImageSlideIndex,
      @NonNull ProgressBar fragmentImageSlideLoadingWheel,
      @NonNull TextView fragmentImageSlideMandatoryText, @NonNull TextView fragmentImageSlideTitle,
      @NonNull LinearLayout fragmentImageSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentImageSlideDescription = fragmentImageSlideDescription;
    this.fragmentImageSlideImage = fragmentImageSlideImage;
    this.fragmentImageSlideImageLayout = fragmentImageSlideImageLayout;
    this.fragmentImageSlideIndex = fragmentImageSlideIndex;
    this.fragmentImageSlideLoadingWheel = fragmentImageSlideLoadingWheel;
    this.fragmentImageSlideMandatoryText = fragmentImageSlideMandatoryText;
    this.fragmentImageSlideTitle = fragmentImageSlideTitle;
    this.fragmentImageSlideTitleLayout = fragmentImageSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the parent only supplies layout
    // parameters and addView does the attach. A null parent with attachToParent set to true fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_image_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageSlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // Each step sets id before it searches beneath rootView, so a break carries exactly the id
      // that failed.
      id = R.id.fragment_image_slide_description;
      TextView fragmentImageSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_image;
      // If only the image and the title were absent, the break happens here at the image, and the
      // title lookup is never reached.
      ImageView fragmentImageSlideImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideImage == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_image_layout;
      FrameLayout fragmentImageSlideImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideImageLayout == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_index;
      TextView fragmentImageSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_loading_wheel;
      ProgressBar fragmentImageSlideLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideLoadingWheel == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_mandatory_text;
      TextView fragmentImageSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_title;
      TextView fragmentImageSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_image_slide_title_layout;
      LinearLayout fragmentImageSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageSlideTitleLayout == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root that is not a RelativeLayout
      // gives ClassCastException rather than the missing-view error.
      return new FragmentImageSlideBinding((RelativeLayout) rootView,
          fragmentImageSlideDescription, fragmentImageSlideImage, fragmentImageSlideImageLayout,
          fragmentImageSlideIndex, fragmentImageSlideLoadingWheel, fragmentImageSlideMandatoryText,
          fragmentImageSlideTitle, fragmentImageSlideTitleLayout);
    }
    // getResourceName maps the numeric id to a name of the form <package>:id/<entry>, which is
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
