/*
 * Binds the error TextView, the PDFView and the Toolbar of the activity_pdf_view layout to final
 * fields, with the RelativeLayout root kept for getRoot. The inflate methods build the layout and
 * hand its root to bind, which looks up the three views by id and throws at the first missing one.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.evvidor.handy.R;

public final class ActivityPdfViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityPdfViewErrorText;

  @NonNull
  public final PDFView activityPdfViewPdfViewer;

  @NonNull
  public final Toolbar activityPdfViewToolbar;

  private ActivityPdfViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityPdfViewErrorText, @NonNull PDFView activityPdfViewPdfViewer,
      @NonNull Toolbar activityPdfViewToolbar) {
    this.rootView = rootView;
    this.activityPdfViewErrorText = activityPdfViewErrorText;
    this.activityPdfViewPdfViewer = activityPdfViewPdfViewer;
    this.activityPdfViewToolbar = activityPdfViewToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is built without a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the new root as the return value; a given parent still shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_pdf_view, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activity_pdf_view_error_text;
      TextView activityPdfViewErrorText = ViewBindings.findChildViewById(rootView, id);
      if (activityPdfViewErrorText == null) {
        break missingId;
      }

      id = R.id.activity_pdf_view_pdf_viewer;
      // Typed as the PDFView from the barteksc pdfviewer library; a view of another class under
      // this id fails at this assignment with ClassCastException.
      PDFView activityPdfViewPdfViewer = ViewBindings.findChildViewById(rootView, id);
      if (activityPdfViewPdfViewer == null) {
        break missingId;
      }

      id = R.id.activity_pdf_view_toolbar;
      Toolbar activityPdfViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityPdfViewToolbar == null) {
        break missingId;
      }

      return new ActivityPdfViewBinding((RelativeLayout) rootView, activityPdfViewErrorText,
          activityPdfViewPdfViewer, activityPdfViewToolbar);
    }
    // id holds the lookup that returned null, e.g. activity_pdf_view_toolbar when only the toolbar
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
