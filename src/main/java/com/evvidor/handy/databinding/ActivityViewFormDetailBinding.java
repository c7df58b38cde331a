/*
 * Inflates the activity_view_form_detail layout, or binds a tree that is already inflated, and
 * holds its LinearLayout root with a TextView, an inner LinearLayout and a Toolbar found by id.
 * Both inflate overloads pass the tree to bind. bind returns a fully populated instance or throws
 * a NullPointerException naming the first id that is absent.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityViewFormDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityFormCustomerNameText;

  /**
   * Found by id below the root, so it is a separate LinearLayout from rootView even though both
   * have the same type.
   */
  @NonNull
  public final LinearLayout activityFormLayout;

  @NonNull
  public final Toolbar activityViewFormToolbar;

  private ActivityViewFormDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityFormCustomerNameText, @NonNull LinearLayout activityFormLayout,
      @NonNull Toolbar activityViewFormToolbar) {
    this.rootView = rootView;
    this.activityFormCustomerNameText = activityFormCustomerNameText;
    this.activityFormLayout = activityFormLayout;
    this.activityViewFormToolbar = activityViewFormToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewFormDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewFormDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching happens through addView, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_view_form_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewFormDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks to the shared throw with id still set to that view's id.
    missingId: {
      // Checked first, so if both this view and the toolbar are absent, the message names
      // activity_form_customer_name_text.
      id = R.id.activity_form_customer_name_text;
      TextView activityFormCustomerNameText = ViewBindings.findChildViewById(rootView, id);
      if (activityFormCustomerNameText == null) {
        break missingId;
      }

      id = R.id.activity_form_layout;
      LinearLayout activityFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFormLayout == null) {
        break missingId;
      }

      id = R.id.activity_view_form_toolbar;
      Toolbar activityViewFormToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityViewFormToolbar == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or this cast throws a ClassCastException
      // after the lookups have passed.
      return new ActivityViewFormDetailBinding((LinearLayout) rootView,
          activityFormCustomerNameText, activityFormLayout, activityViewFormToolbar);
    }
    // The message gets the resource's full name, e.g.
    // com.evvidor.handy:id/activity_view_form_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
