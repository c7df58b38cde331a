/*
 * Binds the fragment_loading_dialog layout, a LinearLayout root holding one required message
 * TextView. Both inflate paths end in bind, which throws naming the id if that text view is
 * missing.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentLoadingDialogBinding implements ViewBinding {
  /**
   * The LinearLayout root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentLoadingDialogMessage;

  private FragmentLoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentLoadingDialogMessage) {
    this.rootView = rootView;
    this.fragmentLoadingDialogMessage = fragmentLoadingDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching, which needs a non-null parent, is
    // done by addView.
    View root = inflater.inflate(R.layout.fragment_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.fragment_loading_dialog_message;
      TextView fragmentLoadingDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoadingDialogMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentLoadingDialogBinding((LinearLayout) rootView, fragmentLoadingDialogMessage);
    }
    // The message ends with a name such as <package>:id/fragment_loading_dialog_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
