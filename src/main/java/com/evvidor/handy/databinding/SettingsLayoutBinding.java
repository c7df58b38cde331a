/*
 * Binds the settings screen layout. inflate builds it from its resource, and bind finds the
 * fourteen required children under the LinearLayout root, throwing if any is missing. The private
 * constructor then keeps the root and those children in final fields. Ten of the children are
 * LinearLayout rows, and the others are one CheckBox and three TextViews. Callers reach them
 * through the public fields, and getRoot returns the root to put on screen.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Every public field is final and set once in the constructor, so a binding never switches to
 * other views later; fresh views need a new inflate or bind.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout, the type bind casts the root to; read it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxCanSaveAgenda;

  @NonNull
  public final LinearLayout fragmentProfileCancelAccount;

  @NonNull
  public final LinearLayout fragmentProfileSettingChatWithSupportCrispLayout;

  @NonNull
  public final LinearLayout fragmentProfileSettingLogOut;

  @NonNull
  public final LinearLayout fragmentProfileSettingNoticeOfPrivacy;

  @NonNull
  public final LinearLayout fragmentProfileSettingOpenHelpCenter;

  @NonNull
  public final LinearLayout fragmentProfileSettingRateApp;

  @NonNull
  public final LinearLayout fragmentProfileSettingSelectPrinter;

  @NonNull
  public final TextView fragmentProfileSettingSelectPrinterText;

  @NonNull
  public final LinearLayout fragmentProfileSettingShowNotifications;

  @NonNull
  public final LinearLayout fragmentProfileSettingSync;

  @NonNull
  public final TextView fragmentProfileSettingSyncLastDate;

  @NonNull
  public final TextView fragmentProfileSettingSyncedPrinterName;

  @NonNull
  public final LinearLayout fragmentProfileSettingTermsAndConditions;

  private SettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxCanSaveAgenda,
      @NonNull LinearLayout fragmentProfileCancelAccount,
      @NonNull LinearLayout fragmentProfileSettingChatWithSupportCrispLayout,
      @NonNull LinearLayout fragmentProfileSettingLogOut,
      @NonNull LinearLayout fragmentProfileSettingNoticeOfPrivacy,
      @NonNull LinearLayout fragmentProfileSettingOpenHelpCenter,
      @NonNull LinearLayout fragmentProfileSettingRateApp,
      @NonNull LinearLayout fragmentProfileSettingSelectPrinter,
      @NonNull TextView fragmentProfileSettingSelectPrinterText,
      @NonNull LinearLayout fragmentProfileSettingShowNotifications,
      @NonNull LinearLayout fragmentProfileSettingSync,
      @NonNull TextView fragmentProfileSettingSyncLastDate,
      @NonNull TextView fragmentProfileSettingSyncedPrinterName,
      @NonNull LinearLayout fragmentProfileSettingTermsAndConditions) {
    this.rootView = rootView;
    this.checkboxCanSaveAgenda = checkboxCanSaveAgenda;
    this.fragmentProfileCancelAccount = fragmentProfileCancelAccount;
    this.fragmentProfileSettingChatWithSupportCrispLayout = fragmentProfileSettingChatWithSupportCrispLayout;
    this.fragmentProfileSettingLogOut = fragmentProfileSettingLogOut;
    this.fragmentProfileSettingNoticeOfPrivacy = fragmentProfileSettingNoticeOfPrivacy;
    this.fragmentProfileSettingOpenHelpCenter = fragmentProfileSettingOpenHelpCenter;
    this.fragmentProfileSettingRateApp = fragmentProfileSettingRateApp;
    this.fragmentProfileSettingSelectPrinter = fragmentProfileSettingSelectPrinter;
    this.fragmentProfileSettingSelectPrinterText = fragmentProfileSettingSelectPrinterText;
    this.fragmentProfileSettingShowNotifications = fragmentProfileSettingShowNotifications;
    this.fragmentProfileSettingSync = fragmentProfileSettingSync;
    this.fragmentProfileSettingSyncLastDate = fragmentProfileSettingSyncLastDate;
    this.fragmentProfileSettingSyncedPrinterName = fragmentProfileSettingSyncedPrinterName;
    this.fragmentProfileSettingTermsAndConditions = fragmentProfileSettingTermsAndConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the settings root itself, which bind requires; a non-null
    // parent only lends layout params here.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order sets which id gets reported. If the checkbox is present but the
   * cancel-account row and the log-out row are both absent, the block exits at the cancel-account
   * lookup, and only that id appears in the message.
   */
  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.checkbox_can_save_agenda;
      // findChildViewById searches the descendants of rootView, so views nested inside the rows,
      // such as the printer text, are found by their own ids.
      CheckBox checkboxCanSaveAgenda = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCanSaveAgenda == null) {
        break missingId;
      }

      id = R.id.fragment_profile_cancel_account;
      LinearLayout fragmentProfileCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileCancelAccount == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_chat_with_support_crisp_layout;
      LinearLayout fragmentProfileSettingChatWithSupportCrispLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingChatWithSupportCrispLayout == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_log_out;
      LinearLayout fragmentProfileSettingLogOut = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingLogOut == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_notice_of_privacy;
      LinearLayout fragmentProfileSettingNoticeOfPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingNoticeOfPrivacy == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_open_help_center;
      LinearLayout fragmentProfileSettingOpenHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingOpenHelpCenter == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_rate_app;
      LinearLayout fragmentProfileSettingRateApp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingRateApp == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_select_printer;
      LinearLayout fragmentProfileSettingSelectPrinter = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingSelectPrinter == null) {
        break missingId;
      }

      // The select-printer row and its text are separate lookups, and both must be present; either
      // one missing stops the bind.
      id = R.id.fragment_profile_setting_select_printer_text;
      TextView fragmentProfileSettingSelectPrinterText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingSelectPrinterText == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_show_notifications;
      LinearLayout fragmentProfileSettingShowNotifications = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingShowNotifications == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_sync;
      LinearLayout fragmentProfileSettingSync = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingSync == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_sync_last_date;
      TextView fragmentProfileSettingSyncLastDate = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingSyncLastDate == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_synced_printer_name;
      TextView fragmentProfileSettingSyncedPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingSyncedPrinterName == null) {
        break missingId;
      }

      id = R.id.fragment_profile_setting_terms_and_conditions;
      LinearLayout fragmentProfileSettingTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileSettingTermsAndConditions == null) {
        break missingId;
      }

      // Reached only after all fourteen views were found. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new SettingsLayoutBinding((LinearLayout) rootView, checkboxCanSaveAgenda,
          fragmentProfileCancelAccount, fragmentProfileSettingChatWithSupportCrispLayout,
          fragmentProfileSettingLogOut, fragmentProfileSettingNoticeOfPrivacy,
          fragmentProfileSettingOpenHelpCenter, fragmentProfileSettingRateApp,
          fragmentProfileSettingSelectPrinter, fragmentProfileSettingSelectPrinterText,
          fragmentProfileSettingShowNotifications, fragmentProfileSettingSync,
          fragmentProfileSettingSyncLastDate, fragmentProfileSettingSyncedPrinterName,
          fragmentProfileSettingTermsAndConditions);
    }
    // id holds the id whose lookup failed, and its resource name is added to the message so the
    // missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
