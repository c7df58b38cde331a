/*
 * Holds typed references to the views of the fragment_timeline layout, so callers reach them
 * without repeated id lookups. Both inflate methods build the view tree from the layout resource
 * and hand its root to bind. bind looks up each required child by id in a fixed order and only
 * then calls the private constructor, so a binding object exists only when every listed view was
 * found. getRoot returns the top-level CoordinatorLayout. The instance holds no other state, and
 * its fields never change after construction.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.evvidor.handy.R;

/**
 * Every public field is final and set once by the private constructor, whose only caller is bind,
 * so each field refers to a view that bind found and assigned to the field's type.
 */
public final class FragmentTimelineBinding implements ViewBinding {
  /**
   * The view that bind received, cast to CoordinatorLayout, so a layout whose root has another
   * type fails in bind with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every field here, this one is found by bind under the matching R.id and only stored; this
   * class sets no text, listeners or visibility on any view.
   */
  @NonNull
  public final TextView fragmentTimeLineDisplayedDateTextView;

  @NonNull
  public final ImageView fragmentTimeLineListViewEmptyViewImage;

  /**
   * The image, this layout and the text each have their own id and their own lookup, so removing
   * any one of them from the layout makes bind throw even if the other two are present.
   */
  @NonNull
  public final LinearLayout fragmentTimeLineListViewEmptyViewLayout;

  @NonNull
  public final TextView fragmentTimeLineListViewEmptyViewText;

  @NonNull
  public final SwipeRefreshLayout fragmentTimeLineListViewSwipeRefresh;

  @NonNull
  public final ProgressBar fragmentTimeLineLoadingWheel;

  @NonNull
  public final ImageView fragmentTimeLineNextDayButton;

  @NonNull
  public final ImageView fragmentTimeLinePreviousDayButton;

  @NonNull
  public final RecyclerView fragmentTimeLineRecycler;

  /**
   * The TabLayout and each TabItem below are looked up independently by id; bind does not reach
   * the tabs through this TabLayout.
   */
  @NonNull
  public final TabLayout timelineFiltersTabLayout;

  @NonNull
  public final Button timelineScheduledDeliveriesAcceptLoadButton;

  /**
   * Each TabItem field from here down is checked by bind exactly like the other views, so a layout
   * without any one of these thirteen ids makes bind throw.
   */
  @NonNull
  public final TabItem timelineTabAll;

  @NonNull
  public final TabItem timelineTabDeliveries;

  @NonNull
  public final TabItem timelineTabForms;

  @NonNull
  public final TabItem timelineTabInventories;

  @NonNull
  public final TabItem timelineTabNotifications;

  @NonNull
  public final TabItem timelineTabPayments;

  @NonNull
  public final TabItem timelineTabReturnOrders;

  @NonNull
  public final TabItem timelineTabSalesOrders;

  @NonNull
  public final TabItem timelineTabSalesOrdersRoute;

  @NonNull
  public final TabItem timelineTabScheduledDeliveries;

  @NonNull
  public final TabItem timelineTabScheduledVisits;

  @NonNull
  public final TabItem timelineTabVisits;

  @NonNull
  public final TabItem timelineTabWallet;

