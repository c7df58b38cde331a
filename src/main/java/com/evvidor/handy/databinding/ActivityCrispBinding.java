/*
 * Wraps the activity_crisp layout's root view without looking up any children, so the binding only
 * hands back the root.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class ActivityCrispBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityCrispBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrispBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrispBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater returning the layout's own root rather than parent; attaching
    // happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_crisp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrispBinding bind(@NonNull View rootView) {
    // The only check is that rootView is non-null; any View of any class is accepted, since no
    // child ids or root type are required.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityCrispBinding(rootView);
  }
}
