/*
 * Gives callers typed references to the views of the fragment_label_slide layout, where the
 * RelativeLayout root also serves as the slide container. The inflate overloads build the view
 * tree and pass its root to bind, which resolves the required children in a fixed order. It stops
 * at the first missing id and throws with that id's resource name, so a partially bound object is
 * never returned. No state exists beyond the final view references.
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

public final class FragmentLabelSlideBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that slideContainerLayout holds.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentLabelSlideDescription;

  @NonNull
  public final TextView fragmentLabelSlideIndex;

  @NonNull
  public final TextView fragmentLabelSlideMandatoryText;

  @NonNull
  public final TextView fragmentLabelSlideTitle;

  @NonNull
  public final LinearLayout fragmentLabelSlideTitleLayout;

  /**
   * Not looked up by id: bind sets it to the root view itself.
   */
  @NonNull
  public final RelativeLayout slideContainerLayout;

  private FragmentLabelSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentLabelSlideDescription,
      @NonNull TextView fragmentLabelSlideIndex,
      @NonNull TextView fragmentLabelSlideMandatoryText,
      @NonNull TextView fragmentLabelSlideTitle,
      @NonNull LinearLayout fragmentLabelSlideTitleLayout,
      @NonNull RelativeLayout slideContainerLayout) {
    this.rootView = rootView;
    this.fragmentLabelSlideDescription = fragmentLabelSlideDescription;
    this.fragmentLabelSlideIndex = fragmentLabelSlideIndex;
    this.fragmentLabelSlideMandatoryText = fragmentLabelSlideMandatoryText;
    this.fragmentLabelSlideTitle = fragmentLabelSlideTitle;
    this.fragmentLabelSlideTitleLayout = fragmentLabelSlideTitleLayout;
    this.slideContainerLayout = slideContainerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabelSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form, which gives an unattached root with no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabelSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the addView below decides attachment; attachToParent set to
    // true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_label_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabelSlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // id is assigned before each search so a break reports the lookup that failed.
      id = R.id.fragment_label_slide_description;
      TextView fragmentLabelSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLabelSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_label_slide_index;
      TextView fragmentLabelSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLabelSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_label_slide_mandatory_text;
      TextView fragmentLabelSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLabelSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_label_slide_title;
      TextView fragmentLabelSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLabelSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_label_slide_title_layout;
      LinearLayout fragmentLabelSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLabelSlideTitleLayout == null) {
        break missingId;
      }

      // The root doubles as the container, so this cast, like the one on the next statement,
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout slideContainerLayout = (RelativeLayout) rootView;

      return new FragmentLabelSlideBinding((RelativeLayout) rootView,
          fragmentLabelSlideDescription, fragmentLabelSlideIndex, fragmentLabelSlideMandatoryText,
          fragmentLabelSlideTitle, fragmentLabelSlideTitleLayout, slideContainerLayout);
    }
    // Only a break from the block reaches this line; the resource name turns the numeric id into
    // readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
