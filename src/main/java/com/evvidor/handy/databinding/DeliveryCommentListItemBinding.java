/*
 * Gives typed access to a delivery comment list row: a RelativeLayout root with two TextViews, one
 * for the comment text and one for its creator's name. inflate builds the row and passes it to
 * bind, which looks up both TextViews and throws if either is absent. A constructed binding
 * therefore always carries both views.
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

public final class DeliveryCommentListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deliveryCommentListItemComment;

  @NonNull
  public final TextView deliveryCommentListItemCreatorName;

  private DeliveryCommentListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deliveryCommentListItemComment,
      @NonNull TextView deliveryCommentListItemCreatorName) {
    this.rootView = rootView;
    this.deliveryCommentListItemComment = deliveryCommentListItemComment;
    this.deliveryCommentListItemCreatorName = deliveryCommentListItemCreatorName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryCommentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryCommentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Returning the row root rather than the parent
    // is what lets bind search the row.
    View root = inflater.inflate(R.layout.delivery_comment_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryCommentListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its resource name.
    int id;
    // The comment view is looked up first, so when both are missing, the reported name is
    // delivery_comment_list_item_comment.
    missingId: {
      id = R.id.delivery_comment_list_item_comment;
      TextView deliveryCommentListItemComment = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCommentListItemComment == null) {
        break missingId;
      }

      id = R.id.delivery_comment_list_item_creator_name;
      TextView deliveryCommentListItemCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCommentListItemCreatorName == null) {
        break missingId;
      }

      // The cast expects the row root to be a RelativeLayout; another root type throws
      // ClassCastException.
      return new DeliveryCommentListItemBinding((RelativeLayout) rootView,
          deliveryCommentListItemComment, deliveryCommentListItemCreatorName);
    }
    // The message is built from the id the failed lookup left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
