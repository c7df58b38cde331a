/*
 * Binds the views of the activity_payments layout, five of them plus the ConstraintLayout root, to
 * final typed fields. inflate creates the layout and passes its root to bind, and bind can also be
 * handed a root built some other way. Each view is looked up by id in turn, and the first absent
 * one ends the lookup with an exception, so an instance exists only with every view present.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityPaymentsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, the class that bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton activityPaymentsAddFab;

  @NonNull
  public final TextView activityPaymentsCountText;

  @NonNull
  public final TextView activityPaymentsEmptyView;

  @NonNull
  public final RecyclerView activityPaymentsRecycler;

  @NonNull
  public final Toolbar activityPaymentsToolbar;

  private ActivityPaymentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton activityPaymentsAddFab,
      @NonNull TextView activityPaymentsCountText, @NonNull TextView activityPaymentsEmptyView,
      @NonNull RecyclerView activityPaymentsRecycler, @NonNull Toolbar activityPaymentsToolbar) {
    this.rootView = rootView;
    this.activityPaymentsAddFab = activityPaymentsAddFab;
    this.activityPaymentsCountText = activityPaymentsCountText;
    this.activityPaymentsEmptyView = activityPaymentsEmptyView;
    this.activityPaymentsRecycler = activityPaymentsRecycler;
    this.activityPaymentsToolbar = activityPaymentsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created without a parent and left
   * unattached.
   */
  @NonNull
  public static ActivityPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded here, so the returned view is the new root rather than the
    // parent; attaching happens on the next lines instead.
    View root = inflater.inflate(R.layout.activity_payments, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activity_payments_add_fab;
      // The lookup returns whatever type the assignment asks for, so a view with this id that is
      // not a FloatingActionButton fails here with ClassCastException rather than returning null.
      FloatingActionButton activityPaymentsAddFab = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentsAddFab == null) {
        break missingId;
      }

      id = R.id.activity_payments_count_text;
      TextView activityPaymentsCountText = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentsCountText == null) {
        break missingId;
      }

      id = R.id.activity_payments_empty_view;
      TextView activityPaymentsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentsEmptyView == null) {
        break missingId;
      }

      id = R.id.activity_payments_recycler;
      RecyclerView activityPaymentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentsRecycler == null) {
        break missingId;
      }

      id = R.id.activity_payments_toolbar;
      Toolbar activityPaymentsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentsToolbar == null) {
        break missingId;
      }

      // All five views were found; the cast fails if rootView is not a ConstraintLayout.
      return new ActivityPaymentsBinding((ConstraintLayout) rootView, activityPaymentsAddFab,
          activityPaymentsCountText, activityPaymentsEmptyView, activityPaymentsRecycler,
          activityPaymentsToolbar);
    }
    // Reached only through a break; id still holds the lookup that failed, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
