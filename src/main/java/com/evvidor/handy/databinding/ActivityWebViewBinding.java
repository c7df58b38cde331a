/*
 * Inflates the activity_web_view layout, or binds a tree that is already inflated, and exposes the
 * LinearLayout root together with nine views found by id. These include a WebView inside a
 * SwipeRefreshLayout container, a ProgressBar, three ImageViews, a TextView, a Toolbar and an
 * inner LinearLayout. The root is reachable both through getRoot and through the public
 * activityWebView field. Both inflate overloads pass the tree to bind, which either fills every
 * field or throws a NullPointerException naming the first id it could not find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityWebViewBinding implements ViewBinding {
  /**
   * Holds the same object as activityWebView.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the cast root itself here without any id lookup, so this field and getRoot()
   * return one view.
   */
  @NonNull
  public final LinearLayout activityWebView;

  @NonNull
  public final ImageView activityWebViewPlaceholderImage;

  @NonNull
  public final SwipeRefreshLayout activityWebViewSwipeContainer;

  @NonNull
  public final Toolbar activityWebViewToolbar;

  /**
   * A LinearLayout found by id below the root, unlike activityWebView, which is the root itself.
   */
  @NonNull
  public final LinearLayout datePicker;

  @NonNull
  public final TextView fragmentDashboardDisplayedDateTextView;

  @NonNull
  public final ProgressBar fragmentDashboardLoadingWheel;

  @NonNull
  public final ImageView fragmentDashboardNextDayButton;

  @NonNull
  public final ImageView fragmentDashboardPreviousDayButton;

  /**
   * Looked up last; when this is the only absent view, the message names it.
   */
  @NonNull
  public final WebView webView;

  private ActivityWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityWebView,
      @NonNull ImageView activityWebViewPlaceholderImage,
      @NonNull SwipeRefreshLayout activityWebViewSwipeContainer,
      @NonNull Toolbar activityWebViewToolbar, @NonNull LinearLayout datePicker,
      @NonNull TextView fragmentDashboardDisplayedDateTextView,
      @NonNull ProgressBar fragmentDashboardLoadingWheel,
      @NonNull ImageView fragmentDashboardNextDayButton,
      @NonNull ImageView fragmentDashboardPreviousDayButton, @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityWebView = activityWebView;
    this.activityWebViewPlaceholderImage = activityWebViewPlaceholderImage;
    this.activityWebViewSwipeContainer = activityWebViewSwipeContainer;
    this.activityWebViewToolbar = activityWebViewToolbar;
    this.datePicker = datePicker;
    this.fragmentDashboardDisplayedDateTextView = fragmentDashboardDisplayedDateTextView;
    this.fragmentDashboardLoadingWheel = fragmentDashboardLoadingWheel;
    this.fragmentDashboardNextDayButton = fragmentDashboardNextDayButton;
    this.fragmentDashboardPreviousDayButton = fragmentDashboardPreviousDayButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is left to the explicit
    // addView.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding right after inflating makes a layout that lacks any of the nine ids fail at once.
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every lookup that fails breaks to the shared throw, with id set to that view's id.
    missingId: {
      // This cast comes before any lookup, so a root that is not a LinearLayout throws a
      // ClassCastException before any missing-view check; no id is set for this field, since
      // nothing is searched.
      LinearLayout activityWebView = (LinearLayout) rootView;

      // The checks follow a fixed order: e.g. if both the toolbar and the WebView are absent, the
      // message names activity_web_view_toolbar, because that check runs earlier.
      id = R.id.activity_web_view_placeholder_image;
      ImageView activityWebViewPlaceholderImage = ViewBindings.findChildViewById(rootView, id);
      if (activityWebViewPlaceholderImage == null) {
        break missingId;
      }

      id = R.id.activity_web_view_swipe_container;
      SwipeRefreshLayout activityWebViewSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityWebViewSwipeContainer == null) {
        break missingId;
      }

      id = R.id.activity_web_view_toolbar;
      Toolbar activityWebViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityWebViewToolbar == null) {
        break missingId;
      }

      id = R.id.date_picker;
      LinearLayout datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_displayed_date_textView;
      TextView fragmentDashboardDisplayedDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardDisplayedDateTextView == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_loading_wheel;
      ProgressBar fragmentDashboardLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardLoadingWheel == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_next_day_button;
      ImageView fragmentDashboardNextDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardNextDayButton == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_previous_day_button;
      ImageView fragmentDashboardPreviousDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardPreviousDayButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast a second time and passed twice, once as the root and once as
      // activityWebView.
      return new ActivityWebViewBinding((LinearLayout) rootView, activityWebView,
          activityWebViewPlaceholderImage, activityWebViewSwipeContainer, activityWebViewToolbar,
          datePicker, fragmentDashboardDisplayedDateTextView, fragmentDashboardLoadingWheel,
          fragmentDashboardNextDayButton, fragmentDashboardPreviousDayButton, webView);
    }
    // The message carries the full resource name, e.g. com.evvidor.handy:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