  /**
   * The parameter order must match the call in bind. Thirteen parameters are TabItem, three are
   * ImageView and two are TextView, so a swap between two of the same type would still compile and
   * silently store the wrong view in a field.
   */
  private FragmentTimelineBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView fragmentTimeLineDisplayedDateTextView,
      @NonNull ImageView fragmentTimeLineListViewEmptyViewImage,
      @NonNull LinearLayout fragmentTimeLineListViewEmptyViewLayout,
      @NonNull TextView fragmentTimeLineListViewEmptyViewText,
      @NonNull SwipeRefreshLayout fragmentTimeLineListViewSwipeRefresh,
      @NonNull ProgressBar fragmentTimeLineLoadingWheel,
      @NonNull ImageView fragmentTimeLineNextDayButton,
      @NonNull ImageView fragmentTimeLinePreviousDayButton,
      @NonNull RecyclerView fragmentTimeLineRecycler,
      @NonNull TabLayout timelineFiltersTabLayout,
      @NonNull Button timelineScheduledDeliveriesAcceptLoadButton, @NonNull TabItem timelineTabAll,
      @NonNull TabItem timelineTabDeliveries, @NonNull TabItem timelineTabForms,
      @NonNull TabItem timelineTabInventories, @NonNull TabItem timelineTabNotifications,
      @NonNull TabItem timelineTabPayments, @NonNull TabItem timelineTabReturnOrders,
      @NonNull TabItem timelineTabSalesOrders, @NonNull TabItem timelineTabSalesOrdersRoute,
      @NonNull TabItem timelineTabScheduledDeliveries, @NonNull TabItem timelineTabScheduledVisits,
      @NonNull TabItem timelineTabVisits, @NonNull TabItem timelineTabWallet) {
    this.rootView = rootView;
    this.fragmentTimeLineDisplayedDateTextView = fragmentTimeLineDisplayedDateTextView;
    this.fragmentTimeLineListViewEmptyViewImage = fragmentTimeLineListViewEmptyViewImage;
    this.fragmentTimeLineListViewEmptyViewLayout = fragmentTimeLineListViewEmptyViewLayout;
    this.fragmentTimeLineListViewEmptyViewText = fragmentTimeLineListViewEmptyViewText;
    this.fragmentTimeLineListViewSwipeRefresh = fragmentTimeLineListViewSwipeRefresh;
    this.fragmentTimeLineLoadingWheel = fragmentTimeLineLoadingWheel;
    this.fragmentTimeLineNextDayButton = fragmentTimeLineNextDayButton;
    this.fragmentTimeLinePreviousDayButton = fragmentTimeLinePreviousDayButton;
    this.fragmentTimeLineRecycler = fragmentTimeLineRecycler;
    this.timelineFiltersTabLayout = timelineFiltersTabLayout;
    this.timelineScheduledDeliveriesAcceptLoadButton = timelineScheduledDeliveriesAcceptLoadButton;
    this.timelineTabAll = timelineTabAll;
    this.timelineTabDeliveries = timelineTabDeliveries;
    this.timelineTabForms = timelineTabForms;
    this.timelineTabInventories = timelineTabInventories;
    this.timelineTabNotifications = timelineTabNotifications;
    this.timelineTabPayments = timelineTabPayments;
    this.timelineTabReturnOrders = timelineTabReturnOrders;
    this.timelineTabSalesOrders = timelineTabSalesOrders;
    this.timelineTabSalesOrdersRoute = timelineTabSalesOrdersRoute;
    this.timelineTabScheduledDeliveries = timelineTabScheduledDeliveries;
    this.timelineTabScheduledVisits = timelineTabScheduledVisits;
    this.timelineTabVisits = timelineTabVisits;
    this.timelineTabWallet = timelineTabWallet;
  }

  /**
   * Returns the same CoordinatorLayout instance on every call; it is the view that was passed to
   * bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is left
   * unattached.
   */
  @NonNull
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater and attaches by hand afterwards, so the parent only
   * supplies layout params during inflation. With attachToParent true, the parent must be
   * non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_timeline, parent, false);
    // The root is added before bind runs, so it is already inside the parent if bind then throws
    // for a missing id.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up twenty-four views in declared order and returns a binding only when all of them are
   * present. The first null lookup breaks out of the labeled block with id still holding that
   * view's id, and the code after the block reports it. Later missing views are not reported,
   * because the lookups stop at the first failure.
   */
  @NonNull
  public static FragmentTimelineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the first five lookups succeed and the loading wheel is absent, id is
    // R.id.fragment_time_line_loading_wheel when the break runs, and none of the eighteen later
    // ids are tried.
    missingId: {
      // id is set before each lookup, so it always names the view being looked up when a break
      // happens.
      id = R.id.fragment_time_line_displayed_date_textView;
      TextView fragmentTimeLineDisplayedDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineDisplayedDateTextView == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_listView_empty_view_image;
      ImageView fragmentTimeLineListViewEmptyViewImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineListViewEmptyViewImage == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_listView_empty_view_layout;
      LinearLayout fragmentTimeLineListViewEmptyViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineListViewEmptyViewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_listView_empty_view_text;
      TextView fragmentTimeLineListViewEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineListViewEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_listView_swipeRefresh;
      SwipeRefreshLayout fragmentTimeLineListViewSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineListViewSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_loading_wheel;
      ProgressBar fragmentTimeLineLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineLoadingWheel == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_next_day_button;
      ImageView fragmentTimeLineNextDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineNextDayButton == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_previous_day_button;
      ImageView fragmentTimeLinePreviousDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLinePreviousDayButton == null) {
        break missingId;
      }

      id = R.id.fragment_time_line_recycler;
      RecyclerView fragmentTimeLineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTimeLineRecycler == null) {
        break missingId;
      }

      id = R.id.timeline_filters_tab_layout;
      TabLayout timelineFiltersTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineFiltersTabLayout == null) {
        break missingId;
      }

      id = R.id.timeline_scheduled_deliveries_accept_load_button;
      Button timelineScheduledDeliveriesAcceptLoadButton = ViewBindings.findChildViewById(rootView, id);
      if (timelineScheduledDeliveriesAcceptLoadButton == null) {
        break missingId;
      }

      id = R.id.timeline_tab_all;
      TabItem timelineTabAll = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabAll == null) {
        break missingId;
      }

      id = R.id.timeline_tab_deliveries;
      TabItem timelineTabDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabDeliveries == null) {
        break missingId;
      }

      id = R.id.timeline_tab_forms;
      TabItem timelineTabForms = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabForms == null) {
        break missingId;
      }

      id = R.id.timeline_tab_inventories;
      TabItem timelineTabInventories = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabInventories == null) {
        break missingId;
      }

      id = R.id.timeline_tab_notifications;
      TabItem timelineTabNotifications = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabNotifications == null) {
        break missingId;
      }

      id = R.id.timeline_tab_payments;
      TabItem timelineTabPayments = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabPayments == null) {
        break missingId;
      }

      id = R.id.timeline_tab_return_orders;
      TabItem timelineTabReturnOrders = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabReturnOrders == null) {
        break missingId;
      }

      id = R.id.timeline_tab_sales_orders;
      TabItem timelineTabSalesOrders = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabSalesOrders == null) {
        break missingId;
      }

      id = R.id.timeline_tab_sales_orders_route;
      TabItem timelineTabSalesOrdersRoute = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabSalesOrdersRoute == null) {
        break missingId;
      }

      id = R.id.timeline_tab_scheduled_deliveries;
      TabItem timelineTabScheduledDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabScheduledDeliveries == null) {
        break missingId;
      }

      id = R.id.timeline_tab_scheduled_visits;
      TabItem timelineTabScheduledVisits = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabScheduledVisits == null) {
        break missingId;
      }

      id = R.id.timeline_tab_visits;
      TabItem timelineTabVisits = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabVisits == null) {
        break missingId;
      }

      id = R.id.timeline_tab_wallet;
      TabItem timelineTabWallet = ViewBindings.findChildViewById(rootView, id);
      if (timelineTabWallet == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast is the last check and throws
      // ClassCastException, rather than the missing-view error, if the root is not a
      // CoordinatorLayout.
      return new FragmentTimelineBinding((CoordinatorLayout) rootView,
          fragmentTimeLineDisplayedDateTextView, fragmentTimeLineListViewEmptyViewImage,
          fragmentTimeLineListViewEmptyViewLayout, fragmentTimeLineListViewEmptyViewText,
          fragmentTimeLineListViewSwipeRefresh, fragmentTimeLineLoadingWheel,
          fragmentTimeLineNextDayButton, fragmentTimeLinePreviousDayButton,
          fragmentTimeLineRecycler, timelineFiltersTabLayout,
          timelineScheduledDeliveriesAcceptLoadButton, timelineTabAll, timelineTabDeliveries,
          timelineTabForms, timelineTabInventories, timelineTabNotifications, timelineTabPayments,
          timelineTabReturnOrders, timelineTabSalesOrders, timelineTabSalesOrdersRoute,
          timelineTabScheduledDeliveries, timelineTabScheduledVisits, timelineTabVisits,
          timelineTabWallet);
    }
    // getResourceName turns the numeric id into its package:type/entry name, for example one
    // ending in id/fragment_time_line_loading_wheel for the case above, so the message names the
    // layout id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers of bind and
    // inflate need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
