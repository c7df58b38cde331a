/*
 * Binds the payment_item layout: a LinearLayout root with three TextViews, a comments text plus
 * row_title and row_subtitle. inflate builds the layout and passes its root to bind, which finds
 * the comments, subtitle and title views in that order and throws on the first one missing.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class PaymentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView paymentItemCommentsText;

  /**
   * Found under the same row_subtitle id as in ListItemWithSubtitleBinding, with row_title
   * likewise shared; each lookup searches only this layout's own root.
   */
  @NonNull
  public final TextView rowSubtitle;

  @NonNull
  public final TextView rowTitle;

  /**
   * All three view parameters are TextViews, so their order must match the call in bind, or fields
   * would silently point at the wrong text.
   */
  private PaymentItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView paymentItemCommentsText, @NonNull TextView rowSubtitle,
      @NonNull TextView rowTitle) {
    this.rootView = rootView;
    this.paymentItemCommentsText = paymentItemCommentsText;
    this.rowSubtitle = rowSubtitle;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so a layout that has only row_title and row_subtitle reports
      // payment_item_comments_text.
      id = R.id.payment_item_comments_text;
      TextView paymentItemCommentsText = ViewBindings.findChildViewById(rootView, id);
      if (paymentItemCommentsText == null) {
        break missingId;
      }

      id = R.id.row_subtitle;
      TextView rowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtitle == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the layout root's type; another root type throws
      // ClassCastException here.
      return new PaymentItemBinding((LinearLayout) rootView, paymentItemCommentsText, rowSubtitle,
          rowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
