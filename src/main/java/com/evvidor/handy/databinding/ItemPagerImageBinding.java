/*
 * Binds the item_pager_image layout, a FrameLayout root holding an ImageView and a ProgressBar, to
 * typed fields. inflate creates the tree and passes the root to bind, which looks up image and
 * then loading by ID and throws a NullPointerException naming the first one absent.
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

import com.evvidor.handy.R;

public final class ItemPagerImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loading;

  private ItemPagerImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.image = image;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the item root is what reaches bind; a true attachToParent then adds it
    // to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_pager_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerImageBinding bind(@NonNull View rootView) {
    int id;
    // If both children are missing, id still holds R.id.image when the block is left, so the error
    // names image.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another type throws
      // ClassCastException here.
      return new ItemPagerImageBinding((FrameLayout) rootView, image, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
