/*
 * Binds the rotate-device dialog layout: a RelativeLayout root holding a GifImageView from the
 * pl.droidsonroids.gif package, a message TextView and an OK button. inflate builds the tree
 * without attaching, attaches it on request, and calls bind. bind requires all three ids and
 * throws a NullPointerException naming the first one not found.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

import pl.droidsonroids.gif.GifImageView;

public final class FragmentRotateDeviceDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView fragmentRotateDeviceDialogGif;

  @NonNull
  public final TextView fragmentRotateDeviceDialogMessage;

  @NonNull
  public final Button fragmentRotateDeviceDialogOkButton;

  /**
   * Private, so every instance comes from bind with all three views present.
   */
  private FragmentRotateDeviceDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView fragmentRotateDeviceDialogGif,
      @NonNull TextView fragmentRotateDeviceDialogMessage,
      @NonNull Button fragmentRotateDeviceDialogOkButton) {
    this.rootView = rootView;
    this.fragmentRotateDeviceDialogGif = fragmentRotateDeviceDialogGif;
    this.fragmentRotateDeviceDialogMessage = fragmentRotateDeviceDialogMessage;
    this.fragmentRotateDeviceDialogOkButton = fragmentRotateDeviceDialogOkButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRotateDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRotateDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent, if given, only shapes the layout parameters until the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_rotate_device_dialog, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRotateDeviceDialogBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fragment_rotate_device_dialog_gif;
      // A view with this id of any other type causes a ClassCastException here, not the
      // missing-view error.
      GifImageView fragmentRotateDeviceDialogGif = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRotateDeviceDialogGif == null) {
        break missingId;
      }

      id = R.id.fragment_rotate_device_dialog_message;
      TextView fragmentRotateDeviceDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRotateDeviceDialogMessage == null) {
        break missingId;
      }

      id = R.id.fragment_rotate_device_dialog_ok_button;
      Button fragmentRotateDeviceDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRotateDeviceDialogOkButton == null) {
        break missingId;
      }

      return new FragmentRotateDeviceDialogBinding((RelativeLayout) rootView,
          fragmentRotateDeviceDialogGif, fragmentRotateDeviceDialogMessage,
          fragmentRotateDeviceDialogOkButton);
    }
    // For example, with the GIF view found but the message missing, id is
    // R.id.fragment_rotate_device_dialog_message when the block breaks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
