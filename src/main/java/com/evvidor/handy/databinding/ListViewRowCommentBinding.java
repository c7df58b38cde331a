/*
 * Binds the list_view_row_comment layout, a RelativeLayout root with three TextViews. inflate
 * builds the layout and passes its root to bind. bind takes commentLayout from the root itself,
 * looks up the three text views by id, and throws naming the first one it cannot find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ListViewRowCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the root for both; reading this field
   * and calling getRoot give the same view.
   */
  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final TextView textViewComment;

  @NonNull
  public final TextView textViewCreatedBy;

  @NonNull
  public final TextView textViewDate;

  private ListViewRowCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout commentLayout, @NonNull TextView textViewComment,
      @NonNull TextView textViewCreatedBy, @NonNull TextView textViewDate) {
    this.rootView = rootView;
    this.commentLayout = commentLayout;
    this.textViewComment = textViewComment;
    this.textViewCreatedBy = textViewCreatedBy;
    this.textViewDate = textViewDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewRowCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewRowCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_view_row_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewRowCommentBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Taken by cast rather than by id lookup, so it can never be missing, and a break can only
      // name one of the three TextView ids below. A root that is not a RelativeLayout fails here
      // with ClassCastException before any lookup runs.
      RelativeLayout commentLayout = (RelativeLayout) rootView;

      id = R.id.textViewComment;
      TextView textViewComment = ViewBindings.findChildViewById(rootView, id);
      if (textViewComment == null) {
        break missingId;
      }

      id = R.id.textViewCreatedBy;
      TextView textViewCreatedBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewCreatedBy == null) {
        break missingId;
      }

      // The date view is checked last, so its id appears in the message only when the comment and
      // created-by views were both found.
      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      // The same root reference fills both the private root and commentLayout.
      return new ListViewRowCommentBinding((RelativeLayout) rootView, commentLayout,
          textViewComment, textViewCreatedBy, textViewDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
