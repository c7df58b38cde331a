/*
 * Gives typed access to the six required child views of the fragment_select_slide layout. Both
 * inflate overloads inflate the layout and hand its root to bind. Bind looks each child up by ID
 * in alphabetical order of ID name and throws a NullPointerException naming the first one it
 * cannot find. Otherwise bind passes all six views to the private constructor, and the final
 * fields keep them for the binding's life.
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class FragmentSelectSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentSelectSlideDescription;

  @NonNull
  public final TextView fragmentSelectSlideIndex;

  @NonNull
  public final TextView fragmentSelectSlideMandatoryText;

  @NonNull
  public final SearchableSpinner fragmentSelectSlideSpinner;

  @NonNull
  public final TextView fragmentSelectSlideTitle;

  @NonNull
  public final LinearLayout fragmentSelectSlideTitleLayout;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded.
   * Several arguments share the TextView type, so their order must match the fields they feed.
   */
  private FragmentSelectSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentSelectSlideDescription, @NonNull TextView fragmentSelectSlideIndex,
      @NonNull TextView fragmentSelectSlideMandatoryText,
      @NonNull SearchableSpinner fragmentSelectSlideSpinner,
      @NonNull TextView fragmentSelectSlideTitle,
      @NonNull LinearLayout fragmentSelectSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentSelectSlideDescription = fragmentSelectSlideDescription;
    this.fragmentSelectSlideIndex = fragmentSelectSlideIndex;
    this.fragmentSelectSlideMandatoryText = fragmentSelectSlideMandatoryText;
    this.fragmentSelectSlideSpinner = fragmentSelectSlideSpinner;
    this.fragmentSelectSlideTitle = fragmentSelectSlideTitle;
    this.fragmentSelectSlideTitleLayout = fragmentSelectSlideTitleLayout;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens below, and then parent must be non-null or that call throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_select_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectSlideBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so that its ID can be reported.
    int id;
    missingId: {
      // The first absent view decides the error. If both the index and the title views are
      // missing, the index lookup runs first, so its ID is the one reported.
      id = R.id.fragment_select_slide_description;
      TextView fragmentSelectSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_select_slide_index;
      TextView fragmentSelectSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_select_slide_mandatory_text;
      TextView fragmentSelectSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_select_slide_spinner;
      SearchableSpinner fragmentSelectSlideSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_select_slide_title;
      TextView fragmentSelectSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_select_slide_title_layout;
      LinearLayout fragmentSelectSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectSlideTitleLayout == null) {
        break missingId;
      }

      // The cast assumes the bound view is a RelativeLayout. Binding another view type fails here
      // with a ClassCastException even when all six children are found.
      return new FragmentSelectSlideBinding((RelativeLayout) rootView,
          fragmentSelectSlideDescription, fragmentSelectSlideIndex, fragmentSelectSlideMandatoryText,
          fragmentSelectSlideSpinner, fragmentSelectSlideTitle, fragmentSelectSlideTitleLayout);
    }
    // Reached only through a break, so id still holds the ID of the lookup that failed.
    // getResourceName turns it into a name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
