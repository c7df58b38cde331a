/*
 * Binds the image_asset_swipe_fragment layout, a FrameLayout root with one ImageView child, to
 * typed fields. Both inflate overloads funnel into bind, which looks up the single child and
 * either builds the binding or throws with the missing id's name.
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

public final class ImageAssetSwipeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageAssetSwipeFragmentImage;

  private ImageAssetSwipeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageAssetSwipeFragmentImage) {
    this.rootView = rootView;
    this.imageAssetSwipeFragmentImage = imageAssetSwipeFragmentImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageAssetSwipeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageAssetSwipeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_asset_swipe_fragment, parent, false);
    // With attachToParent true, parent must be non-null; the inflater is always told not to
    // attach, so it returns the new root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAssetSwipeFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.image_asset_swipe_fragment_image;
      ImageView imageAssetSwipeFragmentImage = ViewBindings.findChildViewById(rootView, id);
      if (imageAssetSwipeFragmentImage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a FrameLayout.
      return new ImageAssetSwipeFragmentBinding((FrameLayout) rootView,
          imageAssetSwipeFragmentImage);
    }
    // Reached only when image_asset_swipe_fragment_image is not found under rootView; the message
    // then ends in that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
