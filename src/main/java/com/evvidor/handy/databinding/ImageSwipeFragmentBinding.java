/*
 * Wraps the image_swipe_fragment layout, whose FrameLayout root holds a single ImageView, and
 * exposes that image as a final field. inflate creates the view tree and delegates to bind, which
 * does the one lookup and either returns the binding or throws.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ImageSwipeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageSwipeFragmentImage;

  private ImageSwipeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageSwipeFragmentImage) {
    this.rootView = rootView;
    this.imageSwipeFragmentImage = imageSwipeFragmentImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSwipeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageSwipeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_swipe_fragment, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSwipeFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.image_swipe_fragment_image;
      ImageView imageSwipeFragmentImage = ViewBindings.findChildViewById(rootView, id);
      if (imageSwipeFragmentImage == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ImageSwipeFragmentBinding((FrameLayout) rootView, imageSwipeFragmentImage);
    }
    // Only a failed lookup of image_swipe_fragment_image gets here, since success returns inside
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
