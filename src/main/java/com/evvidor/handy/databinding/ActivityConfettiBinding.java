/*
 * Wraps the inflated confetti layout so callers reach its RelativeLayout root and three child
 * views through final fields: a Lottie animation view, an image view and a Konfetti view. Both
 * inflate overloads build the view tree and pass it to bind. bind resolves each child by id, and
 * either returns a complete binding or throws, naming the first id it could not find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvidor.handy.R;

import nl.dionsegijn.konfetti.KonfettiView;

public final class ActivityConfettiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView activityConfettiAnimationView;

  @NonNull
  public final ImageView imageViewChronometerBackground;

  @NonNull
  public final KonfettiView viewKonfetti;

  private ActivityConfettiBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView activityConfettiAnimationView,
      @NonNull ImageView imageViewChronometerBackground, @NonNull KonfettiView viewKonfetti) {
    this.rootView = rootView;
    this.activityConfettiAnimationView = activityConfettiAnimationView;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
    this.viewKonfetti = viewKonfetti;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfettiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfettiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use parent for the root's layout
    // params without adding it. The add is then done explicitly, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_confetti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfettiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block, skipping the return, while id still holds the id
    // just tried. For example, if the Lottie view is found but the image view is not, id equals
    // R.id.imageView_chronometerBackground when the throw below runs.
    missingId: {
      id = R.id.activity_confetti_animation_view;
      LottieAnimationView activityConfettiAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (activityConfettiAnimationView == null) {
        break missingId;
      }

      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      id = R.id.viewKonfetti;
      KonfettiView viewKonfetti = ViewBindings.findChildViewById(rootView, id);
      if (viewKonfetti == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. rootView must be a RelativeLayout,
      // or this cast throws ClassCastException.
      return new ActivityConfettiBinding((RelativeLayout) rootView, activityConfettiAnimationView,
          imageViewChronometerBackground, viewKonfetti);
    }
    // Turns the numeric id into its readable resource name so the exception message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
