/*
 * Binds the views of the activity_spot_edit layout to twenty-five typed public fields plus the
 * root. Control runs from either inflate overload into bind, which looks up each required child by
 * id, one after another, inside a labeled block. If every lookup succeeds, the views go to the
 * private constructor in one fixed argument order. The first lookup that returns null breaks out
 * to code that names that id in a NullPointerException. A binding built this way therefore never
 * holds a null field, and each field keeps the same view object for the binding's whole life.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

/**
 * Every field is final and set once in the constructor. Pointing at a freshly inflated tree means
 * building a new binding, not updating this one.
 */
public final class ActivitySpotEditBinding implements ViewBinding {
  /**
   * Returned by getRoot with its LinearLayout type. The cast in bind is the only thing that
   * enforces that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three EditText fields exist (comments, quantity displaced, quantity placed). Because their
   * types match, only the argument order in bind keeps each view in its own field.
   */
  @NonNull
  public final EditText activitySpotEditComments;

  /**
   * One of two Spinner fields. bind checks condition_spinner before place_spinner, so if both are
   * missing, the condition spinner's id is the one reported.
   */
  @NonNull
  public final Spinner activitySpotEditConditionSpinner;

  /**
   * Each error-text TextView is a required view. bind fails if any of the three is absent, whether
   * or not the screen ever shows it.
   */
  @NonNull
  public final TextView activitySpotEditConditionSpinnerErrorText;

  @NonNull
  public final LinearLayout activitySpotEditConditionSpinnerTitleLayout;

  @NonNull
  public final LinearLayout activitySpotEditExpirationDateLayout;

  @NonNull
  public final TextView activitySpotEditExpirationDateText;

  @NonNull
  public final Button activitySpotEditExpirationDateUnknownButton;

  @NonNull
  public final ImageView activitySpotEditPhotoImageView;

  /**
   * Required like every other view here. A layout without this ProgressBar id cannot be bound,
   * even if the image view beside it is present.
   */
  @NonNull
  public final ProgressBar activitySpotEditPhotoImageViewLoadingWheel;

  @NonNull
  public final FrameLayout activitySpotEditPhotoLayout;

  @NonNull
  public final LinearLayout activitySpotEditPhotoPlaceholderLayout;

  @NonNull
  public final Spinner activitySpotEditPlaceSpinner;

  @NonNull
  public final TextView activitySpotEditPlaceSpinnerErrorText;

  @NonNull
  public final LinearLayout activitySpotEditPlaceSpinnerTitleLayout;

  @NonNull
  public final EditText activitySpotEditQuantityDisplaced;

  @NonNull
  public final TextView activitySpotEditQuantityDisplacedTitle;

  @NonNull
  public final EditText activitySpotEditQuantityPlaced;

  @NonNull
  public final TextView activitySpotEditQuantityPlacedTitle;

  @NonNull
  public final Button activitySpotEditReplacePhotoButton;

  /**
   * A ScrollView field found like any other child. Views inside it are also looked up from
   * rootView, not from this field, so the lookup order does not depend on nesting.
   */
  @NonNull
  public final ScrollView activitySpotEditScrollview;

  @NonNull
  public final ImageView activitySpotEditSuccessImage;

