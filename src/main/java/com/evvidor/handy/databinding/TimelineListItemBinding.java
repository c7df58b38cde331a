/*
 * Binds the timeline_list_item layout: a RoundTimelineView found by id and the LinearLayout root,
 * exposed both by getRoot and as a named field; bind throws if the timeline view is missing.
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

import com.alorma.timeline.RoundTimelineView;
import com.evvidor.handy.R;

public final class TimelineListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundTimelineView timelineListItemTimeline;

  @NonNull
  public final LinearLayout timelineListItemViewLayout;

  private TimelineListItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundTimelineView timelineListItemTimeline,
      @NonNull LinearLayout timelineListItemViewLayout) {
    this.rootView = rootView;
    this.timelineListItemTimeline = timelineListItemTimeline;
    this.timelineListItemViewLayout = timelineListItemViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; returning the layout's root, not the parent, is what
    // bind needs.
    View root = inflater.inflate(R.layout.timeline_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Only one lookup can fail here, so a thrown message always names timeline_list_item_timeline.
    missingId: {
      id = R.id.timeline_list_item_timeline;
      RoundTimelineView timelineListItemTimeline = ViewBindings.findChildViewById(rootView, id);
      if (timelineListItemTimeline == null) {
        break missingId;
      }

      // The layout id is on the root, which a child search cannot return, so the root is reused
      // and is the same object as rootView.
      LinearLayout timelineListItemViewLayout = (LinearLayout) rootView;

      // The earlier cast already succeeded, so this one cannot throw.
      return new TimelineListItemBinding((LinearLayout) rootView, timelineListItemTimeline,
          timelineListItemViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
