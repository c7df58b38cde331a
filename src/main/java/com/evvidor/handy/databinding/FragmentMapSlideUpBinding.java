/*
 * Wraps the fragment_map_slide_up layout, whose root is itself a SlidingUpPanelLayout, so getRoot
 * and the single public field return the same view object. Inflating builds the tree and passes it
 * to bind. bind only casts and does no child lookups, so it cannot fail on a missing ID.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class FragmentMapSlideUpBinding implements ViewBinding {
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final SlidingUpPanelLayout fragmentMapSlideUpPanel;

  private FragmentMapSlideUpBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull SlidingUpPanelLayout fragmentMapSlideUpPanel) {
    this.rootView = rootView;
    this.fragmentMapSlideUpPanel = fragmentMapSlideUpPanel;
  }

  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapSlideUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapSlideUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map_slide_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSlideUpBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is caught here and reported with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The panel is the root, so it is taken by cast; a root of any other class throws
    // ClassCastException here.
    SlidingUpPanelLayout fragmentMapSlideUpPanel = (SlidingUpPanelLayout) rootView;

    return new FragmentMapSlideUpBinding((SlidingUpPanelLayout) rootView, fragmentMapSlideUpPanel);
  }
}
