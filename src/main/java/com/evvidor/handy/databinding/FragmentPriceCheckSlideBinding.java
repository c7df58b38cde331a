/*
 * Gives typed access to the views of the fragment_price_check_slide layout, whose root is a
 * RelativeLayout. Both inflate overloads create the view tree and pass it to bind. bind looks up
 * ten child views by ID, stops at the first one that is missing and throws with that view's
 * resource name; otherwise it builds the binding. The root is used twice, as the result of getRoot
 * and as the public slideContainerLayout field, so both refer to one object.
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

public final class FragmentPriceCheckSlideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button fragmentPriceCheckSlideAddProductButton;

  @NonNull
  public final Button fragmentPriceCheckSlideAddStoredItemsButton;

  @NonNull
  public final LinearLayout fragmentPriceCheckSlideButtonsLayout;

  @NonNull
  public final TextView fragmentPriceCheckSlideDescription;

  @NonNull
  public final TextView fragmentPriceCheckSlideEmptyViewText;

  @NonNull
  public final TextView fragmentPriceCheckSlideIndex;

  @NonNull
  public final RecyclerView fragmentPriceCheckSlideRecycler;

  @NonNull
  public final FrameLayout fragmentPriceCheckSlideRecyclerContainer;

  @NonNull
  public final TextView fragmentPriceCheckSlideTitle;

  @NonNull
  public final LinearLayout fragmentPriceCheckSlideTitleLayout;

  @NonNull
  public final RelativeLayout slideContainerLayout;

  /**
   * Private, so the only way in is through bind, after all ten lookups have returned non-null
   * views. Arguments are stored as given, with no checks of their own.
   */
  private FragmentPriceCheckSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button fragmentPriceCheckSlideAddProductButton,
      @NonNull Button fragmentPriceCheckSlideAddStoredItemsButton,
      @NonNull LinearLayout fragmentPriceCheckSlideButtonsLayout,
      @NonNull TextView fragmentPriceCheckSlideDescription,
      @NonNull TextView fragmentPriceCheckSlideEmptyViewText,
      @NonNull TextView fragmentPriceCheckSlideIndex,
      @NonNull RecyclerView fragmentPriceCheckSlideRecycler,
      @NonNull FrameLayout fragmentPriceCheckSlideRecyclerContainer,
      @NonNull TextView fragmentPriceCheckSlideTitle,
      @NonNull LinearLayout fragmentPriceCheckSlideTitleLayout,
      @NonNull RelativeLayout slideContainerLayout) {
    this.rootView = rootView;
    this.fragmentPriceCheckSlideAddProductButton = fragmentPriceCheckSlideAddProductButton;
    this.fragmentPriceCheckSlideAddStoredItemsButton = fragmentPriceCheckSlideAddStoredItemsButton;
    this.fragmentPriceCheckSlideButtonsLayout = fragmentPriceCheckSlideButtonsLayout;
    this.fragmentPriceCheckSlideDescription = fragmentPriceCheckSlideDescription;
    this.fragmentPriceCheckSlideEmptyViewText = fragmentPriceCheckSlideEmptyViewText;
    this.fragmentPriceCheckSlideIndex = fragmentPriceCheckSlideIndex;
    this.fragmentPriceCheckSlideRecycler = fragmentPriceCheckSlideRecycler;
    this.fragmentPriceCheckSlideRecyclerContainer = fragmentPriceCheckSlideRecyclerContainer;
    this.fragmentPriceCheckSlideTitle = fragmentPriceCheckSlideTitle;
    this.fragmentPriceCheckSlideTitleLayout = fragmentPriceCheckSlideTitleLayout;
    this.slideContainerLayout = slideContainerLayout;
  }

  /**
   * The RelativeLayout returned here is the same object exposed as slideContainerLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPriceCheckSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout params from a container, so the
    // caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPriceCheckSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the parent is used only to build layout params for
    // the root. Attaching happens on the next lines, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_price_check_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view in the inflated layout surfaces from bind as a NullPointerException naming
    // that view's ID.
    return bind(root);
  }

  @NonNull
  public static FragmentPriceCheckSlideBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the value left after a break is the ID that failed.
    int id;
    // A failed lookup breaks out of this label to the throw at the end. Checks run top to bottom,
    // so if the description and the title were both absent, the description's ID is the one
    // reported.
    missingId: {
      id = R.id.fragment_price_check_slide_add_product_button;
      // Searches the children of rootView and returns null when no view has the ID. A view found
      // with another class throws ClassCastException at this assignment.
      Button fragmentPriceCheckSlideAddProductButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideAddProductButton == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_add_stored_items_button;
      Button fragmentPriceCheckSlideAddStoredItemsButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideAddStoredItemsButton == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_buttons_layout;
      LinearLayout fragmentPriceCheckSlideButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideButtonsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_description;
      TextView fragmentPriceCheckSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_empty_view_text;
      TextView fragmentPriceCheckSlideEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_index;
      TextView fragmentPriceCheckSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_recycler;
      RecyclerView fragmentPriceCheckSlideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_recycler_container;
      FrameLayout fragmentPriceCheckSlideRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideRecyclerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_title;
      TextView fragmentPriceCheckSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_price_check_slide_title_layout;
      LinearLayout fragmentPriceCheckSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPriceCheckSlideTitleLayout == null) {
        break missingId;
      }

      // The container is the root itself, which a search of the children would not find, so it is
      // taken by cast. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout slideContainerLayout = (RelativeLayout) rootView;

      // Reached only after every lookup above succeeded.
      return new FragmentPriceCheckSlideBinding((RelativeLayout) rootView,
          fragmentPriceCheckSlideAddProductButton, fragmentPriceCheckSlideAddStoredItemsButton,
          fragmentPriceCheckSlideButtonsLayout, fragmentPriceCheckSlideDescription,
          fragmentPriceCheckSlideEmptyViewText, fragmentPriceCheckSlideIndex,
          fragmentPriceCheckSlideRecycler, fragmentPriceCheckSlideRecyclerContainer,
          fragmentPriceCheckSlideTitle, fragmentPriceCheckSlideTitleLayout, slideContainerLayout);
    }
    // Converts the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
