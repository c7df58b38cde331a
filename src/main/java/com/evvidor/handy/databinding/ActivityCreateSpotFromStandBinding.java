/*
 * Builds a typed holder for the views in the activity_create_spot_from_stand layout, so callers
 * reach each widget through a final field instead of looking it up by id. Control runs from either
 * inflate overload into bind. bind finds each required child by id under the root and stops at the
 * first one that is absent. Only when all thirty-three are present does it call the private
 * constructor with them. The object keeps no state beyond those references and the root, which
 * getRoot returns to callers.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityCreateSpotFromStandBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to CoordinatorLayout, so a root of any other type
   * fails there with a ClassCastException before this field is set.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a view that bind has
   * already found non-null, so callers can use them without null checks for the life of this
   * object.
   */
  @NonNull
  public final Spinner activityCreateSpotFromStandActivitySpinner;

  /**
   * A Spinner, its error TextView and its title LinearLayout come as a trio; the same three-part
   * shape repeats for the place spinner and the negotiation type spinner further down.
   */
  @NonNull
  public final TextView activityCreateSpotFromStandActivitySpinnerErrorText;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandActivitySpinnerTitleLayout;

  @NonNull
  public final ImageView activityCreateSpotFromStandAssemblyImage;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandAssemblyLayout;

  @NonNull
  public final TextView activityCreateSpotFromStandAssemblyText;

  /**
   * This is the Material CollapsingToolbarLayout, and the toolbar field further down is the
   * androidx appcompat Toolbar, not android.widget.Toolbar; the layout must use these exact
   * classes or bind fails with a ClassCastException.
   */
  @NonNull
  public final CollapsingToolbarLayout activityCreateSpotFromStandCollapsingToolbar;

  @NonNull
  public final EditText activityCreateSpotFromStandCommentsEdit;

  @NonNull
  public final TextView activityCreateSpotFromStandExpirationDateErrorText;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandExpirationDateLayout;

  @NonNull
  public final TextView activityCreateSpotFromStandExpirationDateText;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandExpirationDateTitleLayout;

  @NonNull
  public final EditText activityCreateSpotFromStandNegotiationEdit;

  @NonNull
  public final TextView activityCreateSpotFromStandNegotiationEditTitle;

  @NonNull
  public final TextView activityCreateSpotFromStandPhotoErrorText;

  /**
   * The photo views span this ImageView, the ProgressBar, FrameLayout and two LinearLayouts after
   * it, plus the replace Button and the FloatingActionButton further down; this class changes none
   * of their properties, so whatever they show is set by callers.
   */
  @NonNull
  public final ImageView activityCreateSpotFromStandPhotoImageView;

  @NonNull
  public final ProgressBar activityCreateSpotFromStandPhotoImageViewLoadingWheel;

  @NonNull
  public final FrameLayout activityCreateSpotFromStandPhotoLayout;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandPhotoPlaceholderLayout;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandPhotoTitleLayout;

  @NonNull
  public final Spinner activityCreateSpotFromStandPlaceSpinner;

  @NonNull
  public final TextView activityCreateSpotFromStandPlaceSpinnerErrorText;

  @NonNull
  public final LinearLayout activityCreateSpotFromStandPlaceSpinnerTitleLayout;

  /**
   * Quantity is an EditText, so it holds text; parsing it into a number and handling empty input
   * is left to the caller.
   */
  @NonNull
  public final EditText activityCreateSpotFromStandQuantityPlaced;

  @NonNull
  public final TextView activityCreateSpotFromStandQuantityPlacedTitle;

  @NonNull
  public final Button activityCreateSpotFromStandReplacePhotoButton;

  /**
   * The field type fixes the class to NestedScrollView, so a plain ScrollView in the layout under
   * this id makes bind throw a ClassCastException.
   */
  @NonNull
  public final NestedScrollView activityCreateSpotFromStandScrollview;

  @NonNull
  public final ImageView activityCreateSpotFromStandSuccessImage;

  @NonNull
  public final FloatingActionButton activityCreateSpotFromStandTakePhotoFab;

  @NonNull
  public final Toolbar activityCreateSpotFromStandToolbar;

  /**
   * Unlike the fields above, this trio's names lack the FromStand part, and so do their ids in
   * bind; keep both in step if either is renamed.
   */
  @NonNull
  public final Spinner activityCreateSpotNegotiationTypeSpinner;

  @NonNull
  public final TextView activityCreateSpotNegotiationTypeSpinnerErrorText;

  @NonNull
  public final LinearLayout activityCreateSpotNegotiationTypeSpinnerTitleLayout;

  /**
   * Private, so instances only come from bind, which ensures every argument is non-null; parameter
   * order matches the field list and the call at the end of bind, so adding a view means changing
   * all three in the same order.
   */
  private ActivityCreateSpotFromStandBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Spinner activityCreateSpotFromStandActivitySpinner,
      @NonNull TextView activityCreateSpotFromStandActivitySpinnerErrorText,
      @NonNull LinearLayout activityCreateSpotFromStandActivitySpinnerTitleLayout,
      @NonNull ImageView activityCreateSpotFromStandAssemblyImage,
      @NonNull LinearLayout activityCreateSpotFromStandAssemblyLayout,
      @NonNull TextView activityCreateSpotFromStandAssemblyText,
      @NonNull CollapsingToolbarLayout activityCreateSpotFromStandCollapsingToolbar,
      @NonNull EditText activityCreateSpotFromStandCommentsEdit,
      @NonNull TextView activityCreateSpotFromStandExpirationDateErrorText,
      @NonNull LinearLayout activityCreateSpotFromStandExpirationDateLayout,
      @NonNull TextView activityCreateSpotFromStandExpirationDateText,
      @NonNull LinearLayout activityCreateSpotFromStandExpirationDateTitleLayout,
      @NonNull EditText activityCreateSpotFromStandNegotiationEdit,
      @NonNull TextView activityCreateSpotFromStandNegotiationEditTitle,
      @NonNull TextView activityCreateSpotFromStandPhotoErrorText,
      @NonNull ImageView activityCreateSpotFromStandPhotoImageView,
      @NonNull ProgressBar activityCreateSpotFromStandPhotoImageViewLoadingWheel,
      @NonNull FrameLayout activityCreateSpotFromStandPhotoLayout,
      @NonNull LinearLayout activityCreateSpotFromStandPhotoPlaceholderLayout,
      @NonNull LinearLayout activityCreateSpotFromStandPhotoTitleLayout,
      @NonNull Spinner activityCreateSpotFromStandPlaceSpinner,
      @NonNull TextView activityCreateSpotFromStandPlaceSpinnerErrorText,
      @NonNull LinearLayout activityCreateSpotFromStandPlaceSpinnerTitleLayout,
      @NonNull EditText activityCreateSpotFromStandQuantityPlaced,
      @NonNull TextView activityCreateSpotFromStandQuantityPlacedTitle,
      @NonNull Button activityCreateSpotFromStandReplacePhotoButton,
      @NonNull NestedScrollView activityCreateSpotFromStandScrollview,
      @NonNull ImageView activityCreateSpotFromStandSuccessImage,
      @NonNull FloatingActionButton activityCreateSpotFromStandTakePhotoFab,
      @NonNull Toolbar activityCreateSpotFromStandToolbar,
      @NonNull Spinner activityCreateSpotNegotiationTypeSpinner,
      @NonNull TextView activityCreateSpotNegotiationTypeSpinnerErrorText,
      @NonNull LinearLayout activityCreateSpotNegotiationTypeSpinnerTitleLayout) {
    // Plain assignments with no copying or checks; the non-null guarantee comes entirely from
    // bind.
    this.rootView = rootView;
    this.activityCreateSpotFromStandActivitySpinner = activityCreateSpotFromStandActivitySpinner;
    this.activityCreateSpotFromStandActivitySpinnerErrorText = activityCreateSpotFromStandActivitySpinnerErrorText;
    this.activityCreateSpotFromStandActivitySpinnerTitleLayout = activityCreateSpotFromStandActivitySpinnerTitleLayout;
    this.activityCreateSpotFromStandAssemblyImage = activityCreateSpotFromStandAssemblyImage;
    this.activityCreateSpotFromStandAssemblyLayout = activityCreateSpotFromStandAssemblyLayout;
    this.activityCreateSpotFromStandAssemblyText = activityCreateSpotFromStandAssemblyText;
    this.activityCreateSpotFromStandCollapsingToolbar = activityCreateSpotFromStandCollapsingToolbar;
    this.activityCreateSpotFromStandCommentsEdit = activityCreateSpotFromStandCommentsEdit;
    this.activityCreateSpotFromStandExpirationDateErrorText = activityCreateSpotFromStandExpirationDateErrorText;
    this.activityCreateSpotFromStandExpirationDateLayout = activityCreateSpotFromStandExpirationDateLayout;
    this.activityCreateSpotFromStandExpirationDateText = activityCreateSpotFromStandExpirationDateText;
    this.activityCreateSpotFromStandExpirationDateTitleLayout = activityCreateSpotFromStandExpirationDateTitleLayout;
    this.activityCreateSpotFromStandNegotiationEdit = activityCreateSpotFromStandNegotiationEdit;
    this.activityCreateSpotFromStandNegotiationEditTitle = activityCreateSpotFromStandNegotiationEditTitle;
    this.activityCreateSpotFromStandPhotoErrorText = activityCreateSpotFromStandPhotoErrorText;
    this.activityCreateSpotFromStandPhotoImageView = activityCreateSpotFromStandPhotoImageView;
    this.activityCreateSpotFromStandPhotoImageViewLoadingWheel = activityCreateSpotFromStandPhotoImageViewLoadingWheel;
    this.activityCreateSpotFromStandPhotoLayout = activityCreateSpotFromStandPhotoLayout;
    this.activityCreateSpotFromStandPhotoPlaceholderLayout = activityCreateSpotFromStandPhotoPlaceholderLayout;
    this.activityCreateSpotFromStandPhotoTitleLayout = activityCreateSpotFromStandPhotoTitleLayout;
    this.activityCreateSpotFromStandPlaceSpinner = activityCreateSpotFromStandPlaceSpinner;
    this.activityCreateSpotFromStandPlaceSpinnerErrorText = activityCreateSpotFromStandPlaceSpinnerErrorText;
    this.activityCreateSpotFromStandPlaceSpinnerTitleLayout = activityCreateSpotFromStandPlaceSpinnerTitleLayout;
    this.activityCreateSpotFromStandQuantityPlaced = activityCreateSpotFromStandQuantityPlaced;
    this.activityCreateSpotFromStandQuantityPlacedTitle = activityCreateSpotFromStandQuantityPlacedTitle;
    this.activityCreateSpotFromStandReplacePhotoButton = activityCreateSpotFromStandReplacePhotoButton;
    this.activityCreateSpotFromStandScrollview = activityCreateSpotFromStandScrollview;
    this.activityCreateSpotFromStandSuccessImage = activityCreateSpotFromStandSuccessImage;
    this.activityCreateSpotFromStandTakePhotoFab = activityCreateSpotFromStandTakePhotoFab;
    this.activityCreateSpotFromStandToolbar = activityCreateSpotFromStandToolbar;
    this.activityCreateSpotNegotiationTypeSpinner = activityCreateSpotNegotiationTypeSpinner;
    this.activityCreateSpotNegotiationTypeSpinnerErrorText = activityCreateSpotNegotiationTypeSpinnerErrorText;
    this.activityCreateSpotNegotiationTypeSpinnerTitleLayout = activityCreateSpotNegotiationTypeSpinnerTitleLayout;
  }

  /**
   * Declares CoordinatorLayout rather than plain View, which the ViewBinding interface allows
   * through a covariant return, so callers get CoordinatorLayout methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params from the XML are
   * not resolved against any container; use the three-argument form when a parent is known.
   */
  @NonNull
  public static ActivityCreateSpotFromStandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSpotFromStandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true, because with true
    // LayoutInflater would return the parent rather than the layout's own root, which bind needs;
    // passing parent still lets the inflater build layout params for the root that suit that
    // parent.
    View root = inflater.inflate(R.layout.activity_create_spot_from_stand, parent, false);
    // Attaching is done by hand after inflation; attachToParent true needs a non-null parent,
    // since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child view is missing and bind throws, the root added to
    // parent above stays attached.
    return bind(root);
  }

  /**
   * Works on any inflated view tree whose root is a CoordinatorLayout containing all the listed
   * ids; it throws instead of returning a partial binding.
   */
  @NonNull
  public static ActivityCreateSpotFromStandBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; it is set before each search so that after a break it names
    // the view that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below and skips the
    // constructor, so only the first missing id in this fixed order is reported. Example: if the
    // comments EditText and the toolbar were both absent, the search stops at the comments id and
    // the toolbar is never checked.
    missingId: {
      id = R.id.activity_create_spot_from_stand_activity_spinner;
      // findChildViewById searches below rootView by id and returns null when nothing matches; the
      // result is cast to the declared local type, so a view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      Spinner activityCreateSpotFromStandActivitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandActivitySpinner == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_activity_spinner_error_text;
      TextView activityCreateSpotFromStandActivitySpinnerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandActivitySpinnerErrorText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_activity_spinner_title_layout;
      LinearLayout activityCreateSpotFromStandActivitySpinnerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandActivitySpinnerTitleLayout == null) {
        break missingId;
      }

      // The assembly ImageView, LinearLayout and TextView are three separate ids checked one by
      // one; a layout that kept only the text would still fail here at the image.
      id = R.id.activity_create_spot_from_stand_assembly_image;
      ImageView activityCreateSpotFromStandAssemblyImage = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandAssemblyImage == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_assembly_layout;
      LinearLayout activityCreateSpotFromStandAssemblyLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandAssemblyLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_assembly_text;
      TextView activityCreateSpotFromStandAssemblyText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandAssemblyText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_collapsing_toolbar;
      CollapsingToolbarLayout activityCreateSpotFromStandCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_comments_edit;
      EditText activityCreateSpotFromStandCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_expiration_date_error_text;
      TextView activityCreateSpotFromStandExpirationDateErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandExpirationDateErrorText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_expiration_date_layout;
      LinearLayout activityCreateSpotFromStandExpirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandExpirationDateLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_expiration_date_text;
      TextView activityCreateSpotFromStandExpirationDateText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandExpirationDateText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_expiration_date_title_layout;
      LinearLayout activityCreateSpotFromStandExpirationDateTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandExpirationDateTitleLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_negotiation_edit;
      EditText activityCreateSpotFromStandNegotiationEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandNegotiationEdit == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_negotiation_edit_title;
      TextView activityCreateSpotFromStandNegotiationEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandNegotiationEditTitle == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_photo_error_text;
      TextView activityCreateSpotFromStandPhotoErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoErrorText == null) {
        break missingId;
      }

      // The image view and its ProgressBar are both required; the null check tests presence in the
      // tree, not visibility, so a view set to GONE in the layout still passes.
      id = R.id.activity_create_spot_from_stand_photo_image_view;
      ImageView activityCreateSpotFromStandPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoImageView == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_photo_image_view_loading_wheel;
      ProgressBar activityCreateSpotFromStandPhotoImageViewLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoImageViewLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_photo_layout;
      FrameLayout activityCreateSpotFromStandPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_photo_placeholder_layout;
      LinearLayout activityCreateSpotFromStandPhotoPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_photo_title_layout;
      LinearLayout activityCreateSpotFromStandPhotoTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPhotoTitleLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_place_spinner;
      Spinner activityCreateSpotFromStandPlaceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPlaceSpinner == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_place_spinner_error_text;
      TextView activityCreateSpotFromStandPlaceSpinnerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPlaceSpinnerErrorText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_place_spinner_title_layout;
      LinearLayout activityCreateSpotFromStandPlaceSpinnerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandPlaceSpinnerTitleLayout == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_quantity_placed;
      EditText activityCreateSpotFromStandQuantityPlaced = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandQuantityPlaced == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_quantity_placed_title;
      TextView activityCreateSpotFromStandQuantityPlacedTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandQuantityPlacedTitle == null) {
        break missingId;
      }

      // Both this Button and the FloatingActionButton later are required; no listeners are set
      // here, so callers attach click handling after bind returns.
      id = R.id.activity_create_spot_from_stand_replace_photo_button;
      Button activityCreateSpotFromStandReplacePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandReplacePhotoButton == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_scrollview;
      NestedScrollView activityCreateSpotFromStandScrollview = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandScrollview == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_success_image;
      ImageView activityCreateSpotFromStandSuccessImage = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandSuccessImage == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_take_photo_fab;
      FloatingActionButton activityCreateSpotFromStandTakePhotoFab = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandTakePhotoFab == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_from_stand_toolbar;
      Toolbar activityCreateSpotFromStandToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotFromStandToolbar == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_negotiation_type_spinner;
      Spinner activityCreateSpotNegotiationTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotNegotiationTypeSpinner == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_negotiation_type_spinner_error_text;
      TextView activityCreateSpotNegotiationTypeSpinnerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotNegotiationTypeSpinnerErrorText == null) {
        break missingId;
      }

      id = R.id.activity_create_spot_negotiation_type_spinner_title_layout;
      LinearLayout activityCreateSpotNegotiationTypeSpinnerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateSpotNegotiationTypeSpinnerTitleLayout == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeed; the cast to CoordinatorLayout is the
      // one check on the root itself, and the arguments follow the constructor's parameter order
      // exactly.
      return new ActivityCreateSpotFromStandBinding((CoordinatorLayout) rootView,
          activityCreateSpotFromStandActivitySpinner, activityCreateSpotFromStandActivitySpinnerErrorText,
          activityCreateSpotFromStandActivitySpinnerTitleLayout, activityCreateSpotFromStandAssemblyImage,
          activityCreateSpotFromStandAssemblyLayout, activityCreateSpotFromStandAssemblyText,
          activityCreateSpotFromStandCollapsingToolbar, activityCreateSpotFromStandCommentsEdit,
          activityCreateSpotFromStandExpirationDateErrorText, activityCreateSpotFromStandExpirationDateLayout,
          activityCreateSpotFromStandExpirationDateText, activityCreateSpotFromStandExpirationDateTitleLayout,
          activityCreateSpotFromStandNegotiationEdit, activityCreateSpotFromStandNegotiationEditTitle,
          activityCreateSpotFromStandPhotoErrorText, activityCreateSpotFromStandPhotoImageView,
          activityCreateSpotFromStandPhotoImageViewLoadingWheel, activityCreateSpotFromStandPhotoLayout,
          activityCreateSpotFromStandPhotoPlaceholderLayout, activityCreateSpotFromStandPhotoTitleLayout,
          activityCreateSpotFromStandPlaceSpinner, activityCreateSpotFromStandPlaceSpinnerErrorText,
          activityCreateSpotFromStandPlaceSpinnerTitleLayout, activityCreateSpotFromStandQuantityPlaced,
          activityCreateSpotFromStandQuantityPlacedTitle, activityCreateSpotFromStandReplacePhotoButton,
          activityCreateSpotFromStandScrollview, activityCreateSpotFromStandSuccessImage,
          activityCreateSpotFromStandTakePhotoFab, activityCreateSpotFromStandToolbar,
          activityCreateSpotNegotiationTypeSpinner, activityCreateSpotNegotiationTypeSpinnerErrorText,
          activityCreateSpotNegotiationTypeSpinnerTitleLayout);
    }
    // Turns the numeric id of the first missing view into its full resource name, in
    // package:type/entry form, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and of both inflate overloads get this NullPointerException for a layout
    // that lacks a required view; nothing is returned in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
