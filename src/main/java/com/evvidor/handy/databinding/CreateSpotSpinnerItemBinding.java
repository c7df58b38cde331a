/*
 * Wraps the create_spot_spinner_item layout, whose root is itself the single TextView, so rootView
 * and createSpotSpinnerItemText point to the same object. Inflation ends in bind, which casts the
 * root instead of searching by id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class CreateSpotSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView createSpotSpinnerItemText;

  private CreateSpotSpinnerItemBinding(@NonNull TextView rootView,
      @NonNull TextView createSpotSpinnerItemText) {
    this.rootView = rootView;
    this.createSpotSpinnerItemText = createSpotSpinnerItemText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSpotSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSpotSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the TextView itself rather than parent; it is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.create_spot_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSpotSpinnerItemBinding bind(@NonNull View rootView) {
    // Checks for null explicitly despite @NonNull, since that annotation is not enforced at run
    // time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException; no id lookup is done.
    TextView createSpotSpinnerItemText = (TextView) rootView;

    return new CreateSpotSpinnerItemBinding((TextView) rootView, createSpotSpinnerItemText);
  }
}
