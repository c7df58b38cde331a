/*
 * Binds R.layout.activity_last_inventory, a RelativeLayout root holding a WebView and a
 * ProgressBar. inflate loads the layout, and bind looks up both views by id, the WebView first. It
 * creates the binding only when both are found, and otherwise throws a NullPointerException that
 * names the missing id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityLastInventoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView activityWebView;

  @NonNull
  public final ProgressBar activityWebViewProgressbar;

  private ActivityLastInventoryBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView activityWebView, @NonNull ProgressBar activityWebViewProgressbar) {
    this.rootView = rootView;
    this.activityWebView = activityWebView;
    this.activityWebViewProgressbar = activityWebViewProgressbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLastInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLastInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the result is the layout root. addView attaches it afterwards
    // only if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_last_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLastInventoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With both views missing, the WebView check fails first and only its id is reported.
    missingId: {
      id = R.id.activity_web_view;
      WebView activityWebView = ViewBindings.findChildViewById(rootView, id);
      if (activityWebView == null) {
        break missingId;
      }

      id = R.id.activity_web_view_progressbar;
      ProgressBar activityWebViewProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (activityWebViewProgressbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast.
      return new ActivityLastInventoryBinding((RelativeLayout) rootView, activityWebView,
          activityWebViewProgressbar);
    }
    // getResourceName turns the stored id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
