/*
 * Gives typed access to the fourteen child views of the content_event layout under a LinearLayout
 * root. Callers either inflate the layout through one of the inflate overloads, which end in bind,
 * or pass an existing view tree straight to bind. bind looks up every child by id in a fixed
 * order. It builds the holder only when all of them are found, and otherwise throws naming the
 * first id that was missing. The holder keeps no state beyond these final view references, so one
 * instance describes one inflated tree.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ContentEventBinding implements ViewBinding {
  /**
   * The layout's top view. It is private, so callers reach it only through getRoot, which returns
   * it typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timelineListItemComments;

  @NonNull
  public final TextView timelineListItemDetails;

  @NonNull
  public final ImageView timelineListItemIcon;

  @NonNull
  public final TextView timelineListItemPaymentType;

  @NonNull
  public final TextView timelineListItemSentStatusText;

  @NonNull
  public final TextView timelineListItemSubtitle;

  @NonNull
  public final TextView timelineListItemTime;

  @NonNull
  public final TextView timelineListItemTitle;

  @NonNull
  public final Button timelineListItemViewMoreButton;

  @NonNull
  public final Button timelineListItemViewPrint;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast. bind still
   * requires it to be present, like every other child.
   */
  @NonNull
  public final View timelineListItemViewPrintButtonCheat;

  @NonNull
  public final ImageView timelineListItemVisitScheduledIcon;

  @NonNull
  public final LinearLayout timelineListItemVisitScheduledLayout;

  @NonNull
  public final TextView timelineListItemVisitScheduledText;

  private ContentEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timelineListItemComments, @NonNull TextView timelineListItemDetails,
      @NonNull ImageView timelineListItemIcon, @NonNull TextView timelineListItemPaymentType,
      @NonNull TextView timelineListItemSentStatusText, @NonNull TextView timelineListItemSubtitle,
      @NonNull TextView timelineListItemTime, @NonNull TextView timelineListItemTitle,
      @NonNull Button timelineListItemViewMoreButton, @NonNull Button timelineListItemViewPrint,
      @NonNull View timelineListItemViewPrintButtonCheat,
      @NonNull ImageView timelineListItemVisitScheduledIcon,
      @NonNull LinearLayout timelineListItemVisitScheduledLayout,
      @NonNull TextView timelineListItemVisitScheduledText) {
    this.rootView = rootView;
    this.timelineListItemComments = timelineListItemComments;
    this.timelineListItemDetails = timelineListItemDetails;
    this.timelineListItemIcon = timelineListItemIcon;
    this.timelineListItemPaymentType = timelineListItemPaymentType;
    this.timelineListItemSentStatusText = timelineListItemSentStatusText;
    this.timelineListItemSubtitle = timelineListItemSubtitle;
    this.timelineListItemTime = timelineListItemTime;
    this.timelineListItemTitle = timelineListItemTitle;
    this.timelineListItemViewMoreButton = timelineListItemViewMoreButton;
    this.timelineListItemViewPrint = timelineListItemViewPrint;
    this.timelineListItemViewPrintButtonCheat = timelineListItemViewPrintButtonCheat;
    this.timelineListItemVisitScheduledIcon = timelineListItemVisitScheduledIcon;
    this.timelineListItemVisitScheduledLayout = timelineListItemVisitScheduledLayout;
    this.timelineListItemVisitScheduledText = timelineListItemVisitScheduledText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout params from a container and stays
   * detached; this is the same as inflate(inflater, null, false).
   */
  @NonNull
  public static ContentEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type while still returning the inflated root itself. With true it would return
    // parent instead, which bind could not use.
    View root = inflater.inflate(R.layout.content_event, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEventBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block. That skips the return and lands on the throw
    // below, with id still holding the view that was not found.
    missingId: {
      id = R.id.timeline_list_item_comments;
      // The lookups run in this order, so if several views are missing only the first one in this
      // sequence is reported.
      TextView timelineListItemComments = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemComments == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_details;
      TextView timelineListItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemDetails == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_icon;
      ImageView timelineListItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemIcon == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_payment_type;
      TextView timelineListItemPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemPaymentType == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_sent_status_text;
      TextView timelineListItemSentStatusText = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemSentStatusText == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_subtitle;
      TextView timelineListItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemSubtitle == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_time;
      TextView timelineListItemTime = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemTime == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_title;
      TextView timelineListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemTitle == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_view_more_button;
      Button timelineListItemViewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemViewMoreButton == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_view_print;
      Button timelineListItemViewPrint = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemViewPrint == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_view_print_button_cheat;
      View timelineListItemViewPrintButtonCheat = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemViewPrintButtonCheat == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_visit_scheduled_icon;
      ImageView timelineListItemVisitScheduledIcon = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemVisitScheduledIcon == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_visit_scheduled_layout;
      LinearLayout timelineListItemVisitScheduledLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemVisitScheduledLayout == null) {
        break missingId;
      }

      id = R.id.timeline_list_item_visit_scheduled_text;
      TextView timelineListItemVisitScheduledText = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemVisitScheduledText == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Any other root type fails here with
      // ClassCastException, even though all fourteen lookups succeeded.
      return new ContentEventBinding((LinearLayout) rootView, timelineListItemComments,
          timelineListItemDetails, timelineListItemIcon, timelineListItemPaymentType,
          timelineListItemSentStatusText, timelineListItemSubtitle, timelineListItemTime,
          timelineListItemTitle, timelineListItemViewMoreButton, timelineListItemViewPrint,
          timelineListItemViewPrintButtonCheat, timelineListItemVisitScheduledIcon,
          timelineListItemVisitScheduledLayout, timelineListItemVisitScheduledText);
    }
    // getResourceName turns the int id back into its package:type/entry name. For example, a
    // missing details view leaves id at R.id.timeline_list_item_details, giving
    // com.evvidor.handy:id/timeline_list_item_details.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial holder, so no public field is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
