/*
 * Inflates the activity_stand_remove_reason layout, or takes a tree that is already inflated, and
 * keeps typed references to six of its views together with the RelativeLayout root. Both inflate
 * overloads end in bind. bind looks up each view by id in a fixed order and builds the instance
 * through the private constructor only when every lookup succeeds. Otherwise it throws a
 * NullPointerException that names the first id it could not find. The fields are final and set
 * once, so an instance holds no changing state.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityStandRemoveReasonBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast from the view passed to bind, so that view must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is set once in the constructor and is never null, because bind throws
   * before construction whenever a lookup returns null.
   */
  @NonNull
  public final LinearLayout activityStandRemoveReasonButton;

  @NonNull
  public final TextView activityStandRemoveReasonButtonText;

  @NonNull
  public final EditText activityStandRemoveReasonCommentsEdit;

  /**
   * The view under this id must be a SearchableSpinner, or assigning the lookup result in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final SearchableSpinner activityStandRemoveReasonSpinner;

  @NonNull
  public final TextView activityStandRemoveReasonStandNameText;

  @NonNull
  public final Toolbar activityStandRemoveReasonToolbar;

  /**
   * Private, so instances come only from bind, which passes no null argument.
   */
  private ActivityStandRemoveReasonBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activityStandRemoveReasonButton,
      @NonNull TextView activityStandRemoveReasonButtonText,
      @NonNull EditText activityStandRemoveReasonCommentsEdit,
      @NonNull SearchableSpinner activityStandRemoveReasonSpinner,
      @NonNull TextView activityStandRemoveReasonStandNameText,
      @NonNull Toolbar activityStandRemoveReasonToolbar) {
    this.rootView = rootView;
    this.activityStandRemoveReasonButton = activityStandRemoveReasonButton;
    this.activityStandRemoveReasonButtonText = activityStandRemoveReasonButtonText;
    this.activityStandRemoveReasonCommentsEdit = activityStandRemoveReasonCommentsEdit;
    this.activityStandRemoveReasonSpinner = activityStandRemoveReasonSpinner;
    this.activityStandRemoveReasonStandNameText = activityStandRemoveReasonStandNameText;
    this.activityStandRemoveReasonToolbar = activityStandRemoveReasonToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStandRemoveReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStandRemoveReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params for
    // that parent without adding it; the addView below attaches only when asked.
    View root = inflater.inflate(R.layout.activity_stand_remove_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the fresh tree right away means a layout without a required id fails here rather
    // than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityStandRemoveReasonBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump to the shared throw below, while id still
    // holds the id that failed.
    missingId: {
      // The order is fixed, so if several views are absent the message names the earliest one
      // checked, here the button.
      id = R.id.activity_stand_remove_reason_button;
      LinearLayout activityStandRemoveReasonButton = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonButton == null) {
        break missingId;
      }

      id = R.id.activity_stand_remove_reason_button_text;
      TextView activityStandRemoveReasonButtonText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonButtonText == null) {
        break missingId;
      }

      id = R.id.activity_stand_remove_reason_comments_edit;
      EditText activityStandRemoveReasonCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_stand_remove_reason_spinner;
      SearchableSpinner activityStandRemoveReasonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonSpinner == null) {
        break missingId;
      }

      id = R.id.activity_stand_remove_reason_stand_name_text;
      TextView activityStandRemoveReasonStandNameText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonStandNameText == null) {
        break missingId;
      }

      id = R.id.activity_stand_remove_reason_toolbar;
      Toolbar activityStandRemoveReasonToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityStandRemoveReasonToolbar == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed; a root that is not a RelativeLayout then
      // throws a ClassCastException.
      return new ActivityStandRemoveReasonBinding((RelativeLayout) rootView,
          activityStandRemoveReasonButton, activityStandRemoveReasonButtonText,
          activityStandRemoveReasonCommentsEdit, activityStandRemoveReasonSpinner,
          activityStandRemoveReasonStandNameText, activityStandRemoveReasonToolbar);
    }
    // getResourceName turns the numeric id into package:type/entry form, e.g.
    // com.evvidor.handy:id/activity_stand_remove_reason_toolbar, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
