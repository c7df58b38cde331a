/*
 * Gives typed access to the six child views of the checkbox slide layout, whose root is a
 * RelativeLayout. The inflate overloads create the layout and pass its root to bind. bind resolves
 * each id in order and builds the binding only when all six are found; otherwise it throws and
 * names the first id that was missing. Callers then use the public fields for the children and
 * getRoot for the root.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentCheckboxSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This container is exposed as-is, and nothing here adds children to it. Any checkbox rows come
   * either from the layout itself or from the caller.
   */
  @NonNull
  public final LinearLayout fragmentCheckboxSlideCheckboxLayout;

  @NonNull
  public final TextView fragmentCheckboxSlideDescription;

  @NonNull
  public final TextView fragmentCheckboxSlideIndex;

  @NonNull
  public final TextView fragmentCheckboxSlideMandatoryText;

  @NonNull
  public final TextView fragmentCheckboxSlideTitle;

  @NonNull
  public final LinearLayout fragmentCheckboxSlideTitleLayout;

  /**
   * Private, so the only way to get an instance is through bind, after all six lookups have
   * succeeded.
   */
  private FragmentCheckboxSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fragmentCheckboxSlideCheckboxLayout,
      @NonNull TextView fragmentCheckboxSlideDescription,
      @NonNull TextView fragmentCheckboxSlideIndex,
      @NonNull TextView fragmentCheckboxSlideMandatoryText,
      @NonNull TextView fragmentCheckboxSlideTitle,
      @NonNull LinearLayout fragmentCheckboxSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentCheckboxSlideCheckboxLayout = fragmentCheckboxSlideCheckboxLayout;
    this.fragmentCheckboxSlideDescription = fragmentCheckboxSlideDescription;
    this.fragmentCheckboxSlideIndex = fragmentCheckboxSlideIndex;
    this.fragmentCheckboxSlideMandatoryText = fragmentCheckboxSlideMandatoryText;
    this.fragmentCheckboxSlideTitle = fragmentCheckboxSlideTitle;
    this.fragmentCheckboxSlideTitleLayout = fragmentCheckboxSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckboxSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is detached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckboxSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the inflated root; attaching, if
    // requested, happens through addView afterwards.
    View root = inflater.inflate(R.layout.fragment_checkbox_slide, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckboxSlideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id set to the first view that could
      // not be found.
      id = R.id.fragment_checkbox_slide_checkbox_layout;
      LinearLayout fragmentCheckboxSlideCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.fragment_checkbox_slide_description;
      TextView fragmentCheckboxSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_checkbox_slide_index;
      TextView fragmentCheckboxSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_checkbox_slide_mandatory_text;
      TextView fragmentCheckboxSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_checkbox_slide_title;
      TextView fragmentCheckboxSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_checkbox_slide_title_layout;
      LinearLayout fragmentCheckboxSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckboxSlideTitleLayout == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast even when every child was
      // found.
      return new FragmentCheckboxSlideBinding((RelativeLayout) rootView,
          fragmentCheckboxSlideCheckboxLayout, fragmentCheckboxSlideDescription,
          fragmentCheckboxSlideIndex, fragmentCheckboxSlideMandatoryText, fragmentCheckboxSlideTitle,
          fragmentCheckboxSlideTitleLayout);
    }
    // Converts the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
