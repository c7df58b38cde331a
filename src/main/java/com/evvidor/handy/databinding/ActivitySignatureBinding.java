/*
 * Binds the views of the activity_signature layout to typed fields. inflate builds the tree from
 * that layout and passes its root to bind, which finds six required children by id and either
 * returns an instance holding them or throws, naming the first one not found. The instance keeps
 * the root LinearLayout for getRoot and exposes each child as a public final field, so callers
 * reach the views without their own lookups. The constructor is private, so instances come only
 * from bind.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;
import com.evvidor.handy.mission.signature.DrawingView;

public final class ActivitySignatureBinding implements ViewBinding {
  /**
   * Kept private. Callers reach it through getRoot, which returns it as a LinearLayout rather than
   * a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activitySignatureCleanScreenButton;

  /**
   * Typed as the app's own DrawingView, so the layout must hold that class or a subclass at this
   * id. A different widget there fails the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final DrawingView activitySignatureDrawingView;

  @NonNull
  public final TextView activitySignatureInstructionsText;

  @NonNull
  public final EditText activitySignatureNameEdit;

  @NonNull
  public final ImageView activitySignaturePreviousImage;

  @NonNull
  public final Toolbar activitySignatureToolbar;

  private ActivitySignatureBinding(@NonNull LinearLayout rootView,
      @NonNull Button activitySignatureCleanScreenButton,
      @NonNull DrawingView activitySignatureDrawingView,
      @NonNull TextView activitySignatureInstructionsText,
      @NonNull EditText activitySignatureNameEdit,
      @NonNull ImageView activitySignaturePreviousImage, @NonNull Toolbar activitySignatureToolbar) {
    this.rootView = rootView;
    this.activitySignatureCleanScreenButton = activitySignatureCleanScreenButton;
    this.activitySignatureDrawingView = activitySignatureDrawingView;
    this.activitySignatureInstructionsText = activitySignatureInstructionsText;
    this.activitySignatureNameEdit = activitySignatureNameEdit;
    this.activitySignaturePreviousImage = activitySignaturePreviousImage;
    this.activitySignatureToolbar = activitySignatureToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false on purpose. When a parent is given it only supplies layout params. Attaching is
    // left to addView below, because the inflater would otherwise return the parent, and bind must
    // run on the layout's own root.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    // With true, parent is dereferenced, so a caller asking to attach must also pass a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Checks run in this order and stop at the first miss. If both the drawing view and the
      // toolbar were absent, only the drawing view's id would be reported.
      id = R.id.activity_signature_clean_screen_button;
      Button activitySignatureCleanScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureCleanScreenButton == null) {
        break missingId;
      }

      id = R.id.activity_signature_drawing_view;
      DrawingView activitySignatureDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureDrawingView == null) {
        break missingId;
      }

      id = R.id.activity_signature_instructions_text;
      TextView activitySignatureInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureInstructionsText == null) {
        break missingId;
      }

      id = R.id.activity_signature_name_edit;
      EditText activitySignatureNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureNameEdit == null) {
        break missingId;
      }

      id = R.id.activity_signature_previous_image;
      ImageView activitySignaturePreviousImage = ViewBindings.findChildViewById(rootView, id);
      if (activitySignaturePreviousImage == null) {
        break missingId;
      }

      id = R.id.activity_signature_toolbar;
      Toolbar activitySignatureToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySignatureToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here, even after all six children were found.
      return new ActivitySignatureBinding((LinearLayout) rootView,
          activitySignatureCleanScreenButton, activitySignatureDrawingView,
          activitySignatureInstructionsText, activitySignatureNameEdit,
          activitySignaturePreviousImage, activitySignatureToolbar);
    }
    // Reached only by a break, so id still holds the id whose lookup returned null.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
