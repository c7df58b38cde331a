/*
 * Binds a layout inflated from R.layout.fragment_signature_slide, rooted in a RelativeLayout, to
 * eight typed final fields: a floating action button, an image, four text views and two
 * containers. Both inflate overloads funnel into bind. bind resolves every id against the root's
 * descendants and constructs the object only when all eight resolve, so no public field is ever
 * null. If any lookup fails, bind skips construction and throws a NullPointerException carrying
 * the resource name of the first id that could not be found.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class FragmentSignatureSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fragmentSignatureSlideButton;

  @NonNull
  public final TextView fragmentSignatureSlideDescription;

  @NonNull
  public final ImageView fragmentSignatureSlideImage;

  @NonNull
  public final RelativeLayout fragmentSignatureSlideImageLayout;

  @NonNull
  public final TextView fragmentSignatureSlideIndex;

  @NonNull
  public final TextView fragmentSignatureSlideMandatoryText;

  @NonNull
  public final TextView fragmentSignatureSlideTitle;

  @NonNull
  public final LinearLayout fragmentSignatureSlideTitleLayout;

  private FragmentSignatureSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fragmentSignatureSlideButton,
      @NonNull TextView fragmentSignatureSlideDescription,
      @NonNull ImageView fragmentSignatureSlideImage,
      @NonNull RelativeLayout fragmentSignatureSlideImageLayout,
      @NonNull TextView fragmentSignatureSlideIndex,
      @NonNull TextView fragmentSignatureSlideMandatoryText,
      @NonNull TextView fragmentSignatureSlideTitle,
      @NonNull LinearLayout fragmentSignatureSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentSignatureSlideButton = fragmentSignatureSlideButton;
    this.fragmentSignatureSlideDescription = fragmentSignatureSlideDescription;
    this.fragmentSignatureSlideImage = fragmentSignatureSlideImage;
    this.fragmentSignatureSlideImageLayout = fragmentSignatureSlideImageLayout;
    this.fragmentSignatureSlideIndex = fragmentSignatureSlideIndex;
    this.fragmentSignatureSlideMandatoryText = fragmentSignatureSlideMandatoryText;
    this.fragmentSignatureSlideTitle = fragmentSignatureSlideTitle;
    this.fragmentSignatureSlideTitleLayout = fragmentSignatureSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The covariant return type lets callers use RelativeLayout methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentSignatureSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Use this overload when no container is known yet; the result is detached, and adding it to a
    // hierarchy is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout's root even when a parent is
    // supplied, and bind depends on that for its cast. A supplied parent still shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_signature_slide, parent, false);
    if (attachToParent) {
      // attachToParent may be true only when parent is non-null, since parent is dereferenced on
      // this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureSlideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves the labelled block with id pointing at the view that was not found;
    // reaching the return means all eight lookups succeeded.
    missingId: {
      id = R.id.fragment_signature_slide_button;
      // findChildViewById searches the root's descendants but not the root itself. It returns null
      // when the root is not a ViewGroup, so that case fails at this first check.
      FloatingActionButton fragmentSignatureSlideButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideButton == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_description;
      TextView fragmentSignatureSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_image;
      ImageView fragmentSignatureSlideImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideImage == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_image_layout;
      RelativeLayout fragmentSignatureSlideImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideImageLayout == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_index;
      TextView fragmentSignatureSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_mandatory_text;
      TextView fragmentSignatureSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_title;
      TextView fragmentSignatureSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_signature_slide_title_layout;
      LinearLayout fragmentSignatureSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignatureSlideTitleLayout == null) {
        break missingId;
      }

      return new FragmentSignatureSlideBinding((RelativeLayout) rootView,
          fragmentSignatureSlideButton, fragmentSignatureSlideDescription,
          fragmentSignatureSlideImage, fragmentSignatureSlideImageLayout,
          fragmentSignatureSlideIndex, fragmentSignatureSlideMandatoryText,
          fragmentSignatureSlideTitle, fragmentSignatureSlideTitleLayout);
    }
    // Example: a root that holds every view except the title layout passes seven checks and breaks
    // at the last, so the message names "id/fragment_signature_slide_title_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
