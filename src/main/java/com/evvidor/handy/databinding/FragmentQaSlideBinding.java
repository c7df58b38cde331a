/*
 * Wraps the QA slide layout in an object holding typed, non-null references to nine child views
 * and to the RelativeLayout root. Both inflate overloads end in bind, which finds each child by id
 * in a fixed order. At the first child that is absent, bind throws a NullPointerException naming
 * that id. The private constructor is reached only from bind, so any instance has all its views.
 * The root is exposed twice, by getRoot and by the public slideContainerLayout field.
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

public final class FragmentQaSlideBinding implements ViewBinding {
  @NonNull
  public final Button fragmentQaSlideAddQaIncidentButton;

  @NonNull
  public final TextView fragmentQaSlideDescription;

  @NonNull
  public final TextView fragmentQaSlideEmptyViewText;

  @NonNull
  public final TextView fragmentQaSlideIndex;

  @NonNull
  public final TextView fragmentQaSlideMandatoryText;

  @NonNull
  public final RecyclerView fragmentQaSlideRecycler;

  @NonNull
  public final FrameLayout fragmentQaSlideRecyclerContainer;

  @NonNull
  public final TextView fragmentQaSlideTitle;

  @NonNull
  public final LinearLayout fragmentQaSlideTitleLayout;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a child lookup, so
   * both fields always name one view.
   */
  @NonNull
  public final RelativeLayout slideContainerLayout;

  /**
   * Reached only from bind once every lookup has succeeded; it stores references and does no
   * checks of its own.
   */
  private FragmentQaSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button fragmentQaSlideAddQaIncidentButton,
      @NonNull TextView fragmentQaSlideDescription, @NonNull TextView fragmentQaSlideEmptyViewText,
      @NonNull TextView fragmentQaSlideIndex, @NonNull TextView fragmentQaSlideMandatoryText,
      @NonNull RecyclerView fragmentQaSlideRecycler,
      @NonNull FrameLayout fragmentQaSlideRecyclerContainer,
      @NonNull TextView fragmentQaSlideTitle, @NonNull LinearLayout fragmentQaSlideTitleLayout,
      @NonNull RelativeLayout slideContainerLayout) {
    this.rootView = rootView;
    this.fragmentQaSlideAddQaIncidentButton = fragmentQaSlideAddQaIncidentButton;
    this.fragmentQaSlideDescription = fragmentQaSlideDescription;
    this.fragmentQaSlideEmptyViewText = fragmentQaSlideEmptyViewText;
    this.fragmentQaSlideIndex = fragmentQaSlideIndex;
    this.fragmentQaSlideMandatoryText = fragmentQaSlideMandatoryText;
    this.fragmentQaSlideRecycler = fragmentQaSlideRecycler;
    this.fragmentQaSlideRecyclerContainer = fragmentQaSlideRecyclerContainer;
    this.fragmentQaSlideTitle = fragmentQaSlideTitle;
    this.fragmentQaSlideTitleLayout = fragmentQaSlideTitleLayout;
    this.slideContainerLayout = slideContainerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQaSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater applies none of the root's layout attributes from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQaSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only lets it build the root's layout
    // parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_qa_slide, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQaSlideBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below; full success returns
    // from inside, so the throw is reached only when a view is absent.
    missingId: {
      id = R.id.fragment_qa_slide_add_qa_incident_button;
      Button fragmentQaSlideAddQaIncidentButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideAddQaIncidentButton == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_description;
      TextView fragmentQaSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_empty_view_text;
      TextView fragmentQaSlideEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_index;
      TextView fragmentQaSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_mandatory_text;
      TextView fragmentQaSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_recycler;
      RecyclerView fragmentQaSlideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_recycler_container;
      FrameLayout fragmentQaSlideRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideRecyclerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_title;
      TextView fragmentQaSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_qa_slide_title_layout;
      LinearLayout fragmentQaSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQaSlideTitleLayout == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast, not looked up; a root that is not a
      // RelativeLayout fails here with ClassCastException.
      RelativeLayout slideContainerLayout = (RelativeLayout) rootView;

      return new FragmentQaSlideBinding((RelativeLayout) rootView,
          fragmentQaSlideAddQaIncidentButton, fragmentQaSlideDescription,
          fragmentQaSlideEmptyViewText, fragmentQaSlideIndex, fragmentQaSlideMandatoryText,
          fragmentQaSlideRecycler, fragmentQaSlideRecyclerContainer, fragmentQaSlideTitle,
          fragmentQaSlideTitleLayout, slideContainerLayout);
    }
    // id holds the first id whose lookup gave null; if only the title is absent, it is
    // R.id.fragment_qa_slide_title and getResourceName yields a package:type/entry name such as
    // com.evvidor.handy:id/fragment_qa_slide_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
