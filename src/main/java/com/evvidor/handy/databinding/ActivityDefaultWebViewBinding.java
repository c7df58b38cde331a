/*
 * Wraps the activity_default_web_view layout, exposing its RelativeLayout root and seven views.
 * They are a FrameLayout, a ProgressBar, a LinearLayout and TextView named for a no-internet
 * state, a retry Button, a Toolbar and a WebView. The inflate overloads inflate this layout
 * detached and pass the root to bind, which resolves the seven views by id in a fixed order. The
 * private constructor is reached only when every lookup succeeds, so callers can use each field
 * without null checks. Otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityDefaultWebViewBinding implements ViewBinding {
  /**
   * Layout root, handed out by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout activityDefaultWebViewLayout;

  @NonNull
  public final ProgressBar activityDefaultWebViewLoadingWheel;

  @NonNull
  public final LinearLayout activityDefaultWebViewNoInternetConnectionLayout;

  @NonNull
  public final TextView activityDefaultWebViewNoInternetConnectionText;

  @NonNull
  public final Button activityDefaultWebViewRetryButton;

  @NonNull
  public final Toolbar activityDefaultWebViewToolbar;

  @NonNull
  public final WebView activityDefaultWebViewWebView;

  /**
   * Only bind calls this, passing views that were each found under the root.
   */
  private ActivityDefaultWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activityDefaultWebViewLayout,
      @NonNull ProgressBar activityDefaultWebViewLoadingWheel,
      @NonNull LinearLayout activityDefaultWebViewNoInternetConnectionLayout,
      @NonNull TextView activityDefaultWebViewNoInternetConnectionText,
      @NonNull Button activityDefaultWebViewRetryButton, @NonNull Toolbar activityDefaultWebViewToolbar,
      @NonNull WebView activityDefaultWebViewWebView) {
    this.rootView = rootView;
    this.activityDefaultWebViewLayout = activityDefaultWebViewLayout;
    this.activityDefaultWebViewLoadingWheel = activityDefaultWebViewLoadingWheel;
    this.activityDefaultWebViewNoInternetConnectionLayout = activityDefaultWebViewNoInternetConnectionLayout;
    this.activityDefaultWebViewNoInternetConnectionText = activityDefaultWebViewNoInternetConnectionText;
    this.activityDefaultWebViewRetryButton = activityDefaultWebViewRetryButton;
    this.activityDefaultWebViewToolbar = activityDefaultWebViewToolbar;
    this.activityDefaultWebViewWebView = activityDefaultWebViewWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the inflater has no ViewGroup to derive the
    // root's LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root even when parent is set; attaching
    // it separately below keeps that view as the value bind receives.
    View root = inflater.inflate(R.layout.activity_default_web_view, parent, false);
    // Requires a non-null parent when true; a null parent would throw a NullPointerException on
    // the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first failed lookup sets which id is reported: if both the loading wheel and the
      // WebView are missing, the message names activity_default_web_view_loading_wheel.
      id = R.id.activity_default_web_view_layout;
      FrameLayout activityDefaultWebViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewLayout == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_loading_wheel;
      ProgressBar activityDefaultWebViewLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_no_internet_connection_layout;
      LinearLayout activityDefaultWebViewNoInternetConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewNoInternetConnectionLayout == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_no_internet_connection_text;
      TextView activityDefaultWebViewNoInternetConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewNoInternetConnectionText == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_retry_button;
      Button activityDefaultWebViewRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewRetryButton == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_toolbar;
      Toolbar activityDefaultWebViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewToolbar == null) {
        break missingId;
      }

      id = R.id.activity_default_web_view_webView;
      WebView activityDefaultWebViewWebView = ViewBindings.findChildViewById(rootView, id);
      if (activityDefaultWebViewWebView == null) {
        break missingId;
      }

      // Reached only with all seven views non-null; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivityDefaultWebViewBinding((RelativeLayout) rootView,
          activityDefaultWebViewLayout, activityDefaultWebViewLoadingWheel,
          activityDefaultWebViewNoInternetConnectionLayout,
          activityDefaultWebViewNoInternetConnectionText, activityDefaultWebViewRetryButton,
          activityDefaultWebViewToolbar, activityDefaultWebViewWebView);
    }
    // Resolves the id left by the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
