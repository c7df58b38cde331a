/*
 * Wraps the activity_sign_up layout: a RelativeLayout root with a back arrow image, a content
 * FrameLayout, a next button, a title with its containing LinearLayout, and a background image.
 * inflate builds the tree and passes its root to bind. bind finds the six views in order and
 * throws a NullPointerException naming the first one it cannot find; otherwise it casts the root
 * and builds the binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activitySignUpBackArrow;

  @NonNull
  public final FrameLayout activitySignUpContainer;

  @NonNull
  public final Button activitySignUpNextButton;

  @NonNull
  public final TextView activitySignUpTitle;

  @NonNull
  public final LinearLayout activitySignUpTitleArrowLayout;

  /**
   * Looked up last in bind, so its absence is reported only when the other five views exist.
   */
  @NonNull
  public final ImageView imageViewChronometerBackground;

  /**
   * Only bind calls this private constructor, and only with non-null views, so the public fields
   * never hold null.
   */
  private ActivitySignUpBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activitySignUpBackArrow,
      @NonNull FrameLayout activitySignUpContainer, @NonNull Button activitySignUpNextButton,
      @NonNull TextView activitySignUpTitle,
      @NonNull LinearLayout activitySignUpTitleArrowLayout,
      @NonNull ImageView imageViewChronometerBackground) {
    this.rootView = rootView;
    this.activitySignUpBackArrow = activitySignUpBackArrow;
    this.activitySignUpContainer = activitySignUpContainer;
    this.activitySignUpNextButton = activitySignUpNextButton;
    this.activitySignUpTitle = activitySignUpTitle;
    this.activitySignUpTitleArrowLayout = activitySignUpTitleArrowLayout;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws from addView. The inflater itself never
   * attaches, so the view passed to bind is always the layout's own root.
   */
  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in field order. A layout missing both the back arrow and the title reports
      // only the back arrow, because the first break ends the search.
      id = R.id.activity_sign_up_back_arrow;
      ImageView activitySignUpBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpBackArrow == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_container;
      FrameLayout activitySignUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpContainer == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_next_button;
      Button activitySignUpNextButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpNextButton == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_title;
      TextView activitySignUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpTitle == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_title_arrow_layout;
      LinearLayout activitySignUpTitleArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpTitleArrowLayout == null) {
        break missingId;
      }

      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups succeed, and a root of another class
      // throws a ClassCastException here instead of the missing-view error.
      return new ActivitySignUpBinding((RelativeLayout) rootView, activitySignUpBackArrow,
          activitySignUpContainer, activitySignUpNextButton, activitySignUpTitle,
          activitySignUpTitleArrowLayout, imageViewChronometerBackground);
    }
    // id holds the failed lookup's id, because each break directly follows its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