  /**
   * Declared with the Material library's FloatingActionButton type. The layout must use that
   * widget or a subclass at this id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton activitySpotEditTakePhotoFab;

  @NonNull
  public final Toolbar activitySpotEditToolbar;

  @NonNull
  public final TextView activitySpotEditYourStandErrorText;

  @NonNull
  public final LinearLayout activitySpotEditYourStandPhotoTitleLayout;

  /**
   * Parameters follow the same order as the arguments in bind's return statement and the
   * assignments below. Adding a view means extending the fields, this list, the assignments and
   * that call together. Several parameters share a type (seven TextViews, four LinearLayouts,
   * three EditTexts), so a misplaced argument still compiles and lands in the wrong field.
   */
  private ActivitySpotEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activitySpotEditComments,
      @NonNull Spinner activitySpotEditConditionSpinner,
      @NonNull TextView activitySpotEditConditionSpinnerErrorText,
      @NonNull LinearLayout activitySpotEditConditionSpinnerTitleLayout,
      @NonNull LinearLayout activitySpotEditExpirationDateLayout,
      @NonNull TextView activitySpotEditExpirationDateText,
      @NonNull Button activitySpotEditExpirationDateUnknownButton,
      @NonNull ImageView activitySpotEditPhotoImageView,
      @NonNull ProgressBar activitySpotEditPhotoImageViewLoadingWheel,
      @NonNull FrameLayout activitySpotEditPhotoLayout,
      @NonNull LinearLayout activitySpotEditPhotoPlaceholderLayout,
      @NonNull Spinner activitySpotEditPlaceSpinner,
      @NonNull TextView activitySpotEditPlaceSpinnerErrorText,
      @NonNull LinearLayout activitySpotEditPlaceSpinnerTitleLayout,
      @NonNull EditText activitySpotEditQuantityDisplaced,
      @NonNull TextView activitySpotEditQuantityDisplacedTitle,
      @NonNull EditText activitySpotEditQuantityPlaced,
      @NonNull TextView activitySpotEditQuantityPlacedTitle,
      @NonNull Button activitySpotEditReplacePhotoButton,
      @NonNull ScrollView activitySpotEditScrollview,
      @NonNull ImageView activitySpotEditSuccessImage,
      @NonNull FloatingActionButton activitySpotEditTakePhotoFab,
      @NonNull Toolbar activitySpotEditToolbar,
      @NonNull TextView activitySpotEditYourStandErrorText,
      @NonNull LinearLayout activitySpotEditYourStandPhotoTitleLayout) {
    this.rootView = rootView;
    this.activitySpotEditComments = activitySpotEditComments;
    this.activitySpotEditConditionSpinner = activitySpotEditConditionSpinner;
    this.activitySpotEditConditionSpinnerErrorText = activitySpotEditConditionSpinnerErrorText;
    this.activitySpotEditConditionSpinnerTitleLayout = activitySpotEditConditionSpinnerTitleLayout;
    this.activitySpotEditExpirationDateLayout = activitySpotEditExpirationDateLayout;
    this.activitySpotEditExpirationDateText = activitySpotEditExpirationDateText;
    this.activitySpotEditExpirationDateUnknownButton = activitySpotEditExpirationDateUnknownButton;
    this.activitySpotEditPhotoImageView = activitySpotEditPhotoImageView;
    this.activitySpotEditPhotoImageViewLoadingWheel = activitySpotEditPhotoImageViewLoadingWheel;
    this.activitySpotEditPhotoLayout = activitySpotEditPhotoLayout;
    this.activitySpotEditPhotoPlaceholderLayout = activitySpotEditPhotoPlaceholderLayout;
    this.activitySpotEditPlaceSpinner = activitySpotEditPlaceSpinner;
    this.activitySpotEditPlaceSpinnerErrorText = activitySpotEditPlaceSpinnerErrorText;
    this.activitySpotEditPlaceSpinnerTitleLayout = activitySpotEditPlaceSpinnerTitleLayout;
    this.activitySpotEditQuantityDisplaced = activitySpotEditQuantityDisplaced;
    this.activitySpotEditQuantityDisplacedTitle = activitySpotEditQuantityDisplacedTitle;
    this.activitySpotEditQuantityPlaced = activitySpotEditQuantityPlaced;
    this.activitySpotEditQuantityPlacedTitle = activitySpotEditQuantityPlacedTitle;
    this.activitySpotEditReplacePhotoButton = activitySpotEditReplacePhotoButton;
    this.activitySpotEditScrollview = activitySpotEditScrollview;
    this.activitySpotEditSuccessImage = activitySpotEditSuccessImage;
    this.activitySpotEditTakePhotoFab = activitySpotEditTakePhotoFab;
    this.activitySpotEditToolbar = activitySpotEditToolbar;
    this.activitySpotEditYourStandErrorText = activitySpotEditYourStandErrorText;
    this.activitySpotEditYourStandPhotoTitleLayout = activitySpotEditYourStandPhotoTitleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpotEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root gets no container layout params and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpotEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, the inflater would return parent instead of
    // the layout root, and bind would then search from the wrong view and cast it to LinearLayout.
    View root = inflater.inflate(R.layout.activity_spot_edit, parent, false);
    // parent is dereferenced only on this branch, so callers passing true must also pass a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpotEditBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error code below. The 25 checks run in alphabetical order of id name, so the message names
    // the alphabetically first missing view. For example, if the toolbar and the comments field
    // were both missing, it would name activity_spot_edit_comments.
    missingId: {
      id = R.id.activity_spot_edit_comments;
      // ViewBindings.findChildViewById searches under rootView, however deeply a view is nested.
      // Its generic result is cast to the declared type at this assignment.
      EditText activitySpotEditComments = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditComments == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_condition_spinner;
      Spinner activitySpotEditConditionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditConditionSpinner == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_condition_spinner_error_text;
      TextView activitySpotEditConditionSpinnerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditConditionSpinnerErrorText == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_condition_spinner_title_layout;
      LinearLayout activitySpotEditConditionSpinnerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditConditionSpinnerTitleLayout == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_expiration_date_layout;
      LinearLayout activitySpotEditExpirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditExpirationDateLayout == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_expiration_date_text;
      TextView activitySpotEditExpirationDateText = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditExpirationDateText == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_expiration_date_unknown_button;
      Button activitySpotEditExpirationDateUnknownButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditExpirationDateUnknownButton == null) {
        break missingId;
      }

      // The image view, its ProgressBar and the placeholder layout are three separate required
      // ids. Each one is checked on its own, and none stands in for another.
      id = R.id.activity_spot_edit_photo_image_view;
      ImageView activitySpotEditPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPhotoImageView == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_photo_image_view_loading_wheel;
      ProgressBar activitySpotEditPhotoImageViewLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPhotoImageViewLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_photo_layout;
      FrameLayout activitySpotEditPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPhotoLayout == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_photo_placeholder_layout;
      LinearLayout activitySpotEditPhotoPlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPhotoPlaceholderLayout == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_place_spinner;
      Spinner activitySpotEditPlaceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPlaceSpinner == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_place_spinner_error_text;
      TextView activitySpotEditPlaceSpinnerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPlaceSpinnerErrorText == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_place_spinner_title_layout;
      LinearLayout activitySpotEditPlaceSpinnerTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditPlaceSpinnerTitleLayout == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_quantity_displaced;
      EditText activitySpotEditQuantityDisplaced = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditQuantityDisplaced == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_quantity_displaced_title;
      TextView activitySpotEditQuantityDisplacedTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditQuantityDisplacedTitle == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_quantity_placed;
      EditText activitySpotEditQuantityPlaced = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditQuantityPlaced == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_quantity_placed_title;
      TextView activitySpotEditQuantityPlacedTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditQuantityPlacedTitle == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_replace_photo_button;
      Button activitySpotEditReplacePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditReplacePhotoButton == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_scrollview;
      ScrollView activitySpotEditScrollview = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditScrollview == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_success_image;
      ImageView activitySpotEditSuccessImage = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditSuccessImage == null) {
        break missingId;
      }

      // The cast to FloatingActionButton happens on this assignment, before the null check. A
      // wrong widget type throws ClassCastException here instead of reaching the missing-view
      // message.
      id = R.id.activity_spot_edit_take_photo_fab;
      FloatingActionButton activitySpotEditTakePhotoFab = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditTakePhotoFab == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_toolbar;
      Toolbar activitySpotEditToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditToolbar == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_your_stand_error_text;
      TextView activitySpotEditYourStandErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditYourStandErrorText == null) {
        break missingId;
      }

      id = R.id.activity_spot_edit_your_stand_photo_title_layout;
      LinearLayout activitySpotEditYourStandPhotoTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySpotEditYourStandPhotoTitleLayout == null) {
        break missingId;
      }

      // Runs only after all 25 lookups returned non-null. The LinearLayout cast is the last check,
      // and it fails with ClassCastException if the layout's root is any other type.
      return new ActivitySpotEditBinding((LinearLayout) rootView, activitySpotEditComments,
          activitySpotEditConditionSpinner, activitySpotEditConditionSpinnerErrorText,
          activitySpotEditConditionSpinnerTitleLayout, activitySpotEditExpirationDateLayout,
          activitySpotEditExpirationDateText, activitySpotEditExpirationDateUnknownButton,
          activitySpotEditPhotoImageView, activitySpotEditPhotoImageViewLoadingWheel,
          activitySpotEditPhotoLayout, activitySpotEditPhotoPlaceholderLayout,
          activitySpotEditPlaceSpinner, activitySpotEditPlaceSpinnerErrorText,
          activitySpotEditPlaceSpinnerTitleLayout, activitySpotEditQuantityDisplaced,
          activitySpotEditQuantityDisplacedTitle, activitySpotEditQuantityPlaced,
          activitySpotEditQuantityPlacedTitle, activitySpotEditReplacePhotoButton,
          activitySpotEditScrollview, activitySpotEditSuccessImage, activitySpotEditTakePhotoFab,
          activitySpotEditToolbar, activitySpotEditYourStandErrorText,
          activitySpotEditYourStandPhotoTitleLayout);
    }
    // Only reachable through a break, so id holds the failed lookup's id. getResourceName expands
    // it to the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, not a resource exception, so callers
    // see the same exception type for every missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
