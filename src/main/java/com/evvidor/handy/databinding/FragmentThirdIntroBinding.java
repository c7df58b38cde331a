/*
 * Binds the three required views of R.layout.fragment_third_intro, an ImageView, a TextView and a
 * FrameLayout, to final fields on an object that also keeps the RelativeLayout root. inflate
 * always ends in bind. bind builds the object only after all three lookups succeed and otherwise
 * throws a NullPointerException naming the first id not found.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentThirdIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentSecondIntroImage;

  @NonNull
  public final TextView fragmentSecondIntroText;

  @NonNull
  public final FrameLayout videoFrame;

  private FragmentThirdIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentSecondIntroImage, @NonNull TextView fragmentSecondIntroText,
      @NonNull FrameLayout videoFrame) {
    this.rootView = rootView;
    this.fragmentSecondIntroImage = fragmentSecondIntroImage;
    this.fragmentSecondIntroText = fragmentSecondIntroText;
    this.videoFrame = videoFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThirdIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThirdIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root that bind casts to
    // RelativeLayout; any attaching happens on the next line.
    View root = inflater.inflate(R.layout.fragment_third_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThirdIntroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run image, then text, then frame, and id holds whichever one broke the block.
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

      id = R.id.video_frame;
      // The result is cast to FrameLayout at this assignment, so a view of another class under
      // video_frame throws ClassCastException before the null check runs.
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      return new FragmentThirdIntroBinding((RelativeLayout) rootView, fragmentSecondIntroImage,
          fragmentSecondIntroText, videoFrame);
    }
    // If only the frame is missing, id is R.id.video_frame and the message ends "id/video_frame".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
