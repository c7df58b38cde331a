/*
 * Binds the activity_mission_response_detail layout, whose RelativeLayout root holds a ProgressBar
 * and a WebView. The inflate overloads create the tree and delegate to bind. bind finds both
 * children by id and throws NullPointerException naming whichever is absent, checking the progress
 * bar first.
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

public final class ActivityMissionResponseDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar activityMissionResponseDetailProgressbar;

  /**
   * Held as the platform android.webkit.WebView. The binding only stores the reference and applies
   * no settings or clients to it.
   */
  @NonNull
  public final WebView activityMissionResponseDetailWebView;

  private ActivityMissionResponseDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar activityMissionResponseDetailProgressbar,
      @NonNull WebView activityMissionResponseDetailWebView) {
    this.rootView = rootView;
    this.activityMissionResponseDetailProgressbar = activityMissionResponseDetailProgressbar;
    this.activityMissionResponseDetailWebView = activityMissionResponseDetailWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMissionResponseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMissionResponseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mission_response_detail, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMissionResponseDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If both ids are missing, only the progress bar id is reported, because the search stops at
      // the first null.
      id = R.id.activity_mission_response_detail_progressbar;
      ProgressBar activityMissionResponseDetailProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (activityMissionResponseDetailProgressbar == null) {
        break missingId;
      }

      id = R.id.activity_mission_response_detail_web_view;
      WebView activityMissionResponseDetailWebView = ViewBindings.findChildViewById(rootView, id);
      if (activityMissionResponseDetailWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RelativeLayout, even when
      // both children were found.
      return new ActivityMissionResponseDetailBinding((RelativeLayout) rootView,
          activityMissionResponseDetailProgressbar, activityMissionResponseDetailWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
