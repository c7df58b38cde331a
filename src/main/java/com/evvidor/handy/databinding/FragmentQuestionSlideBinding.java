/*
 * Binds the question slide layout, a RelativeLayout root plus seven required children, among them
 * one EditText and a LinearLayout. inflate always inflates detached, optionally adds the root to a
 * parent, then hands it to bind. bind looks the children up in declaration order and throws on the
 * first id it cannot find, so a returned binding never holds a null view.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentQuestionSlideBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, whose return type is narrowed from View to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentQuestionSlideDateTimeTextView;

  @NonNull
  public final TextView fragmentQuestionSlideDescription;

  @NonNull
  public final EditText fragmentQuestionSlideEditText;

  @NonNull
  public final TextView fragmentQuestionSlideIndex;

  @NonNull
  public final TextView fragmentQuestionSlideMandatoryText;

  @NonNull
  public final TextView fragmentQuestionSlideTitle;

  @NonNull
  public final LinearLayout fragmentQuestionSlideTitleLayout;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check.
   */
  private FragmentQuestionSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentQuestionSlideDateTimeTextView,
      @NonNull TextView fragmentQuestionSlideDescription,
      @NonNull EditText fragmentQuestionSlideEditText, @NonNull TextView fragmentQuestionSlideIndex,
      @NonNull TextView fragmentQuestionSlideMandatoryText,
      @NonNull TextView fragmentQuestionSlideTitle,
      @NonNull LinearLayout fragmentQuestionSlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentQuestionSlideDateTimeTextView = fragmentQuestionSlideDateTimeTextView;
    this.fragmentQuestionSlideDescription = fragmentQuestionSlideDescription;
    this.fragmentQuestionSlideEditText = fragmentQuestionSlideEditText;
    this.fragmentQuestionSlideIndex = fragmentQuestionSlideIndex;
    this.fragmentQuestionSlideMandatoryText = fragmentQuestionSlideMandatoryText;
    this.fragmentQuestionSlideTitle = fragmentQuestionSlideTitle;
    this.fragmentQuestionSlideTitleLayout = fragmentQuestionSlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the XML root's layout
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_question_slide, parent, false);
    // A null parent is only allowed when attachToParent is false; with true, addView is called on
    // null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionSlideBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    // The block exits in one of two ways: a return after all seven lookups succeed, or a break
    // that falls through to the error path.
    missingId: {
      id = R.id.fragment_question_slide_date_time_textView;
      TextView fragmentQuestionSlideDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_description;
      TextView fragmentQuestionSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_editText;
      // The lookup's result type is taken from the variable, so a view with this id that is not an
      // EditText fails with ClassCastException here, not with the missing-view error.
      EditText fragmentQuestionSlideEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideEditText == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_index;
      TextView fragmentQuestionSlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_mandatory_text;
      TextView fragmentQuestionSlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideMandatoryText == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_title;
      TextView fragmentQuestionSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideTitle == null) {
        break missingId;
      }

      id = R.id.fragment_question_slide_title_layout;
      LinearLayout fragmentQuestionSlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQuestionSlideTitleLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view that is not a RelativeLayout throws
      // ClassCastException after all lookups pass.
      return new FragmentQuestionSlideBinding((RelativeLayout) rootView,
          fragmentQuestionSlideDateTimeTextView, fragmentQuestionSlideDescription,
          fragmentQuestionSlideEditText, fragmentQuestionSlideIndex,
          fragmentQuestionSlideMandatoryText, fragmentQuestionSlideTitle,
          fragmentQuestionSlideTitleLayout);
    }
    // For example, with the date-time view present but the description absent, the second lookup
    // breaks and id is R.id.fragment_question_slide_description; that entry's full resource name
    // ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
