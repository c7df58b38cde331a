/*
 * Gives typed access to the six child views of the dashboard layout under a LinearLayout root: a
 * date TextView, previous and next ImageViews, a WebView, a ProgressBar and one more ImageView.
 * The inflate overloads build the layout and pass its root to bind. bind looks up each child id in
 * order and constructs the binding only when all of them are present; otherwise it throws and
 * names the first id that was missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentDashboardDisplayedDateTextView;

  @NonNull
  public final ProgressBar fragmentDashboardLoadingWheel;

  @NonNull
  public final ImageView fragmentDashboardNextDayButton;

  @NonNull
  public final ImageView fragmentDashboardPreviousDayButton;

  /**
   * The WebView is exposed without any settings being applied here, so all configuration and
   * loading belong to the caller.
   */
  @NonNull
  public final WebView fragmentDashboardWebView;

  /**
   * This field's name and id use a different prefix from its siblings. bind looks it up under
   * R.id.fragment_reports_image_loading, so that id must exist in the dashboard layout.
   */
  @NonNull
  public final ImageView fragmentReportsImageLoading;

  /**
   * Private, so instances come only from bind once every view has been checked against null.
   */
  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentDashboardDisplayedDateTextView,
      @NonNull ProgressBar fragmentDashboardLoadingWheel,
      @NonNull ImageView fragmentDashboardNextDayButton,
      @NonNull ImageView fragmentDashboardPreviousDayButton, @NonNull WebView fragmentDashboardWebView,
      @NonNull ImageView fragmentReportsImageLoading) {
    this.rootView = rootView;
    this.fragmentDashboardDisplayedDateTextView = fragmentDashboardDisplayedDateTextView;
    this.fragmentDashboardLoadingWheel = fragmentDashboardLoadingWheel;
    this.fragmentDashboardNextDayButton = fragmentDashboardNextDayButton;
    this.fragmentDashboardPreviousDayButton = fragmentDashboardPreviousDayButton;
    this.fragmentDashboardWebView = fragmentDashboardWebView;
    this.fragmentReportsImageLoading = fragmentReportsImageLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is detached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      // Storing id before each lookup lets the code after the block report exactly which view was
      // absent.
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

      id = R.id.fragment_dashboard_web_view;
      WebView fragmentDashboardWebView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardWebView == null) {
        break missingId;
      }

      id = R.id.fragment_reports_image_loading;
      ImageView fragmentReportsImageLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReportsImageLoading == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentDashboardBinding((LinearLayout) rootView, fragmentDashboardDisplayedDateTextView,
          fragmentDashboardLoadingWheel, fragmentDashboardNextDayButton,
          fragmentDashboardPreviousDayButton, fragmentDashboardWebView, fragmentReportsImageLoading);
    }
    // getResourceName converts the id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
