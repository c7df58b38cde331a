/*
 * Binds the radio slide layout, whose RelativeLayout root must contain six views with fixed ids,
 * one of them a RadioGroup. The two inflate overloads and bind form one chain. inflate creates the
 * tree without attaching it and attaches it only on request. bind then resolves each id in turn,
 * stopping at the first missing one with a NullPointerException that carries the id's resource
 * name.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentRadioSlideBinding implements ViewBinding {
  /**
   * The root, returned by getRoot; unlike the children it is not looked up but cast from the view
   * passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentRadioSlideDescription;

  @NonNull
  public final TextView fragmentRadioSlideIndex;

  @NonNull
  public final TextView fragmentRadioSlideMandatoryText;

  @NonNull
  public final RadioGroup fragmentRadioSlideRadioGroup;

  @NonNull
  public final TextView fragmentRadioSlideTitle;

  @NonNull
  public final LinearLayout fragmentRadioSlideTitleLayout;

  private FragmentRadioSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentRadioSlideDescription, @NonNull TextView fragmentRadioSlideIndex,
      @NonNull TextView fragmentRadioSlideMandatoryText,
      @NonNull RadioGroup fragmentRadioSlideRadioGroup, @NonNull TextView fragmentRadioSlideTitle,
      @NonNull LinearLayout fragmentRadioSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentRadioSlideDescription = fragmentRadioSlideDescription;
    this.fragmentRadioSlideIndex = fragmentRadioSlideIndex;
    this.fragmentRadioSlideMandatoryText = fragmentRadioSlideMandatoryText;
    this.fragmentRadioSlideRadioGroup = fragmentRadioSlideRadioGroup;
    this.fragmentRadioSlideTitle = fragmentRadioSlideTitle;
    this.fragmentRadioSlideTitleLayout = fragmentRadioSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false: parent, when non-null, supplies layout parameters for the
    // root, and the addView below performs the attach.
    View root = inflater.inflate(R.layout.fragment_radio_slide, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; addView on a null parent throws a NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioSlideBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    // Lookups run in the declared order, so when several views are missing only the first one in
    // this order is reported.
    missingId: {
      id = R.id.fragment_radio_slide_description;
      TextView fragmentRadioSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_radio_slide_index;
      TextView fragmentRadioSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_radio_slide_mandatory_text;
      TextView fragmentRadioSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_radio_slide_radio_group;
      // If the view with this id is some other View subclass, the assignment fails with
      // ClassCastException rather than reaching the missing-view path.
      RadioGroup fragmentRadioSlideRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideRadioGroup == null) {
        break missingId;
      }

      id = R.id.fragment_radio_slide_title;
      TextView fragmentRadioSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_radio_slide_title_layout;
      LinearLayout fragmentRadioSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRadioSlideTitleLayout == null) {
        break missingId;
      }

      return new FragmentRadioSlideBinding((RelativeLayout) rootView,
          fragmentRadioSlideDescription, fragmentRadioSlideIndex, fragmentRadioSlideMandatoryText,
          fragmentRadioSlideRadioGroup, fragmentRadioSlideTitle, fragmentRadioSlideTitleLayout);
    }
    // Reached only by a break; if the radio group is missing, id is
    // R.id.fragment_radio_slide_radio_group, since the three lookups before it passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
