/*
 * Binds a RelativeLayout-rooted layout to nine final fields: a RecyclerView, the FrameLayout
 * around it, five text views, a LinearLayout and the root itself. inflate produces the view and
 * hands it to bind, which checks eight ids in a fixed order. slideContainerLayout is not looked
 * up; it is the root cast to RelativeLayout, so it and getRoot return the same object. bind
 * constructs the object only when all eight lookups succeed, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentSpotVisitSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentSpotVisitsSlideDescription;

  @NonNull
  public final TextView fragmentSpotVisitsSlideEmptyViewText;

  @NonNull
  public final TextView fragmentSpotVisitsSlideIndex;

  @NonNull
  public final TextView fragmentSpotVisitsSlideMandatoryText;

  @NonNull
  public final RecyclerView fragmentSpotVisitsSlideRecycler;

  @NonNull
  public final FrameLayout fragmentSpotVisitsSlideRecyclerContainer;

  @NonNull
  public final TextView fragmentSpotVisitsSlideTitle;

  @NonNull
  public final LinearLayout fragmentSpotVisitsSlideTitleLayout;

  @NonNull
  public final RelativeLayout slideContainerLayout;

  /**
   * Only bind calls this constructor, after each argument has been null-checked or taken from the
   * root itself.
   */
  private FragmentSpotVisitSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentSpotVisitsSlideDescription,
      @NonNull TextView fragmentSpotVisitsSlideEmptyViewText,
      @NonNull TextView fragmentSpotVisitsSlideIndex,
      @NonNull TextView fragmentSpotVisitsSlideMandatoryText,
      @NonNull RecyclerView fragmentSpotVisitsSlideRecycler,
      @NonNull FrameLayout fragmentSpotVisitsSlideRecyclerContainer,
      @NonNull TextView fragmentSpotVisitsSlideTitle,
      @NonNull LinearLayout fragmentSpotVisitsSlideTitleLayout,
      @NonNull RelativeLayout slideContainerLayout) {
    this.rootView = rootView;
    this.fragmentSpotVisitsSlideDescription = fragmentSpotVisitsSlideDescription;
    this.fragmentSpotVisitsSlideEmptyViewText = fragmentSpotVisitsSlideEmptyViewText;
    this.fragmentSpotVisitsSlideIndex = fragmentSpotVisitsSlideIndex;
    this.fragmentSpotVisitsSlideMandatoryText = fragmentSpotVisitsSlideMandatoryText;
    this.fragmentSpotVisitsSlideRecycler = fragmentSpotVisitsSlideRecycler;
    this.fragmentSpotVisitsSlideRecyclerContainer = fragmentSpotVisitsSlideRecyclerContainer;
    this.fragmentSpotVisitsSlideTitle = fragmentSpotVisitsSlideTitle;
    this.fragmentSpotVisitsSlideTitleLayout = fragmentSpotVisitsSlideTitleLayout;
    this.slideContainerLayout = slideContainerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpotVisitSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpotVisitSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: with attachToRoot set, LayoutInflater would return parent
    // instead of the layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_spot_visit_slide, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because it is dereferenced only on
      // this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpotVisitSlideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out to the throw below with id still set to the failing resource.
    // Success returns from inside the block, so the code after the block runs only on failure.
    missingId: {
      id = R.id.fragment_spot_visits_slide_description;
      TextView fragmentSpotVisitsSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_empty_view_text;
      TextView fragmentSpotVisitsSlideEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_index;
      TextView fragmentSpotVisitsSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_mandatory_text;
      TextView fragmentSpotVisitsSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_recycler;
      // The recycler and its container are checked separately. Each lookup only needs its id to
      // occur somewhere under the root, not inside the other view.
      RecyclerView fragmentSpotVisitsSlideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_recycler_container;
      FrameLayout fragmentSpotVisitsSlideRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideRecyclerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_title;
      TextView fragmentSpotVisitsSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_spot_visits_slide_title_layout;
      LinearLayout fragmentSpotVisitsSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpotVisitsSlideTitleLayout == null) {
        break missingId;
      }

      // The root is reused rather than looked up, because findChildViewById searches only below
      // the root and could not return the root itself. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout slideContainerLayout = (RelativeLayout) rootView;

      return new FragmentSpotVisitSlideBinding((RelativeLayout) rootView,
          fragmentSpotVisitsSlideDescription, fragmentSpotVisitsSlideEmptyViewText,
          fragmentSpotVisitsSlideIndex, fragmentSpotVisitsSlideMandatoryText,
          fragmentSpotVisitsSlideRecycler, fragmentSpotVisitsSlideRecyclerContainer,
          fragmentSpotVisitsSlideTitle, fragmentSpotVisitsSlideTitleLayout, slideContainerLayout);
    }
    // For instance, a layout lacking only the empty-view text passes the description check and
    // breaks at the second, so the message ends "id/fragment_spot_visits_slide_empty_view_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
