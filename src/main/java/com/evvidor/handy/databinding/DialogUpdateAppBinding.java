/*
 * Binds the dialog_update_app layout, whose root is a ScrollView, to three text views. The inflate
 * overloads build the tree and pass it to bind; bind checks the three ids in order and throws on
 * the first one it cannot find. A binding therefore exists only when all three views are present.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DialogUpdateAppBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dialogUpdateAppDescriptionText;

  @NonNull
  public final TextView dialogUpdateAppVersionText;

  /**
   * Required like the other two fields; bind throws if no view has this id.
   */
  @NonNull
  public final TextView textView13;

  private DialogUpdateAppBinding(@NonNull ScrollView rootView,
      @NonNull TextView dialogUpdateAppDescriptionText,
      @NonNull TextView dialogUpdateAppVersionText, @NonNull TextView textView13) {
    this.rootView = rootView;
    this.dialogUpdateAppDescriptionText = dialogUpdateAppDescriptionText;
    this.dialogUpdateAppVersionText = dialogUpdateAppVersionText;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root is returned standalone for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so the inflated ScrollView itself comes back and can be cast
    // in bind.
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      // Adding the view by hand dereferences parent, so attachToParent true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // When a lookup returns null, control leaves the block with id set to that lookup's id and
    // continues at the lines that build the error message.
    missingId: {
      id = R.id.dialog_update_app_description_text;
      TextView dialogUpdateAppDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (dialogUpdateAppDescriptionText == null) {
        break missingId;
      }

      id = R.id.dialog_update_app_version_text;
      TextView dialogUpdateAppVersionText = ViewBindings.findChildViewById(rootView, id);
      if (dialogUpdateAppVersionText == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // Casting to ScrollView fails with ClassCastException if the given root is of another type.
      return new DialogUpdateAppBinding((ScrollView) rootView, dialogUpdateAppDescriptionText,
          dialogUpdateAppVersionText, textView13);
    }
    // Produces the message text from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
