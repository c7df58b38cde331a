/*
 * Binds the views of the customer_detail layout to typed, final fields so callers can reach each
 * one without repeated lookups. A caller either uses one of the inflate overloads, which hand the
 * new root to bind, or passes an already inflated root straight to bind. bind looks up sixty-eight
 * child views by resource id in a fixed order. It stops at the first one that is absent and throws
 * with that id's resource name. Only when every lookup succeeds does it call the private
 * constructor, which stores the root and all the views, and getRoot then returns the LinearLayout
 * root to place on screen.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

/**
 * Instances come only from bind, because the constructor is private. Each instance holds
 * references to views inside one inflated tree, so it stays tied to that tree, and a fresh
 * inflation needs a fresh binding.
 */
public final class CustomerDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts whatever view it receives to
   * LinearLayout, so the layout's top element has to be a LinearLayout or binding fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as Button, so the element with id btn_collect_returns must be a Button or a subclass.
   * Any other view class makes bind fail at that lookup's assignment.
   */
  @NonNull
  public final Button btnCollectReturns;

  /**
   * Has similar names to ivDetailAddPayment and tvDetailAddPayment, as the deliveries, return,
   * sales and sales order containers do with their iv and tv fields. Each of these views is still
   * found by its own id, and nothing in this class links them.
   */
  @NonNull
  public final LinearLayout customerDetailAddPayment;

  @NonNull
  public final TextView customerDetailAddressTextView;

  /**
   * Every customerDetail field whose name ends in Button is typed as LinearLayout rather than a
   * button widget. Listeners or visibility changes therefore go on the container view itself.
   */
  @NonNull
  public final LinearLayout customerDetailAssetButton;

  @NonNull
  public final TextView customerDetailBalanceTextView;

  @NonNull
  public final LinearLayout customerDetailCallButton;

  @NonNull
  public final TextView customerDetailCategoryTextView;

  /**
   * Value view whose name matches lyCustomerCfdiUse. Both are required lookups, so a layout that
   * drops either one cannot be bound; the same holds for the fiscal regime, payment form, payment
   * method and social reason pairs.
   */
  @NonNull
  public final TextView customerDetailCfdiUse;

  @NonNull
  public final TextView customerDetailCodeTextView;

  @NonNull
  public final TextView customerDetailCommentsTextView;

  @NonNull
  public final TextView customerDetailCreditDaysTextView;

  @NonNull
  public final TextView customerDetailCreditTextView;

  @NonNull
  public final LinearLayout customerDetailDeliveriesButton;

  /**
   * ImageView next to a TextView of similar name, customerDetailDistanceTextView. The two are
   * bound independently, so changing the icon does not touch the text.
   */
  @NonNull
  public final ImageView customerDetailDistanceIcon;

  @NonNull
  public final TextView customerDetailDistanceTextView;

  @NonNull
  public final LinearLayout customerDetailEditButton;

  @NonNull
  public final TextView customerDetailEffectiveSaleThresholdTextView;

  @NonNull
  public final TextView customerDetailEmailTextView;

  @NonNull
  public final TextView customerDetailFiscalRegime;

  @NonNull
  public final LinearLayout customerDetailFormsButton;

  @NonNull
  public final TextView customerDetailFormsButtonText;

  @NonNull
  public final LinearLayout customerDetailInfoButton;

  @NonNull
  public final TextView customerDetailMobileUserText;

  @NonNull
  public final LinearLayout customerDetailNameLayout;

  @NonNull
  public final TextView customerDetailNameTextView;

  @NonNull
  public final LinearLayout customerDetailNavigateButton;

  @NonNull
  public final LinearLayout customerDetailNavigateLayout;

  /**
   * Text view whose name matches the customerDetailNextDeliveryLayout container. Both ids must
   * exist in the layout even if a caller only ever uses one of them.
   */
  @NonNull
  public final TextView customerDetailNextDelivery;

  @NonNull
  public final LinearLayout customerDetailNextDeliveryLayout;

  @NonNull
  public final TextView customerDetailNextVisit;

  @NonNull
  public final TextView customerDetailPaymentForm;

  @NonNull
  public final TextView customerDetailPaymentMethod;

  @NonNull
  public final TextView customerDetailPaymentTypeTextView;

  @NonNull
  public final TextView customerDetailPersonNameTextView;

  @NonNull
  public final TextView customerDetailPhoneNumberTextView;

  @NonNull
  public final LinearLayout customerDetailReturnButton;

  @NonNull
  public final LinearLayout customerDetailSalesButton;

  @NonNull
  public final LinearLayout customerDetailSalesOrderButton;

  @NonNull
  public final LinearLayout customerDetailScheduleButton;

  @NonNull
  public final TextView customerDetailSocialReazon;

  /**
   * Declared as the Material FloatingActionButton, so the layout element must be that class or a
   * subclass for the lookup's inferred cast to succeed.
   */
  @NonNull
  public final FloatingActionButton customerDetailStartVisitFab;

  @NonNull
  public final TextView customerDetailStartVisitText;

  @NonNull
  public final TextView customerDetailTaxId;

  @NonNull
  public final LinearLayout customerDetailUpdateLocationButton;

  @NonNull
  public final LinearLayout customerDetailViewInventory;

  @NonNull
  public final LinearLayout customerDetailVisitsComments;

  @NonNull
  public final ImageView customerLeadImage;

  /**
   * Uses the platform android.widget.Switch class. A layout element of another switch class with
   * this id makes bind throw ClassCastException at the lookup instead of returning a binding.
   */
  @NonNull
  public final Switch isBillable;

  /**
   * A TextView despite the is prefix, so it carries text rather than a checked state.
   */
  @NonNull
  public final TextView isProspect;

  @NonNull
  public final ImageView ivDetailAddPayment;

  @NonNull
  public final ImageView ivDetailDeliveryButton;

  @NonNull
  public final ImageView ivDetailReturnButton;

  @NonNull
  public final ImageView ivDetailSalesButton;

  @NonNull
  public final ImageView ivDetailSalesOrderButton;

  /**
   * Container view for one row of the customer's data. It is bound separately from the value view
   * whose name matches it, customerDetailCfdiUse.
   */
  @NonNull
  public final LinearLayout lyCustomerCfdiUse;

  @NonNull
  public final LinearLayout lyCustomerFiscalRegime;

  @NonNull
  public final LinearLayout lyCustomerPaymentForm;

  @NonNull
  public final LinearLayout lyCustomerPaymentMethod;

  @NonNull
  public final LinearLayout lyCustomerSocialReason;

  /**
   * Plain LinearLayout reference with no paired text or icon field in this class.
   */
  @NonNull
  public final LinearLayout lyOperations;

  /**
   * Layout whose name matches salesOrderHistoryTextView. Each of the two is a separate required
   * lookup.
   */
  @NonNull
  public final LinearLayout salesOrderHistoryButtonLayout;

  @NonNull
  public final TextView salesOrderHistoryTextView;

  @NonNull
  public final TextView tvDetailAddPayment;

  @NonNull
  public final TextView tvDetailDeliveryButton;

  @NonNull
  public final TextView tvDetailReturnButton;

  @NonNull
  public final TextView tvDetailSalesButton;

  @NonNull
  public final TextView tvDetailSalesOrderButton;

  /**
   * Last view that bind looks up. If every earlier view is present and this one is not, the
   * exception message names zona_textView.
   */
  @NonNull
  public final TextView zonaTextView;

  /**
   * Takes every view already checked for null by bind and only stores the references. The
   * parameters come in the same order as bind's lookups and its constructor call, so swapping two
   * neighbouring parameters of the same type would still compile but bind the wrong views.
   */
  private CustomerDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnCollectReturns,
      @NonNull LinearLayout customerDetailAddPayment,
      @NonNull TextView customerDetailAddressTextView,
      @NonNull LinearLayout customerDetailAssetButton,
      @NonNull TextView customerDetailBalanceTextView,
      @NonNull LinearLayout customerDetailCallButton,
      @NonNull TextView customerDetailCategoryTextView, @NonNull TextView customerDetailCfdiUse,
      @NonNull TextView customerDetailCodeTextView,
      @NonNull TextView customerDetailCommentsTextView,
      @NonNull TextView customerDetailCreditDaysTextView,
      @NonNull TextView customerDetailCreditTextView,
      @NonNull LinearLayout customerDetailDeliveriesButton,
      @NonNull ImageView customerDetailDistanceIcon,
      @NonNull TextView customerDetailDistanceTextView,
      @NonNull LinearLayout customerDetailEditButton,
      @NonNull TextView customerDetailEffectiveSaleThresholdTextView,
      @NonNull TextView customerDetailEmailTextView, @NonNull TextView customerDetailFiscalRegime,
      @NonNull LinearLayout customerDetailFormsButton,
      @NonNull TextView customerDetailFormsButtonText,
      @NonNull LinearLayout customerDetailInfoButton,
      @NonNull TextView customerDetailMobileUserText,
      @NonNull LinearLayout customerDetailNameLayout,
      @NonNull TextView customerDetailNameTextView,
      @NonNull LinearLayout customerDetailNavigateButton,
      @NonNull LinearLayout customerDetailNavigateLayout,
      @NonNull TextView customerDetailNextDelivery,
      @NonNull LinearLayout customerDetailNextDeliveryLayout,
      @NonNull TextView customerDetailNextVisit, @NonNull TextView customerDetailPaymentForm,
      @NonNull TextView customerDetailPaymentMethod,
      @NonNull TextView customerDetailPaymentTypeTextView,
      @NonNull TextView customerDetailPersonNameTextView,
      @NonNull TextView customerDetailPhoneNumberTextView,
      @NonNull LinearLayout customerDetailReturnButton,
      @NonNull LinearLayout customerDetailSalesButton,
      @NonNull LinearLayout customerDetailSalesOrderButton,
      @NonNull LinearLayout customerDetailScheduleButton,
      @NonNull TextView customerDetailSocialReazon,
      @NonNull FloatingActionButton customerDetailStartVisitFab,
      @NonNull TextView customerDetailStartVisitText, @NonNull TextView customerDetailTaxId,
      @NonNull LinearLayout customerDetailUpdateLocationButton,
      @NonNull LinearLayout customerDetailViewInventory,
      @NonNull LinearLayout customerDetailVisitsComments,
      @NonNull ImageView customerLeadImage, @NonNull Switch isBillable,
      @NonNull TextView isProspect, @NonNull ImageView ivDetailAddPayment,
      @NonNull ImageView ivDetailDeliveryButton, @NonNull ImageView ivDetailReturnButton,
      @NonNull ImageView ivDetailSalesButton, @NonNull ImageView ivDetailSalesOrderButton,
      @NonNull LinearLayout lyCustomerCfdiUse, @NonNull LinearLayout lyCustomerFiscalRegime,
      @NonNull LinearLayout lyCustomerPaymentForm,
      @NonNull LinearLayout lyCustomerPaymentMethod,
      @NonNull LinearLayout lyCustomerSocialReason, @NonNull LinearLayout lyOperations,
      @NonNull LinearLayout salesOrderHistoryButtonLayout,
      @NonNull TextView salesOrderHistoryTextView, @NonNull TextView tvDetailAddPayment,
      @NonNull TextView tvDetailDeliveryButton, @NonNull TextView tvDetailReturnButton,
      @NonNull TextView tvDetailSalesButton, @NonNull TextView tvDetailSalesOrderButton,
      @NonNull TextView zonaTextView) {
    // Each assignment copies a reference to a view owned by the inflated tree. Because the fields
    // are final, a binding never points at a different view later.
    this.rootView = rootView;
    this.btnCollectReturns = btnCollectReturns;
    this.customerDetailAddPayment = customerDetailAddPayment;
    this.customerDetailAddressTextView = customerDetailAddressTextView;
    this.customerDetailAssetButton = customerDetailAssetButton;
    this.customerDetailBalanceTextView = customerDetailBalanceTextView;
    this.customerDetailCallButton = customerDetailCallButton;
    this.customerDetailCategoryTextView = customerDetailCategoryTextView;
    this.customerDetailCfdiUse = customerDetailCfdiUse;
    this.customerDetailCodeTextView = customerDetailCodeTextView;
    this.customerDetailCommentsTextView = customerDetailCommentsTextView;
    this.customerDetailCreditDaysTextView = customerDetailCreditDaysTextView;
    this.customerDetailCreditTextView = customerDetailCreditTextView;
    this.customerDetailDeliveriesButton = customerDetailDeliveriesButton;
    this.customerDetailDistanceIcon = customerDetailDistanceIcon;
    this.customerDetailDistanceTextView = customerDetailDistanceTextView;
    this.customerDetailEditButton = customerDetailEditButton;
    this.customerDetailEffectiveSaleThresholdTextView = customerDetailEffectiveSaleThresholdTextView;
    this.customerDetailEmailTextView = customerDetailEmailTextView;
    this.customerDetailFiscalRegime = customerDetailFiscalRegime;
    this.customerDetailFormsButton = customerDetailFormsButton;
    this.customerDetailFormsButtonText = customerDetailFormsButtonText;
    this.customerDetailInfoButton = customerDetailInfoButton;
    this.customerDetailMobileUserText = customerDetailMobileUserText;
    this.customerDetailNameLayout = customerDetailNameLayout;
    this.customerDetailNameTextView = customerDetailNameTextView;
    this.customerDetailNavigateButton = customerDetailNavigateButton;
    this.customerDetailNavigateLayout = customerDetailNavigateLayout;
    this.customerDetailNextDelivery = customerDetailNextDelivery;
    this.customerDetailNextDeliveryLayout = customerDetailNextDeliveryLayout;
    this.customerDetailNextVisit = customerDetailNextVisit;
    this.customerDetailPaymentForm = customerDetailPaymentForm;
    this.customerDetailPaymentMethod = customerDetailPaymentMethod;
    this.customerDetailPaymentTypeTextView = customerDetailPaymentTypeTextView;
    this.customerDetailPersonNameTextView = customerDetailPersonNameTextView;
    this.customerDetailPhoneNumberTextView = customerDetailPhoneNumberTextView;
    this.customerDetailReturnButton = customerDetailReturnButton;
    this.customerDetailSalesButton = customerDetailSalesButton;
    this.customerDetailSalesOrderButton = customerDetailSalesOrderButton;
    this.customerDetailScheduleButton = customerDetailScheduleButton;
    this.customerDetailSocialReazon = customerDetailSocialReazon;
    this.customerDetailStartVisitFab = customerDetailStartVisitFab;
    this.customerDetailStartVisitText = customerDetailStartVisitText;
    this.customerDetailTaxId = customerDetailTaxId;
    this.customerDetailUpdateLocationButton = customerDetailUpdateLocationButton;
    this.customerDetailViewInventory = customerDetailViewInventory;
    this.customerDetailVisitsComments = customerDetailVisitsComments;
    this.customerLeadImage = customerLeadImage;
    this.isBillable = isBillable;
    this.isProspect = isProspect;
    this.ivDetailAddPayment = ivDetailAddPayment;
    this.ivDetailDeliveryButton = ivDetailDeliveryButton;
    this.ivDetailReturnButton = ivDetailReturnButton;
    this.ivDetailSalesButton = ivDetailSalesButton;
    this.ivDetailSalesOrderButton = ivDetailSalesOrderButton;
    this.lyCustomerCfdiUse = lyCustomerCfdiUse;
    this.lyCustomerFiscalRegime = lyCustomerFiscalRegime;
    this.lyCustomerPaymentForm = lyCustomerPaymentForm;
    this.lyCustomerPaymentMethod = lyCustomerPaymentMethod;
    this.lyCustomerSocialReason = lyCustomerSocialReason;
    this.lyOperations = lyOperations;
    this.salesOrderHistoryButtonLayout = salesOrderHistoryButtonLayout;
    this.salesOrderHistoryTextView = salesOrderHistoryTextView;
    this.tvDetailAddPayment = tvDetailAddPayment;
    this.tvDetailDeliveryButton = tvDetailDeliveryButton;
    this.tvDetailReturnButton = tvDetailReturnButton;
    this.tvDetailSalesButton = tvDetailSalesButton;
    this.tvDetailSalesOrderButton = tvDetailSalesOrderButton;
    this.zonaTextView = zonaTextView;
  }

  /**
   * Implements ViewBinding.getRoot with a narrower return type than View, so callers can use
   * LinearLayout methods on the root without a cast. It is the same object bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static CustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates customer_detail and binds it in one call. parent may be null only when attachToParent
   * is false, because parent.addView is called on it directly when the flag is set.
   */
  @NonNull
  public static CustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With false,
    // LayoutInflater returns the layout's own root instead of parent, and that root is what bind
    // must receive. A non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.customer_detail, parent, false);
    if (attachToParent) {
      // Adding the root after inflation gives the same final tree as inflating with attachToRoot
      // true, while keeping root pointed at the inflated view rather than at parent.
      parent.addView(root);
    }
    // A missing view makes bind throw here. The root has already been added to parent by then when
    // attachToParent is true, so a failing call leaves the new view attached.
    return bind(root);
  }

  /**
   * Checks that each required view exists under rootView and builds the binding. Lookups run in a
   * fixed order, and the first absent id aborts the whole bind without trying the later ids. The
   * error therefore reports one missing view even when several are missing.
   */
  @NonNull
  public static CustomerDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed. Each step assigns it before calling findChildViewById.
    int id;
    // Labeled block used as a single exit for every failed lookup. Each null check breaks to the
    // code after the block, while success reaches the return at its end, so the throw below runs
    // only on failure.
    missingId: {
      id = R.id.btn_collect_returns;
      // findChildViewById returns null when no view under rootView has the id. Its generic return
      // type is taken from this variable, so a view that has the id but is of another class fails
      // at this assignment with ClassCastException, not through the missing-id path.
      Button btnCollectReturns = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectReturns == null) {
        break missingId;
      }

      id = R.id.customer_detail_add_payment;
      LinearLayout customerDetailAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailAddPayment == null) {
        break missingId;
      }

      id = R.id.customer_detail_address_textView;
      TextView customerDetailAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailAddressTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_asset_button;
      LinearLayout customerDetailAssetButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailAssetButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_balance_textView;
      TextView customerDetailBalanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailBalanceTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_call_button;
      LinearLayout customerDetailCallButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCallButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_category_text_view;
      TextView customerDetailCategoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCategoryTextView == null) {
        break missingId;
      }

      // Example: if the layout lacks customer_detail_cfdi_use, the seven lookups above succeed, id
      // is set to this value, the check breaks, and the exception names this id.
      id = R.id.customer_detail_cfdi_use;
      TextView customerDetailCfdiUse = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCfdiUse == null) {
        break missingId;
      }

      id = R.id.customer_detail_code_textView;
      TextView customerDetailCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCodeTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_comments_textView;
      TextView customerDetailCommentsTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCommentsTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_credit_days_textView;
      TextView customerDetailCreditDaysTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCreditDaysTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_credit_textView;
      TextView customerDetailCreditTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailCreditTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_deliveries_button;
      LinearLayout customerDetailDeliveriesButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailDeliveriesButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_distance_icon;
      ImageView customerDetailDistanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailDistanceIcon == null) {
        break missingId;
      }

      id = R.id.customer_detail_distance_textView;
      TextView customerDetailDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailDistanceTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_edit_button;
      LinearLayout customerDetailEditButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailEditButton == null) {
        break missingId;
      }

      // The variable name is the camel-cased id: customer_detail_effective_sale_threshold_textView
      // becomes customerDetailEffectiveSaleThresholdTextView, just as
      // customer_detail_category_text_view became customerDetailCategoryTextView.
      id = R.id.customer_detail_effective_sale_threshold_textView;
      TextView customerDetailEffectiveSaleThresholdTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailEffectiveSaleThresholdTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_email_textView;
      TextView customerDetailEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailEmailTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_fiscal_regime;
      TextView customerDetailFiscalRegime = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailFiscalRegime == null) {
        break missingId;
      }

      id = R.id.customer_detail_forms_button;
      LinearLayout customerDetailFormsButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailFormsButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_forms_button_text;
      TextView customerDetailFormsButtonText = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailFormsButtonText == null) {
        break missingId;
      }

      id = R.id.customer_detail_info_button;
      LinearLayout customerDetailInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailInfoButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_mobile_user_text;
      TextView customerDetailMobileUserText = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailMobileUserText == null) {
        break missingId;
      }

      id = R.id.customer_detail_name_layout;
      LinearLayout customerDetailNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNameLayout == null) {
        break missingId;
      }

      id = R.id.customer_detail_name_textView;
      TextView customerDetailNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNameTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_navigate_button;
      LinearLayout customerDetailNavigateButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNavigateButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_navigate_layout;
      LinearLayout customerDetailNavigateLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNavigateLayout == null) {
        break missingId;
      }

      id = R.id.customer_detail_next_delivery;
      TextView customerDetailNextDelivery = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNextDelivery == null) {
        break missingId;
      }

      // The layout is looked up after its text view, following the fixed order. Removing either id
      // from the layout makes bind fail at its own step.
      id = R.id.customer_detail_next_delivery_layout;
      LinearLayout customerDetailNextDeliveryLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNextDeliveryLayout == null) {
        break missingId;
      }

      id = R.id.customer_detail_next_visit;
      TextView customerDetailNextVisit = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailNextVisit == null) {
        break missingId;
      }

      id = R.id.customer_detail_payment_form;
      TextView customerDetailPaymentForm = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailPaymentForm == null) {
        break missingId;
      }

      id = R.id.customer_detail_payment_method;
      TextView customerDetailPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailPaymentMethod == null) {
        break missingId;
      }

      id = R.id.customer_detail_payment_type_textView;
      TextView customerDetailPaymentTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailPaymentTypeTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_person_name_textView;
      TextView customerDetailPersonNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailPersonNameTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_phone_number_textView;
      TextView customerDetailPhoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailPhoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.customer_detail_return_button;
      LinearLayout customerDetailReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailReturnButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_sales_button;
      LinearLayout customerDetailSalesButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailSalesButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_sales_order_button;
      LinearLayout customerDetailSalesOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailSalesOrderButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_schedule_button;
      LinearLayout customerDetailScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailScheduleButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_social_reazon;
      TextView customerDetailSocialReazon = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailSocialReazon == null) {
        break missingId;
      }

      // The inferred cast here is to FloatingActionButton, so the layout element must be that
      // class or a subclass.
      id = R.id.customer_detail_start_visit_fab;
      FloatingActionButton customerDetailStartVisitFab = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailStartVisitFab == null) {
        break missingId;
      }

      id = R.id.customer_detail_start_visit_text;
      TextView customerDetailStartVisitText = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailStartVisitText == null) {
        break missingId;
      }

      id = R.id.customer_detail_tax_id;
      TextView customerDetailTaxId = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailTaxId == null) {
        break missingId;
      }

      id = R.id.customer_detail_update_location_button;
      LinearLayout customerDetailUpdateLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailUpdateLocationButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_view_inventory;
      LinearLayout customerDetailViewInventory = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailViewInventory == null) {
        break missingId;
      }

      id = R.id.customer_detail_visits_comments;
      LinearLayout customerDetailVisitsComments = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailVisitsComments == null) {
        break missingId;
      }

      id = R.id.customer_lead_image;
      ImageView customerLeadImage = ViewBindings.findChildViewById(rootView, id);
      if (customerLeadImage == null) {
        break missingId;
      }

      id = R.id.is_billable;
      // The inferred cast is to android.widget.Switch. A different switch class in the layout
      // fails here with ClassCastException rather than a missing-view error.
      Switch isBillable = ViewBindings.findChildViewById(rootView, id);
      if (isBillable == null) {
        break missingId;
      }

      id = R.id.is_prospect;
      TextView isProspect = ViewBindings.findChildViewById(rootView, id);
      if (isProspect == null) {
        break missingId;
      }

      id = R.id.iv_detail_add_payment;
      ImageView ivDetailAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailAddPayment == null) {
        break missingId;
      }

      id = R.id.iv_detail_delivery_button;
      ImageView ivDetailDeliveryButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailDeliveryButton == null) {
        break missingId;
      }

      id = R.id.iv_detail_return_button;
      ImageView ivDetailReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailReturnButton == null) {
        break missingId;
      }

      id = R.id.iv_detail_sales_button;
      ImageView ivDetailSalesButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailSalesButton == null) {
        break missingId;
      }

      id = R.id.iv_detail_sales_order_button;
      ImageView ivDetailSalesOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailSalesOrderButton == null) {
        break missingId;
      }

      // This starts the ly lookups for the row containers. They run after all the customerDetail
      // value views, so a missing value view is reported before a missing container.
      id = R.id.ly_customer_cfdi_use;
      LinearLayout lyCustomerCfdiUse = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerCfdiUse == null) {
        break missingId;
      }

      id = R.id.ly_customer_fiscal_regime;
      LinearLayout lyCustomerFiscalRegime = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerFiscalRegime == null) {
        break missingId;
      }

      id = R.id.ly_customer_payment_form;
      LinearLayout lyCustomerPaymentForm = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerPaymentForm == null) {
        break missingId;
      }

      id = R.id.ly_customer_payment_method;
      LinearLayout lyCustomerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerPaymentMethod == null) {
        break missingId;
      }

      id = R.id.ly_customer_social_reason;
      LinearLayout lyCustomerSocialReason = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerSocialReason == null) {
        break missingId;
      }

      id = R.id.ly_operations;
      LinearLayout lyOperations = ViewBindings.findChildViewById(rootView, id);
      if (lyOperations == null) {
        break missingId;
      }

      id = R.id.sales_order_history_button_layout;
      LinearLayout salesOrderHistoryButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderHistoryButtonLayout == null) {
        break missingId;
      }

      id = R.id.sales_order_history_textView;
      TextView salesOrderHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderHistoryTextView == null) {
        break missingId;
      }

      id = R.id.tv_detail_add_payment;
      TextView tvDetailAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAddPayment == null) {
        break missingId;
      }

      id = R.id.tv_detail_delivery_button;
      TextView tvDetailDeliveryButton = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailDeliveryButton == null) {
        break missingId;
      }

      id = R.id.tv_detail_return_button;
      TextView tvDetailReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailReturnButton == null) {
        break missingId;
      }

      id = R.id.tv_detail_sales_button;
      TextView tvDetailSalesButton = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSalesButton == null) {
        break missingId;
      }

      id = R.id.tv_detail_sales_order_button;
      TextView tvDetailSalesOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSalesOrderButton == null) {
        break missingId;
      }

      // Final lookup. Reaching the return below means all sixty-eight child views were found and
      // are non-null, which is what the constructor's @NonNull parameters require.
      id = R.id.zona_textView;
      TextView zonaTextView = ViewBindings.findChildViewById(rootView, id);
      if (zonaTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout is checked only here, after every child lookup. A tree whose root
      // is another ViewGroup that contains all the ids still fails, with ClassCastException rather
      // than the missing-view exception.
      return new CustomerDetailBinding((LinearLayout) rootView, btnCollectReturns,
          customerDetailAddPayment, customerDetailAddressTextView, customerDetailAssetButton,
          customerDetailBalanceTextView, customerDetailCallButton, customerDetailCategoryTextView,
          customerDetailCfdiUse, customerDetailCodeTextView, customerDetailCommentsTextView,
          customerDetailCreditDaysTextView, customerDetailCreditTextView,
          customerDetailDeliveriesButton, customerDetailDistanceIcon, customerDetailDistanceTextView,
          customerDetailEditButton, customerDetailEffectiveSaleThresholdTextView,
          customerDetailEmailTextView, customerDetailFiscalRegime, customerDetailFormsButton,
          customerDetailFormsButtonText, customerDetailInfoButton, customerDetailMobileUserText,
          customerDetailNameLayout, customerDetailNameTextView, customerDetailNavigateButton,
          customerDetailNavigateLayout, customerDetailNextDelivery, customerDetailNextDeliveryLayout,
          customerDetailNextVisit, customerDetailPaymentForm, customerDetailPaymentMethod,
          customerDetailPaymentTypeTextView, customerDetailPersonNameTextView,
          customerDetailPhoneNumberTextView, customerDetailReturnButton, customerDetailSalesButton,
          customerDetailSalesOrderButton, customerDetailScheduleButton, customerDetailSocialReazon,
          customerDetailStartVisitFab, customerDetailStartVisitText, customerDetailTaxId,
          customerDetailUpdateLocationButton, customerDetailViewInventory, customerDetailVisitsComments,
          customerLeadImage, isBillable, isProspect, ivDetailAddPayment, ivDetailDeliveryButton,
          ivDetailReturnButton, ivDetailSalesButton, ivDetailSalesOrderButton, lyCustomerCfdiUse,
          lyCustomerFiscalRegime, lyCustomerPaymentForm, lyCustomerPaymentMethod,
          lyCustomerSocialReason, lyOperations, salesOrderHistoryButtonLayout,
          salesOrderHistoryTextView, tvDetailAddPayment, tvDetailDeliveryButton,
          tvDetailReturnButton, tvDetailSalesButton, tvDetailSalesOrderButton, zonaTextView);
    }
    // Reached only through a break, so id holds the value of the lookup that failed.
    // getResourceName turns it into the package:type/entry form, for example a name ending in
    // id/customer_detail_cfdi_use, so the message shows a name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partial binding: it either returns one with every view set or throws
    // this NullPointerException carrying the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
