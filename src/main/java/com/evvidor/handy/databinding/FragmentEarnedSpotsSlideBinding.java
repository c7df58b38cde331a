/*
 * Binds the earned-spots slide layout. It either inflates the layout or takes an existing tree,
 * finds each required child by id and stores them in public final fields of one object. inflate
 * always goes through bind, which either returns a complete binding or throws, naming the first
 * view it could not find. A held instance therefore never has null fields. The root RelativeLayout
 * is stored twice: as the private root and as slideContainerLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * There is no public constructor; instances come only from bind, called directly or through
 * inflate.
 */
public final class FragmentEarnedSpotsSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button fragmentEarnedSpotsSlideAddSpotButton;

  @NonNull
  public final TextView fragmentEarnedSpotsSlideDescription;

  @NonNull
  public final TextView fragmentEarnedSpotsSlideEmptyViewText;

  @NonNull
  public final TextView fragmentEarnedSpotsSlideIndex;

  @NonNull
  public final TextView fragmentEarnedSpotsSlideMandatoryText;

  @NonNull
  public final RecyclerView fragmentEarnedSpotsSlideRecycler;

  @NonNull
  public final FrameLayout fragmentEarnedSpotsSlideRecyclerContainer;

  @NonNull
  public final TextView fragmentEarnedSpotsSlideTitle;

  @NonNull
  public final LinearLayout fragmentEarnedSpotsSlideTitleLayout;

  /**
   * Holds the root itself, the same reference that getRoot returns.
   */
  @NonNull
  public final RelativeLayout slideContainerLayout;

  private FragmentEarnedSpotsSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button fragmentEarnedSpotsSlideAddSpotButton,
      @NonNull TextView fragmentEarnedSpotsSlideDescription,
      @NonNull TextView fragmentEarnedSpotsSlideEmptyViewText,
      @NonNull TextView fragmentEarnedSpotsSlideIndex,
      @NonNull TextView fragmentEarnedSpotsSlideMandatoryText,
      @NonNull RecyclerView fragmentEarnedSpotsSlideRecycler,
      @NonNull FrameLayout fragmentEarnedSpotsSlideRecyclerContainer,
      @NonNull TextView fragmentEarnedSpotsSlideTitle,
      @NonNull LinearLayout fragmentEarnedSpotsSlideTitleLayout,
      @NonNull RelativeLayout slideContainerLayout) {
    this.rootView = rootView;
    this.fragmentEarnedSpotsSlideAddSpotButton = fragmentEarnedSpotsSlideAddSpotButton;
    this.fragmentEarnedSpotsSlideDescription = fragmentEarnedSpotsSlideDescription;
    this.fragmentEarnedSpotsSlideEmptyViewText = fragmentEarnedSpotsSlideEmptyViewText;
    this.fragmentEarnedSpotsSlideIndex = fragmentEarnedSpotsSlideIndex;
    this.fragmentEarnedSpotsSlideMandatoryText = fragmentEarnedSpotsSlideMandatoryText;
    this.fragmentEarnedSpotsSlideRecycler = fragmentEarnedSpotsSlideRecycler;
    this.fragmentEarnedSpotsSlideRecyclerContainer = fragmentEarnedSpotsSlideRecyclerContainer;
    this.fragmentEarnedSpotsSlideTitle = fragmentEarnedSpotsSlideTitle;
    this.fragmentEarnedSpotsSlideTitleLayout = fragmentEarnedSpotsSlideTitleLayout;
    this.slideContainerLayout = slideContainerLayout;
  }

  /**
   * Covariant override that returns the concrete RelativeLayout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, which leaves placing the root to the caller.
   */
  @NonNull
  public static FragmentEarnedSpotsSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEarnedSpotsSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument stays false even when attaching is requested, so inflate returns the
    // layout root rather than the parent; addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_earned_spots_slide, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEarnedSpotsSlideBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // Recording the id before each lookup lets the exception after the block name exactly the
      // view that was absent. If two views are missing, only the first in this order is reported.
      id = R.id.fragment_earned_spots_slide_add_spot_button;
      // If the view with this id is not a Button, the inferred cast fails with ClassCastException
      // instead of taking the missing-view path.
      Button fragmentEarnedSpotsSlideAddSpotButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideAddSpotButton == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_description;
      TextView fragmentEarnedSpotsSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_empty_view_text;
      TextView fragmentEarnedSpotsSlideEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_index;
      TextView fragmentEarnedSpotsSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_mandatory_text;
      TextView fragmentEarnedSpotsSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_recycler;
      RecyclerView fragmentEarnedSpotsSlideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_recycler_container;
      FrameLayout fragmentEarnedSpotsSlideRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideRecyclerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_title;
      TextView fragmentEarnedSpotsSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_earned_spots_slide_title_layout;
      LinearLayout fragmentEarnedSpotsSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEarnedSpotsSlideTitleLayout == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than looked up, so this field and rootView are one
      // object. A root of another type throws ClassCastException here.
      RelativeLayout slideContainerLayout = (RelativeLayout) rootView;

      // Reached only when no lookup has broken out of the block.
      return new FragmentEarnedSpotsSlideBinding((RelativeLayout) rootView,
          fragmentEarnedSpotsSlideAddSpotButton, fragmentEarnedSpotsSlideDescription,
          fragmentEarnedSpotsSlideEmptyViewText, fragmentEarnedSpotsSlideIndex,
          fragmentEarnedSpotsSlideMandatoryText, fragmentEarnedSpotsSlideRecycler,
          fragmentEarnedSpotsSlideRecyclerContainer, fragmentEarnedSpotsSlideTitle,
          fragmentEarnedSpotsSlideTitleLayout, slideContainerLayout);
    }
    // After a break, id still holds the id of the failed lookup. getResourceName converts it to a
    // package:id/entry name for the message; for example, a missing recycler gives a name ending
    // in id/fragment_earned_spots_slide_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as a NullPointerException instead of later, when a field
    // is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
