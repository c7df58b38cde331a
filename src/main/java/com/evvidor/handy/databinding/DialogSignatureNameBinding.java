/*
 * Binds the dialog_signature_name layout, whose root is a LinearLayout, to a TextView and an
 * EditText. Both inflate overloads end in bind, which checks the two ids in turn and builds the
 * object only when both views exist.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DialogSignatureNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogSignatureEmptyViewText;

  @NonNull
  public final EditText dialogSignatureNameEdit;

  /**
   * Only bind calls this private constructor, after it has confirmed that both views are present.
   */
  private DialogSignatureNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogSignatureEmptyViewText, @NonNull EditText dialogSignatureNameEdit) {
    this.rootView = rootView;
    this.dialogSignatureEmptyViewText = dialogSignatureEmptyViewText;
    this.dialogSignatureNameEdit = dialogSignatureNameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignatureNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignatureNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point; attaching, if requested, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.dialog_signature_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignatureNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block is left through break with id set to whichever of the two ids failed
    // first; a normal pass ends in the return.
    missingId: {
      id = R.id.dialog_signature_empty_view_text;
      TextView dialogSignatureEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (dialogSignatureEmptyViewText == null) {
        break missingId;
      }

      id = R.id.dialog_signature_name_edit;
      EditText dialogSignatureNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogSignatureNameEdit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException even when both
      // children are present.
      return new DialogSignatureNameBinding((LinearLayout) rootView, dialogSignatureEmptyViewText,
          dialogSignatureNameEdit);
    }
    // Turns the failing id into its resource name for the exception message; an id the resources
    // do not know would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
