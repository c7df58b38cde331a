/*
 * Holds references to the root and the twenty-one child views of the activity_main_fabs_layout
 * layout. Both inflate overloads build the view tree from that layout and hand its root to bind.
 * bind looks up each child by id, then passes them with the root to the private constructor. Every
 * field is final and non-null once an instance exists, because bind throws before construction if
 * any id is absent beneath the root. The root must be a RelativeLayout, since bind casts it to
 * one.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityMainFabsLayoutBinding implements ViewBinding {
  /**
   * The inflated or supplied root. It is private and reached only through getRoot, which narrows
   * the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Three fields here are typed as the material FloatingActionButton: daily recap, delivery QR and
   * plus. bind assigns whatever view carries the id, so a view of another class under that id
   * throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton activityMainDailyRecapFab;

  @NonNull
  public final LinearLayout activityMainDailyRecapLayout;

  @NonNull
  public final TextView activityMainDailyRecapText;

  @NonNull
  public final FloatingActionButton activityMainDeliveryQrFab;

  @NonNull
  public final LinearLayout activityMainDeliveryQrFabLayout;

  @NonNull
  public final TextView activityMainDeliveryQrLabelText;

  /**
   * A FrameLayout found beneath the root like the other children. It is not the root itself, which
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout activityMainFabsLayout;

  /**
   * Typed as plain View, so any widget class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View activityMainFabsViewBackground;

  /**
   * Held as a LinearLayout, as are the sales order, sales order route, schedule visit and payment
   * fields that share the Fab suffix.
   */
  @NonNull
  public final LinearLayout activityMainFormFab;

  @NonNull
  public final TextView activityMainFormLabelText;

  @NonNull
  public final FloatingActionButton activityMainPlusFab;

  @NonNull
  public final LinearLayout activityMainPlusFabLayout;

  @NonNull
  public final TextView activityMainPlusLabelText;

  @NonNull
  public final LinearLayout activityMainSalesOrderFab;

  @NonNull
  public final TextView activityMainSalesOrderLabelText;

  @NonNull
  public final LinearLayout activityMainSalesOrderRouteFab;

  @NonNull
  public final TextView activityMainSalesOrderRouteLabelText;

  @NonNull
  public final LinearLayout activityMainScheduleVisitFab;

  @NonNull
  public final TextView activityMainScheduleVisitLabelText;

  @NonNull
  public final LinearLayout activityPaymentFab;

  @NonNull
  public final TextView activityPaymentLabelText;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null. It stores the references without further checks.
   */
  private ActivityMainFabsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton activityMainDailyRecapFab,
      @NonNull LinearLayout activityMainDailyRecapLayout,
      @NonNull TextView activityMainDailyRecapText,
      @NonNull FloatingActionButton activityMainDeliveryQrFab,
      @NonNull LinearLayout activityMainDeliveryQrFabLayout,
      @NonNull TextView activityMainDeliveryQrLabelText,
      @NonNull FrameLayout activityMainFabsLayout, @NonNull View activityMainFabsViewBackground,
      @NonNull LinearLayout activityMainFormFab, @NonNull TextView activityMainFormLabelText,
      @NonNull FloatingActionButton activityMainPlusFab,
      @NonNull LinearLayout activityMainPlusFabLayout, @NonNull TextView activityMainPlusLabelText,
      @NonNull LinearLayout activityMainSalesOrderFab,
      @NonNull TextView activityMainSalesOrderLabelText,
      @NonNull LinearLayout activityMainSalesOrderRouteFab,
      @NonNull TextView activityMainSalesOrderRouteLabelText,
      @NonNull LinearLayout activityMainScheduleVisitFab,
      @NonNull TextView activityMainScheduleVisitLabelText,
      @NonNull LinearLayout activityPaymentFab, @NonNull TextView activityPaymentLabelText) {
    this.rootView = rootView;
    this.activityMainDailyRecapFab = activityMainDailyRecapFab;
    this.activityMainDailyRecapLayout = activityMainDailyRecapLayout;
    this.activityMainDailyRecapText = activityMainDailyRecapText;
    this.activityMainDeliveryQrFab = activityMainDeliveryQrFab;
    this.activityMainDeliveryQrFabLayout = activityMainDeliveryQrFabLayout;
    this.activityMainDeliveryQrLabelText = activityMainDeliveryQrLabelText;
    this.activityMainFabsLayout = activityMainFabsLayout;
    this.activityMainFabsViewBackground = activityMainFabsViewBackground;
    this.activityMainFormFab = activityMainFormFab;
    this.activityMainFormLabelText = activityMainFormLabelText;
    this.activityMainPlusFab = activityMainPlusFab;
    this.activityMainPlusFabLayout = activityMainPlusFabLayout;
    this.activityMainPlusLabelText = activityMainPlusLabelText;
    this.activityMainSalesOrderFab = activityMainSalesOrderFab;
    this.activityMainSalesOrderLabelText = activityMainSalesOrderLabelText;
    this.activityMainSalesOrderRouteFab = activityMainSalesOrderRouteFab;
    this.activityMainSalesOrderRouteLabelText = activityMainSalesOrderRouteLabelText;
    this.activityMainScheduleVisitFab = activityMainScheduleVisitFab;
    this.activityMainScheduleVisitLabelText = activityMainScheduleVisitLabelText;
    this.activityPaymentFab = activityPaymentFab;
    this.activityPaymentLabelText = activityPaymentLabelText;
  }

  /**
   * Returns the same object every call, namely the view the inflate overloads produced or the one
   * passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container, and the
   * root is left detached for the caller to place.
   */
  @NonNull
  public static ActivityMainFabsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainFabsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so inflate
    // returns this layout's root rather than parent. parent is still passed so the root gets
    // LayoutParams built from parent's type.
    View root = inflater.inflate(R.layout.activity_main_fabs_layout, parent, false);
    // Attaching is done by hand here. parent must be non-null whenever attachToParent is true, or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in parent before bind runs, so if bind throws for a missing id, the root
    // stays attached.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView in a fixed order and builds the binding only if all
   * are found. Otherwise it throws NullPointerException naming the first id it failed on.
   */
  @NonNull
  public static ActivityMainFabsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside this labeled block so that after a break it still holds the id that
    // was not found. The break skips the return and falls through to the throw below.
    missingId: {
      id = R.id.activity_main_daily_recap_fab;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. Its result is cast to the declared type, so
      // a wrong-class view raises ClassCastException rather than the missing-id error.
      FloatingActionButton activityMainDailyRecapFab = ViewBindings.findChildViewById(rootView, id);
      // The first null ends the search, and later ids are never looked up. If the daily recap fab
      // is found but the daily recap layout is not, id stays at
      // R.id.activity_main_daily_recap_layout, and that name is reported.
      if (activityMainDailyRecapFab == null) {
        break missingId;
      }

      id = R.id.activity_main_daily_recap_layout;
      LinearLayout activityMainDailyRecapLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainDailyRecapLayout == null) {
        break missingId;
      }

      id = R.id.activity_main_daily_recap_text;
      TextView activityMainDailyRecapText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainDailyRecapText == null) {
        break missingId;
      }

      id = R.id.activity_main_delivery_qr_fab;
      FloatingActionButton activityMainDeliveryQrFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainDeliveryQrFab == null) {
        break missingId;
      }

      id = R.id.activity_main_delivery_qr_fab_layout;
      LinearLayout activityMainDeliveryQrFabLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainDeliveryQrFabLayout == null) {
        break missingId;
      }

      id = R.id.activity_main_delivery_qr_label_text;
      TextView activityMainDeliveryQrLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainDeliveryQrLabelText == null) {
        break missingId;
      }

      // Looked up as a descendant like the rest, so an id placed on the root itself would not be
      // matched here.
      id = R.id.activity_main_fabs_layout;
      FrameLayout activityMainFabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFabsLayout == null) {
        break missingId;
      }

      id = R.id.activity_main_fabs_view_background;
      View activityMainFabsViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFabsViewBackground == null) {
        break missingId;
      }

      id = R.id.activity_main_form_fab;
      LinearLayout activityMainFormFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFormFab == null) {
        break missingId;
      }

      id = R.id.activity_main_form_label_text;
      TextView activityMainFormLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFormLabelText == null) {
        break missingId;
      }

      id = R.id.activity_main_plus_fab;
      FloatingActionButton activityMainPlusFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainPlusFab == null) {
        break missingId;
      }

      id = R.id.activity_main_plus_fab_layout;
      LinearLayout activityMainPlusFabLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainPlusFabLayout == null) {
        break missingId;
      }

      id = R.id.activity_main_plus_label_text;
      TextView activityMainPlusLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainPlusLabelText == null) {
        break missingId;
      }

      id = R.id.activity_main_sales_order_fab;
      LinearLayout activityMainSalesOrderFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSalesOrderFab == null) {
        break missingId;
      }

      id = R.id.activity_main_sales_order_label_text;
      TextView activityMainSalesOrderLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSalesOrderLabelText == null) {
        break missingId;
      }

      id = R.id.activity_main_sales_order_route_fab;
      LinearLayout activityMainSalesOrderRouteFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSalesOrderRouteFab == null) {
        break missingId;
      }

      id = R.id.activity_main_sales_order_route_label_text;
      TextView activityMainSalesOrderRouteLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSalesOrderRouteLabelText == null) {
        break missingId;
      }

      id = R.id.activity_main_schedule_visit_fab;
      LinearLayout activityMainScheduleVisitFab = ViewBindings.findChildViewById(rootView, id);
      if (activityMainScheduleVisitFab == null) {
        break missingId;
      }

      id = R.id.activity_main_schedule_visit_label_text;
      TextView activityMainScheduleVisitLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityMainScheduleVisitLabelText == null) {
        break missingId;
      }

      id = R.id.activity_payment_fab;
      LinearLayout activityPaymentFab = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentFab == null) {
        break missingId;
      }

      id = R.id.activity_payment_label_text;
      TextView activityPaymentLabelText = ViewBindings.findChildViewById(rootView, id);
      if (activityPaymentLabelText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout, for instance when bind is given the root of some other
      // layout.
      return new ActivityMainFabsLayoutBinding((RelativeLayout) rootView,
          activityMainDailyRecapFab, activityMainDailyRecapLayout, activityMainDailyRecapText,
          activityMainDeliveryQrFab, activityMainDeliveryQrFabLayout, activityMainDeliveryQrLabelText,
          activityMainFabsLayout, activityMainFabsViewBackground, activityMainFormFab,
          activityMainFormLabelText, activityMainPlusFab, activityMainPlusFabLayout,
          activityMainPlusLabelText, activityMainSalesOrderFab, activityMainSalesOrderLabelText,
          activityMainSalesOrderRouteFab, activityMainSalesOrderRouteLabelText,
          activityMainScheduleVisitFab, activityMainScheduleVisitLabelText, activityPaymentFab,
          activityPaymentLabelText);
    }
    // getResourceName turns the numeric id into its package:id/entry name. A missing
    // activity_payment_label_text is therefore reported by that entry name rather than by an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result. A caller gets either a
    // fully populated binding or an exception whose message is the fixed prefix plus the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
