/*
 * Binds the views of the fingerprint device list layout to typed final fields. inflate loads
 * R.layout.activity_fingerprint_device_list and passes its root to bind, which looks up ten child
 * views by id in a fixed order. If every lookup succeeds, the private constructor stores them with
 * the RelativeLayout root; otherwise bind stops at the first missing view and throws. Callers use
 * getRoot as the content and reach the children through the public fields, which, being final,
 * never change after construction.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * The constructor is private, so instances exist only through bind, and every field is non-null
 * once an instance is returned.
 */
public final class ActivityFingerprintDeviceListBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button activityFingerprintDeviceListButtonScan;

  @NonNull
  public final TextView activityFingerprintDeviceListInstructions;

  @NonNull
  public final ProgressBar activityFingerprintDeviceListLoadingWheel;

  @NonNull
  public final ListView activityFingerprintDeviceListNewDevices;

  @NonNull
  public final FrameLayout activityFingerprintDeviceListOtherDevicesLayout;

  @NonNull
  public final ListView activityFingerprintDeviceListPairedDevices;

  @NonNull
  public final LinearLayout activityFingerprintDeviceListPairedDevicesLayout;

  @NonNull
  public final TextView activityFingerprintDeviceListTitleNewDevices;

  @NonNull
  public final TextView activityFingerprintDeviceListTitlePairedDevices;

  @NonNull
  public final Toolbar activityFingerprintDeviceListToolbar;

  /**
   * Only stores the references; all null checking happens in bind before this runs.
   */
  private ActivityFingerprintDeviceListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button activityFingerprintDeviceListButtonScan,
      @NonNull TextView activityFingerprintDeviceListInstructions,
      @NonNull ProgressBar activityFingerprintDeviceListLoadingWheel,
      @NonNull ListView activityFingerprintDeviceListNewDevices,
      @NonNull FrameLayout activityFingerprintDeviceListOtherDevicesLayout,
      @NonNull ListView activityFingerprintDeviceListPairedDevices,
      @NonNull LinearLayout activityFingerprintDeviceListPairedDevicesLayout,
      @NonNull TextView activityFingerprintDeviceListTitleNewDevices,
      @NonNull TextView activityFingerprintDeviceListTitlePairedDevices,
      @NonNull Toolbar activityFingerprintDeviceListToolbar) {
    this.rootView = rootView;
    this.activityFingerprintDeviceListButtonScan = activityFingerprintDeviceListButtonScan;
    this.activityFingerprintDeviceListInstructions = activityFingerprintDeviceListInstructions;
    this.activityFingerprintDeviceListLoadingWheel = activityFingerprintDeviceListLoadingWheel;
    this.activityFingerprintDeviceListNewDevices = activityFingerprintDeviceListNewDevices;
    this.activityFingerprintDeviceListOtherDevicesLayout = activityFingerprintDeviceListOtherDevicesLayout;
    this.activityFingerprintDeviceListPairedDevices = activityFingerprintDeviceListPairedDevices;
    this.activityFingerprintDeviceListPairedDevicesLayout = activityFingerprintDeviceListPairedDevicesLayout;
    this.activityFingerprintDeviceListTitleNewDevices = activityFingerprintDeviceListTitleNewDevices;
    this.activityFingerprintDeviceListTitlePairedDevices = activityFingerprintDeviceListTitlePairedDevices;
    this.activityFingerprintDeviceListToolbar = activityFingerprintDeviceListToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFingerprintDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root has no parent and the caller is
    // left to place getRoot() into the view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFingerprintDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by hand below, so the returned view
    // is the layout's own root rather than the parent. A non-null parent still supplies layout
    // params for the root's layout attributes.
    View root = inflater.inflate(R.layout.activity_fingerprint_device_list, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view of this layout, not only one from inflate. Lookups run in
   * field order, and the first one that returns null decides which id is reported.
   */
  @NonNull
  public static ActivityFingerprintDeviceListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if both the scan button and the toolbar are missing, this first check fails and
      // the exception names only the scan button's id.
      id = R.id.activity_fingerprint_device_list_button_scan;
      Button activityFingerprintDeviceListButtonScan = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListButtonScan == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_instructions;
      TextView activityFingerprintDeviceListInstructions = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListInstructions == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_loading_wheel;
      ProgressBar activityFingerprintDeviceListLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListLoadingWheel == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_new_devices;
      ListView activityFingerprintDeviceListNewDevices = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListNewDevices == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_other_devices_layout;
      FrameLayout activityFingerprintDeviceListOtherDevicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListOtherDevicesLayout == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_paired_devices;
      ListView activityFingerprintDeviceListPairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListPairedDevices == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_paired_devices_layout;
      LinearLayout activityFingerprintDeviceListPairedDevicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListPairedDevicesLayout == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_title_new_devices;
      TextView activityFingerprintDeviceListTitleNewDevices = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListTitleNewDevices == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_title_paired_devices;
      TextView activityFingerprintDeviceListTitlePairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListTitlePairedDevices == null) {
        break missingId;
      }

      id = R.id.activity_fingerprint_device_list_toolbar;
      Toolbar activityFingerprintDeviceListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityFingerprintDeviceListToolbar == null) {
        break missingId;
      }

      // The root must actually be a RelativeLayout, or this cast throws ClassCastException even
      // though every child was found.
      return new ActivityFingerprintDeviceListBinding((RelativeLayout) rootView,
          activityFingerprintDeviceListButtonScan, activityFingerprintDeviceListInstructions,
          activityFingerprintDeviceListLoadingWheel, activityFingerprintDeviceListNewDevices,
          activityFingerprintDeviceListOtherDevicesLayout, activityFingerprintDeviceListPairedDevices,
          activityFingerprintDeviceListPairedDevicesLayout, activityFingerprintDeviceListTitleNewDevices,
          activityFingerprintDeviceListTitlePairedDevices, activityFingerprintDeviceListToolbar);
    }
    // Reached only through a break, while id still holds the id of the view that was not found.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout that lacks a required view fails at bind time
    // rather than later, at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
