/*
 * Wraps the timeline_top_tabs layout so callers reach its tab layout and four tab items through
 * typed final fields instead of repeated id lookups. Both inflate overloads build the view tree
 * and hand it to bind. bind resolves every required child and either builds the binding or throws,
 * naming the first id it could not find. The binding only holds references to views that live in
 * the hierarchy they were inflated into.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

public final class TimelineTopTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabItem timelineTopTabDashboard;

  @NonNull
  public final TabLayout timelineTopTabLayout;

  @NonNull
  public final TabItem timelineTopTabProductGoal;

  @NonNull
  public final TabItem timelineTopTabSales;

  @NonNull
  public final TabItem timelineTopTabTimeline;

  /**
   * Private so instances come only from bind, which has already checked every field for null.
   */
  private TimelineTopTabsBinding(@NonNull LinearLayout rootView,
      @NonNull TabItem timelineTopTabDashboard, @NonNull TabLayout timelineTopTabLayout,
      @NonNull TabItem timelineTopTabProductGoal, @NonNull TabItem timelineTopTabSales,
      @NonNull TabItem timelineTopTabTimeline) {
    this.rootView = rootView;
    this.timelineTopTabDashboard = timelineTopTabDashboard;
    this.timelineTopTabLayout = timelineTopTabLayout;
    this.timelineTopTabProductGoal = timelineTopTabProductGoal;
    this.timelineTopTabSales = timelineTopTabSales;
    this.timelineTopTabTimeline = timelineTopTabTimeline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineTopTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineTopTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false for attaching, so the parent only supplies layout params; attaching
    // is done separately below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.timeline_top_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineTopTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order: dashboard, layout, product goal, sales, timeline. The first one
    // not found among rootView's descendants breaks out with its id still in id, so only that one
    // is reported.
    missingId: {
      id = R.id.timeline_top_tab_dashboard;
      TabItem timelineTopTabDashboard = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopTabDashboard == null) {
        break missingId;
      }

      id = R.id.timeline_top_tab_layout;
      TabLayout timelineTopTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopTabLayout == null) {
        break missingId;
      }

      id = R.id.timeline_top_tab_product_goal;
      TabItem timelineTopTabProductGoal = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopTabProductGoal == null) {
        break missingId;
      }

      id = R.id.timeline_top_tab_sales;
      TabItem timelineTopTabSales = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopTabSales == null) {
        break missingId;
      }

      id = R.id.timeline_top_tab_timeline;
      TabItem timelineTopTabTimeline = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopTabTimeline == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new TimelineTopTabsBinding((LinearLayout) rootView, timelineTopTabDashboard,
          timelineTopTabLayout, timelineTopTabProductGoal, timelineTopTabSales,
          timelineTopTabTimeline);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
