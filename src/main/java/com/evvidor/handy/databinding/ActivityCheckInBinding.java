/*
 * Inflates or wraps the check-in layout, whose RelativeLayout root holds one required ImageView
 * that is exposed as a final field. bind looks it up under the root and either builds the object
 * or throws a NullPointerException naming the id when it is absent.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityCheckInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewChronometerBackground;

  private ActivityCheckInBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewChronometerBackground) {
    this.rootView = rootView;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent because addView is called on it; the inflater
   * itself never attaches.
   */
  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the labeled block either reaches the constructor or breaks straight to
    // the throw with id set to R.id.imageView_chronometerBackground.
    missingId: {
      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast fails.
      return new ActivityCheckInBinding((RelativeLayout) rootView,
          imageViewChronometerBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
