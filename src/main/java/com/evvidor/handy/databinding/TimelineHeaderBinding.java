/*
 * Exposes the title, subtitle and product summary button of the timeline_header layout, a
 * LinearLayout root; both inflate overloads end in bind, which finds the three children by id and
 * throws if any is absent.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Fields are final and set only by the private constructor that bind calls after all three lookups
 * succeed.
 */
public final class TimelineHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timelineHeaderSubtitle;

  @NonNull
  public final TextView timelineHeaderTitle;

  @NonNull
  public final Button timelineViewProductSummaryButton;

  private TimelineHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timelineHeaderSubtitle, @NonNull TextView timelineHeaderTitle,
      @NonNull Button timelineViewProductSummaryButton) {
    this.rootView = rootView;
    this.timelineHeaderSubtitle = timelineHeaderSubtitle;
    this.timelineHeaderTitle = timelineHeaderTitle;
    this.timelineViewProductSummaryButton = timelineViewProductSummaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to build params from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timeline_header, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookup order is subtitle, title, button; the first id that resolves to null is the one
    // reported, and later ids are not searched.
    missingId: {
      id = R.id.timeline_header_subtitle;
      TextView timelineHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.timeline_header_title;
      TextView timelineHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineHeaderTitle == null) {
        break missingId;
      }

      id = R.id.timeline_view_product_summary_button;
      Button timelineViewProductSummaryButton = ViewBindings.findChildViewById(rootView, id);
      if (timelineViewProductSummaryButton == null) {
        break missingId;
      }

      // ClassCastException here means the root is not a LinearLayout although all three children
      // were found.
      return new TimelineHeaderBinding((LinearLayout) rootView, timelineHeaderSubtitle,
          timelineHeaderTitle, timelineViewProductSummaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
