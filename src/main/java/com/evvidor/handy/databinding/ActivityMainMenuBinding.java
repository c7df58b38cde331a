/*
 * Binds the activity_main_menu layout: the inflate overloads build it, and bind collects five
 * children beneath a LinearLayout root into final fields. One child is an included layout, stored
 * not as a raw view but as a TimelineTopTabsBinding made from that view, so its own children are
 * reached through that nested object. A missing id throws NullPointerException naming the first
 * absent view in lookup order.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evvidor.handy.R;

public final class ActivityMainMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView activityMainMenuBottomNavigationView;

  /**
   * Holds a nested binding rather than a View. It is built by passing the view found under
   * activity_main_timeline_top_tabs to TimelineTopTabsBinding.bind.
   */
  @NonNull
  public final TimelineTopTabsBinding activityMainTimelineTopTabs;

  @NonNull
  public final FrameLayout bottom;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView redDot;

  private ActivityMainMenuBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView activityMainMenuBottomNavigationView,
      @NonNull TimelineTopTabsBinding activityMainTimelineTopTabs, @NonNull FrameLayout bottom,
      @NonNull FrameLayout container, @NonNull ImageView redDot) {
    this.rootView = rootView;
    this.activityMainMenuBottomNavigationView = activityMainMenuBottomNavigationView;
    this.activityMainTimelineTopTabs = activityMainTimelineTopTabs;
    this.bottom = bottom;
    this.container = container;
    this.redDot = redDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is this layout's root. Attaching happens
    // separately below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activity_main_menu_bottom_navigation_view;
      BottomNavigationView activityMainMenuBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (activityMainMenuBottomNavigationView == null) {
        break missingId;
      }

      id = R.id.activity_main_timeline_top_tabs;
      // Fetched as a plain View, since it is only handed to TimelineTopTabsBinding.bind and never
      // stored directly.
      View activityMainTimelineTopTabs = ViewBindings.findChildViewById(rootView, id);
      if (activityMainTimelineTopTabs == null) {
        break missingId;
      }
      // Runs before the bottom, container and red_dot lookups, so any exception thrown inside the
      // nested bind surfaces first and those ids are never checked.
      TimelineTopTabsBinding binding_activityMainTimelineTopTabs = TimelineTopTabsBinding.bind(activityMainTimelineTopTabs);

      id = R.id.bottom;
      FrameLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.red_dot;
      ImageView redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. The constructor receives the nested binding in
      // place of the included view.
      return new ActivityMainMenuBinding((LinearLayout) rootView,
          activityMainMenuBottomNavigationView, binding_activityMainTimelineTopTabs, bottom,
          container, redDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
