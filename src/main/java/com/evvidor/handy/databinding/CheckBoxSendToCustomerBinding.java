/*
 * Binds the check_box_send_to_customer layout, whose root is a ScrollView, to typed fields for its
 * buttons, an edit field, text views, a nested scroll view and a content LinearLayout. inflate
 * builds the tree and passes it to bind, which looks up eight child views by ID in a fixed order
 * and throws a NullPointerException naming the first one that is absent. The scroller field is not
 * looked up: it is the root view itself, so scroller and getRoot return the same ScrollView.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class CheckBoxSendToCustomerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button DontSendFormEmail;

  @NonNull
  public final LinearLayout LinearLayoutContent;

  @NonNull
  public final TextView emptyMailList;

  @NonNull
  public final EditText mailToSend;

  @NonNull
  public final Button plusMails;

  /**
   * A separate ScrollView found by ID beneath the root, distinct from scroller.
   */
  @NonNull
  public final ScrollView scrollView2;

  /**
   * The same object as rootView, taken in bind by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final ScrollView scroller;

  @NonNull
  public final Button sendFormEmail;

  @NonNull
  public final TextView textViewEmails;

  private CheckBoxSendToCustomerBinding(@NonNull ScrollView rootView,
      @NonNull Button DontSendFormEmail, @NonNull LinearLayout LinearLayoutContent,
      @NonNull TextView emptyMailList, @NonNull EditText mailToSend, @NonNull Button plusMails,
      @NonNull ScrollView scrollView2, @NonNull ScrollView scroller, @NonNull Button sendFormEmail,
      @NonNull TextView textViewEmails) {
    this.rootView = rootView;
    this.DontSendFormEmail = DontSendFormEmail;
    this.LinearLayoutContent = LinearLayoutContent;
    this.emptyMailList = emptyMailList;
    this.mailToSend = mailToSend;
    this.plusMails = plusMails;
    this.scrollView2 = scrollView2;
    this.scroller = scroller;
    this.sendFormEmail = sendFormEmail;
    this.textViewEmails = textViewEmails;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxSendToCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxSendToCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.check_box_send_to_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxSendToCustomerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw below with id still set to the ID that was not found;
    // the return inside runs only when all eight lookups succeed.
    missingId: {
      id = R.id.DontSendFormEmail;
      Button DontSendFormEmail = ViewBindings.findChildViewById(rootView, id);
      if (DontSendFormEmail == null) {
        break missingId;
      }

      id = R.id.LinearLayoutContent;
      LinearLayout LinearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutContent == null) {
        break missingId;
      }

      id = R.id.emptyMailList;
      TextView emptyMailList = ViewBindings.findChildViewById(rootView, id);
      if (emptyMailList == null) {
        break missingId;
      }

      id = R.id.mailToSend;
      EditText mailToSend = ViewBindings.findChildViewById(rootView, id);
      if (mailToSend == null) {
        break missingId;
      }

      id = R.id.plusMails;
      Button plusMails = ViewBindings.findChildViewById(rootView, id);
      if (plusMails == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // No lookup here, so id still holds scrollView2's ID, but no break can happen before the
      // next assignment. A root that is not a ScrollView fails on this cast with
      // ClassCastException.
      ScrollView scroller = (ScrollView) rootView;

      id = R.id.sendFormEmail;
      Button sendFormEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendFormEmail == null) {
        break missingId;
      }

      id = R.id.textView_emails;
      TextView textViewEmails = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmails == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so the same ScrollView is passed twice,
      // once as rootView and once as scroller.
      return new CheckBoxSendToCustomerBinding((ScrollView) rootView, DontSendFormEmail,
          LinearLayoutContent, emptyMailList, mailToSend, plusMails, scrollView2, scroller,
          sendFormEmail, textViewEmails);
    }
    // getResourceName gives the package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
