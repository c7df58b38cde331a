/*
 * Binds the fragment_visit_registered_dialog layout, whose root is a LinearLayout and which
 * exposes no child views, so the binding holds only that root. inflate builds the tree and bind
 * wraps it after a null check, with no id lookups.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class FragmentVisitRegisteredDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentVisitRegisteredDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitRegisteredDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitRegisteredDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_visit_registered_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitRegisteredDialogBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView. Without it, a
    // null would pass through the cast and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new FragmentVisitRegisteredDialogBinding((LinearLayout) rootView);
  }
}
