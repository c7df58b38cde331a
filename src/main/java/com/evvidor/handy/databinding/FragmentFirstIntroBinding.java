/*
 * Binds the first intro layout, a RelativeLayout root with five text views, two image views and a
 * Lottie animation view, and exposes each as a non-null public field. inflate builds the tree and
 * calls bind. bind fills the object only when every id is found; otherwise it throws with the name
 * of the first missing one.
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

import com.airbnb.lottie.LottieAnimationView;
import com.evvidor.handy.R;

/**
 * Instances come only from bind, since the constructor is private and every field is final.
 */
public final class FragmentFirstIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fifhtFirstIntroText;

  @NonNull
  public final TextView firstTextIntroduction;

  @NonNull
  public final TextView fourthFirstIntroText;

  @NonNull
  public final LottieAnimationView fragmentFirstIntroAnimationView;

  @NonNull
  public final ImageView fragmentFirstIntroLogoImage;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView secondTextIntroduction;

  @NonNull
  public final TextView thirdTextIntroduction;

  private FragmentFirstIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fifhtFirstIntroText, @NonNull TextView firstTextIntroduction,
      @NonNull TextView fourthFirstIntroText,
      @NonNull LottieAnimationView fragmentFirstIntroAnimationView,
      @NonNull ImageView fragmentFirstIntroLogoImage, @NonNull ImageView header,
      @NonNull TextView secondTextIntroduction, @NonNull TextView thirdTextIntroduction) {
    this.rootView = rootView;
    this.fifhtFirstIntroText = fifhtFirstIntroText;
    this.firstTextIntroduction = firstTextIntroduction;
    this.fourthFirstIntroText = fourthFirstIntroText;
    this.fragmentFirstIntroAnimationView = fragmentFirstIntroAnimationView;
    this.fragmentFirstIntroLogoImage = fragmentFirstIntroLogoImage;
    this.header = header;
    this.secondTextIntroduction = secondTextIntroduction;
    this.thirdTextIntroduction = thirdTextIntroduction;
  }

  /**
   * Returns the root typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching to the full form.
   */
  @NonNull
  public static FragmentFirstIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the layout root, not the parent, is returned; addView below
    // attaches it when requested.
    View root = inflater.inflate(R.layout.fragment_first_intro, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstIntroBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // id is updated before each lookup so that, after a break, it names the view that failed.
      // Lookups run in this order, so only the first absent view is reported.
      id = R.id.fifht_first_intro_text;
      TextView fifhtFirstIntroText = ViewBindings.findChildViewById(rootView, id);
      if (fifhtFirstIntroText == null) {
        break missingId;
      }

      id = R.id.first_text_introduction;
      TextView firstTextIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (firstTextIntroduction == null) {
        break missingId;
      }

      id = R.id.fourth_first_intro_text;
      TextView fourthFirstIntroText = ViewBindings.findChildViewById(rootView, id);
      if (fourthFirstIntroText == null) {
        break missingId;
      }

      id = R.id.fragment_first_intro_animation_view;
      LottieAnimationView fragmentFirstIntroAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFirstIntroAnimationView == null) {
        break missingId;
      }

      id = R.id.fragment_first_intro_logo_image;
      ImageView fragmentFirstIntroLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFirstIntroLogoImage == null) {
        break missingId;
      }

      id = R.id.header;
      // header must be an ImageView; a view with this id of another class throws
      // ClassCastException rather than taking the missing-view path.
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.second_text_introduction;
      TextView secondTextIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (secondTextIntroduction == null) {
        break missingId;
      }

      id = R.id.third_text_introduction;
      TextView thirdTextIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextIntroduction == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and runs only when all eight lookups have
      // succeeded.
      return new FragmentFirstIntroBinding((RelativeLayout) rootView, fifhtFirstIntroText,
          firstTextIntroduction, fourthFirstIntroText, fragmentFirstIntroAnimationView,
          fragmentFirstIntroLogoImage, header, secondTextIntroduction, thirdTextIntroduction);
    }
    // getResourceName gives a package:id/entry name; for example, one ending in id/header when the
    // header image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence at bind time as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
