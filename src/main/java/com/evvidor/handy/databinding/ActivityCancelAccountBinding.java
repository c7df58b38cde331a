/*
 * Inflates or wraps the cancel-account layout and exposes its swipe-refresh container, toolbar,
 * progress bar, guideline and web view as final fields. bind checks the five ids in that order
 * under the root and constructs the object only when all are present. The first missing one ends
 * the search with a NullPointerException naming it, and the root must be a ConstraintLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityCancelAccountBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the same View passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout activityWebViewSwipeContainer;

  @NonNull
  public final Toolbar cancelAccountToolbar;

  @NonNull
  public final ProgressBar fragmentDashboardLoadingWheel;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final WebView webView;

  private ActivityCancelAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout activityWebViewSwipeContainer,
      @NonNull Toolbar cancelAccountToolbar, @NonNull ProgressBar fragmentDashboardLoadingWheel,
      @NonNull Guideline guideline, @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityWebViewSwipeContainer = activityWebViewSwipeContainer;
    this.cancelAccountToolbar = cancelAccountToolbar;
    this.fragmentDashboardLoadingWheel = fragmentDashboardLoadingWheel;
    this.guideline = guideline;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it; with false,
   * parent only informs inflation and the root stays detached.
   */
  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first null. Example: if the web view is absent but the four earlier views
   * exist, four lookups succeed, the fifth sets id to R.id.webView and breaks, and the message
   * names that id.
   */
  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activity_web_view_swipe_container;
      SwipeRefreshLayout activityWebViewSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityWebViewSwipeContainer == null) {
        break missingId;
      }

      id = R.id.cancel_account_toolbar;
      Toolbar cancelAccountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccountToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_loading_wheel;
      ProgressBar fragmentDashboardLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardLoadingWheel == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityCancelAccountBinding((ConstraintLayout) rootView,
          activityWebViewSwipeContainer, cancelAccountToolbar, fragmentDashboardLoadingWheel,
          guideline, webView);
    }
    // The id is turned into its resource name so the message reads as a package:id/name string
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
