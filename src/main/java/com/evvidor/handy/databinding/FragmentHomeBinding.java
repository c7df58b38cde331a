/*
 * Gives callers typed references to the views of the fragment_home layout, so they can reach them
 * without repeated lookups. Both inflate overloads build the view tree and end in bind, and bind
 * can also be handed a root that was inflated elsewhere. bind looks up each required child by id
 * and passes the search button view to its own nested binding. It builds the instance only when
 * every lookup succeeds, and otherwise throws naming the first id it could not find. Afterwards
 * the object holds only final references into that view tree.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ebanx.swipebtn.SwipeButton;
import com.evvidor.handy.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The same object as fragmentContent, because bind passes the root view for both; getRoot
   * returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding for the included search button layout rather than a plain view, so its inner views
   * are reached through that object's own fields.
   */
  @NonNull
  public final SearchCustomerButtonBinding activityMainSearchCustomerButton;

  @NonNull
  public final RelativeLayout fragmentContent;

  @NonNull
  public final TextView fragmentHomeNearCustomersText;

  @NonNull
  public final LinearLayout fragmentMenuLoadingLocationLayout;

  @NonNull
  public final ProgressBar fragmentMenuLoadingProgressBar;

  @NonNull
  public final RecyclerView homeCustomerRecycler;

  @NonNull
  public final SwipeButton routeSwipeBtn;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull SearchCustomerButtonBinding activityMainSearchCustomerButton,
      @NonNull RelativeLayout fragmentContent, @NonNull TextView fragmentHomeNearCustomersText,
      @NonNull LinearLayout fragmentMenuLoadingLocationLayout,
      @NonNull ProgressBar fragmentMenuLoadingProgressBar,
      @NonNull RecyclerView homeCustomerRecycler, @NonNull SwipeButton routeSwipeBtn) {
    this.rootView = rootView;
    this.activityMainSearchCustomerButton = activityMainSearchCustomerButton;
    this.fragmentContent = fragmentContent;
    this.fragmentHomeNearCustomersText = fragmentHomeNearCustomersText;
    this.fragmentMenuLoadingLocationLayout = fragmentMenuLoadingLocationLayout;
    this.fragmentMenuLoadingProgressBar = fragmentMenuLoadingProgressBar;
    this.homeCustomerRecycler = homeCustomerRecycler;
    this.routeSwipeBtn = routeSwipeBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached, so
    // the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that suit it; attaching is done
    // by the addView below. parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      View activityMainSearchCustomerButton;
      id = R.id.activity_main_search_customer_button;
      activityMainSearchCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (activityMainSearchCustomerButton == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from here, before the later lookups
      // run.
      SearchCustomerButtonBinding binding_activityMainSearchCustomerButton = SearchCustomerButtonBinding.bind(activityMainSearchCustomerButton);

      // No lookup here, because the root itself is the content layout; the cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout fragmentContent = (RelativeLayout) rootView;

      id = R.id.fragment_home_near_customers_text;
      TextView fragmentHomeNearCustomersText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHomeNearCustomersText == null) {
        break missingId;
      }

      id = R.id.fragment_menu_loading_location_layout;
      LinearLayout fragmentMenuLoadingLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMenuLoadingLocationLayout == null) {
        break missingId;
      }

      id = R.id.fragment_menu_loading_progressBar;
      ProgressBar fragmentMenuLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMenuLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.home_customer_recycler;
      RecyclerView homeCustomerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (homeCustomerRecycler == null) {
        break missingId;
      }

      id = R.id.route_swipe_btn;
      SwipeButton routeSwipeBtn = ViewBindings.findChildViewById(rootView, id);
      if (routeSwipeBtn == null) {
        break missingId;
      }

      return new FragmentHomeBinding((RelativeLayout) rootView, binding_activityMainSearchCustomerButton,
          fragmentContent, fragmentHomeNearCustomersText, fragmentMenuLoadingLocationLayout,
          fragmentMenuLoadingProgressBar, homeCustomerRecycler, routeSwipeBtn);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns it
    // into a readable name such as <package>:id/route_swipe_btn for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
