/*
 * Binds the connection_screen layout: bind takes the root LinearLayout as connectionScreenLayout
 * and looks up the image view imageView_chronometerBackground beneath it. inflate builds the tree
 * from R.layout.connection_screen and then calls bind, so both paths share the same check and the
 * same exception when the image view is absent.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ConnectionScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectionScreenLayout;

  @NonNull
  public final ImageView imageViewChronometerBackground;

  private ConnectionScreenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectionScreenLayout,
      @NonNull ImageView imageViewChronometerBackground) {
    this.rootView = rootView;
    this.connectionScreenLayout = connectionScreenLayout;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.connection_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any ID is assigned; a wrong root type throws ClassCastException
      // here, before the image lookup runs.
      LinearLayout connectionScreenLayout = (LinearLayout) rootView;

      // This is the only lookup, so a missing-ID failure always names
      // imageView_chronometerBackground.
      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      return new ConnectionScreenBinding((LinearLayout) rootView, connectionScreenLayout,
          imageViewChronometerBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
