/*
 * Binds the second intro layout, a RelativeLayout root with one ImageView and one TextView, both
 * required. inflate creates the root detached, adds it to parent on request and passes it to bind.
 * bind throws a NullPointerException naming whichever of the two ids is found missing first.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentSecondIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentSecondIntroImage;

  @NonNull
  public final TextView fragmentSecondIntroText;

  private FragmentSecondIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentSecondIntroImage, @NonNull TextView fragmentSecondIntroText) {
    this.rootView = rootView;
    this.fragmentSecondIntroImage = fragmentSecondIntroImage;
    this.fragmentSecondIntroText = fragmentSecondIntroText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout parameters are built for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_second_intro, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondIntroBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    // The image is checked first, so if both views are absent the message names the image id.
    missingId: {
      id = R.id.fragment_second_intro_image;
      ImageView fragmentSecondIntroImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSecondIntroImage == null) {
        break missingId;
      }

      id = R.id.fragment_second_intro_text;
      TextView fragmentSecondIntroText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSecondIntroText == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a RelativeLayout throws
      // ClassCastException.
      return new FragmentSecondIntroBinding((RelativeLayout) rootView,
          fragmentSecondIntroImage, fragmentSecondIntroText);
    }
    // Runs only after a break, with id set to the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
