/*
 * Gives typed access to the thirteen child views of the competence product slide layout, whose
 * root is a ScrollView. Either inflate overload builds the layout and hands its root to bind. bind
 * looks up each child id in a fixed order and passes the results to the private constructor only
 * if none is null. Lookups stop at the first missing view and bind throws, so a binding that is
 * returned has every field set. Reading and writing the text fields is left to whoever holds the
 * binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * The class holds only final references, so the set of views cannot change after construction;
 * their contents can still change.
 */
public final class FragmentCompetenceProductSlideBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The comments field and the two quantity fields are the editable views in this layout. The
   * percentage views next to them are plain TextViews, and nothing in this class ties a quantity
   * to its percentage.
   */
  @NonNull
  public final EditText fragmentCompetenceProductSlideCommentsEdit;

  @NonNull
  public final TextView fragmentCompetenceProductSlideCompetencePercentage;

  @NonNull
  public final EditText fragmentCompetenceProductSlideCompetenceQuantityEdit;

  @NonNull
  public final TextView fragmentCompetenceProductSlideDescription;

  @NonNull
  public final TextView fragmentCompetenceProductSlideIndex;

  @NonNull
  public final TextView fragmentCompetenceProductSlideMandatoryText;

  @NonNull
  public final TextView fragmentCompetenceProductSlideOwnPercentage;

  @NonNull
  public final EditText fragmentCompetenceProductSlideOwnQuantityEdit;

  /**
   * The percentage layout, the product layout and the title layout are separate LinearLayout
   * containers, each found by its own id.
   */
  @NonNull
  public final LinearLayout fragmentCompetenceProductSlidePercentageLayout;

  @NonNull
  public final LinearLayout fragmentCompetenceProductSlideProductLayout;

  /**
   * Exposed only as a TextView; its text is set by callers, not by this class.
   */
  @NonNull
  public final TextView fragmentCompetenceProductSlideProductsLeft;

  @NonNull
  public final TextView fragmentCompetenceProductSlideTitle;

  @NonNull
  public final LinearLayout fragmentCompetenceProductSlideTitleLayout;

  /**
   * Private, so instances come only from bind, which checks every view against null before calling
   * this.
   */
  private FragmentCompetenceProductSlideBinding(@NonNull ScrollView rootView,
      @NonNull EditText fragmentCompetenceProductSlideCommentsEdit,
      @NonNull TextView fragmentCompetenceProductSlideCompetencePercentage,
      @NonNull EditText fragmentCompetenceProductSlideCompetenceQuantityEdit,
      @NonNull TextView fragmentCompetenceProductSlideDescription,
      @NonNull TextView fragmentCompetenceProductSlideIndex,
      @NonNull TextView fragmentCompetenceProductSlideMandatoryText,
      @NonNull TextView fragmentCompetenceProductSlideOwnPercentage,
      @NonNull EditText fragmentCompetenceProductSlideOwnQuantityEdit,
      @NonNull LinearLayout fragmentCompetenceProductSlidePercentageLayout,
      @NonNull LinearLayout fragmentCompetenceProductSlideProductLayout,
      @NonNull TextView fragmentCompetenceProductSlideProductsLeft,
      @NonNull TextView fragmentCompetenceProductSlideTitle,
      @NonNull LinearLayout fragmentCompetenceProductSlideTitleLayout) {
    // The fields are assigned in the same order as the parameters; because each field is final,
    // each one is set exactly once.
    this.rootView = rootView;
    this.fragmentCompetenceProductSlideCommentsEdit = fragmentCompetenceProductSlideCommentsEdit;
    this.fragmentCompetenceProductSlideCompetencePercentage = fragmentCompetenceProductSlideCompetencePercentage;
    this.fragmentCompetenceProductSlideCompetenceQuantityEdit = fragmentCompetenceProductSlideCompetenceQuantityEdit;
    this.fragmentCompetenceProductSlideDescription = fragmentCompetenceProductSlideDescription;
    this.fragmentCompetenceProductSlideIndex = fragmentCompetenceProductSlideIndex;
    this.fragmentCompetenceProductSlideMandatoryText = fragmentCompetenceProductSlideMandatoryText;
    this.fragmentCompetenceProductSlideOwnPercentage = fragmentCompetenceProductSlideOwnPercentage;
    this.fragmentCompetenceProductSlideOwnQuantityEdit = fragmentCompetenceProductSlideOwnQuantityEdit;
    this.fragmentCompetenceProductSlidePercentageLayout = fragmentCompetenceProductSlidePercentageLayout;
    this.fragmentCompetenceProductSlideProductLayout = fragmentCompetenceProductSlideProductLayout;
    this.fragmentCompetenceProductSlideProductsLeft = fragmentCompetenceProductSlideProductsLeft;
    this.fragmentCompetenceProductSlideTitle = fragmentCompetenceProductSlideTitle;
    this.fragmentCompetenceProductSlideTitleLayout = fragmentCompetenceProductSlideTitleLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the stored ScrollView, the same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentCompetenceProductSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompetenceProductSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is the inflated ScrollView and not the parent.
    // The parent is used only to produce layout params.
    View root = inflater.inflate(R.layout.fragment_competence_product_slide, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing id surfaces only after the view is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCompetenceProductSlideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      // id is reassigned before every lookup so that a break leaves it on the view that was not
      // found. For example, if the own-quantity field is missing, id equals
      // R.id.fragment_competence_product_slide_own_quantity_edit after the block exits.
      id = R.id.fragment_competence_product_slide_comments_edit;
      EditText fragmentCompetenceProductSlideCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideCommentsEdit == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_competence_percentage;
      TextView fragmentCompetenceProductSlideCompetencePercentage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideCompetencePercentage == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_competence_quantity_edit;
      EditText fragmentCompetenceProductSlideCompetenceQuantityEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideCompetenceQuantityEdit == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_description;
      TextView fragmentCompetenceProductSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_index;
      TextView fragmentCompetenceProductSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_mandatory_text;
      TextView fragmentCompetenceProductSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_own_percentage;
      TextView fragmentCompetenceProductSlideOwnPercentage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideOwnPercentage == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_own_quantity_edit;
      EditText fragmentCompetenceProductSlideOwnQuantityEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideOwnQuantityEdit == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_percentage_layout;
      LinearLayout fragmentCompetenceProductSlidePercentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlidePercentageLayout == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_product_layout;
      LinearLayout fragmentCompetenceProductSlideProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideProductLayout == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_products_left;
      TextView fragmentCompetenceProductSlideProductsLeft = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideProductsLeft == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_title;
      TextView fragmentCompetenceProductSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_competence_product_slide_title_layout;
      LinearLayout fragmentCompetenceProductSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCompetenceProductSlideTitleLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen children were found; the cast throws ClassCastException if
      // the layout root is not a ScrollView.
      return new FragmentCompetenceProductSlideBinding((ScrollView) rootView,
          fragmentCompetenceProductSlideCommentsEdit, fragmentCompetenceProductSlideCompetencePercentage,
          fragmentCompetenceProductSlideCompetenceQuantityEdit,
          fragmentCompetenceProductSlideDescription, fragmentCompetenceProductSlideIndex,
          fragmentCompetenceProductSlideMandatoryText, fragmentCompetenceProductSlideOwnPercentage,
          fragmentCompetenceProductSlideOwnQuantityEdit,
          fragmentCompetenceProductSlidePercentageLayout,
          fragmentCompetenceProductSlideProductLayout, fragmentCompetenceProductSlideProductsLeft,
          fragmentCompetenceProductSlideTitle, fragmentCompetenceProductSlideTitleLayout);
    }
    // Turns the numeric id into its package:type/entry name for the message, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the guarantee that every field of a binding is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
