/*
 * Gives typed access to the twelve child views of the fragment_map_layout layout, whose root is a
 * FrameLayout, so callers read fields instead of searching the tree. Either inflate overload
 * builds the view tree and hands it to bind. bind fetches each child by ID in a fixed order and
 * calls the private constructor only once every lookup has succeeded. A binding therefore never
 * holds a null view. Every field is final and set once, and getRoot returns that same FrameLayout
 * for the life of the object.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class FragmentMapLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fragmentMapCreateCustomerFab;

  @NonNull
  public final TextView fragmentMapDisplayedDateTextView;

  @NonNull
  public final ProgressBar fragmentMapLoadingWheel;

  @NonNull
  public final FloatingActionButton fragmentMapMyLocationButton;

  @NonNull
  public final ImageView fragmentMapNextDayButton;

  @NonNull
  public final ImageView fragmentMapPreviousDayButton;

  @NonNull
  public final FloatingActionButton fragmentMapRouteCustomersFab;

  @NonNull
  public final SearchView fragmentMapSearchView;

  @NonNull
  public final FloatingActionButton fragmentMapTypeButton;

  @NonNull
  public final FloatingActionButton fragmentMapUserListFab;

  @NonNull
  public final FloatingActionButton fragmentMapZonesFab;

  @NonNull
  public final RecyclerView rvMapFilters;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   * The constructor stores the arguments without checking them again.
   */
  private FragmentMapLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fragmentMapCreateCustomerFab,
      @NonNull TextView fragmentMapDisplayedDateTextView,
      @NonNull ProgressBar fragmentMapLoadingWheel,
      @NonNull FloatingActionButton fragmentMapMyLocationButton,
      @NonNull ImageView fragmentMapNextDayButton, @NonNull ImageView fragmentMapPreviousDayButton,
      @NonNull FloatingActionButton fragmentMapRouteCustomersFab,
      @NonNull SearchView fragmentMapSearchView, @NonNull FloatingActionButton fragmentMapTypeButton,
      @NonNull FloatingActionButton fragmentMapUserListFab,
      @NonNull FloatingActionButton fragmentMapZonesFab, @NonNull RecyclerView rvMapFilters) {
    this.rootView = rootView;
    this.fragmentMapCreateCustomerFab = fragmentMapCreateCustomerFab;
    this.fragmentMapDisplayedDateTextView = fragmentMapDisplayedDateTextView;
    this.fragmentMapLoadingWheel = fragmentMapLoadingWheel;
    this.fragmentMapMyLocationButton = fragmentMapMyLocationButton;
    this.fragmentMapNextDayButton = fragmentMapNextDayButton;
    this.fragmentMapPreviousDayButton = fragmentMapPreviousDayButton;
    this.fragmentMapRouteCustomersFab = fragmentMapRouteCustomersFab;
    this.fragmentMapSearchView = fragmentMapSearchView;
    this.fragmentMapTypeButton = fragmentMapTypeButton;
    this.fragmentMapUserListFab = fragmentMapUserListFab;
    this.fragmentMapZonesFab = fragmentMapZonesFab;
    this.rvMapFilters = rvMapFilters;
  }

  /**
   * Returns the outermost view, the one a fragment returns from onCreateView or a caller adds to a
   * container. Its FrameLayout type is fixed by the cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to one. The caller must add getRoot() to the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so LayoutInflater can build the
    // root's layout params from it; attaching is then done by hand below. When attachToParent is
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on both paths, so a layout missing a view fails here with the same exception as a
    // direct bind call.
    return bind(root);
  }

  @NonNull
  public static FragmentMapLayoutBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the first view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the exception below. Lookups run in the written order, so if both the zones
    // button and the filter list were absent, only the zones ID would be reported.
    missingId: {
      id = R.id.fragment_map_create_customer_fab;
      // findChildViewById searches below rootView and returns null when no view has the ID. The
      // result is cast to the declared type on assignment, so a view of the wrong class throws
      // ClassCastException rather than giving null.
      FloatingActionButton fragmentMapCreateCustomerFab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapCreateCustomerFab == null) {
        break missingId;
      }

      id = R.id.fragment_map_displayed_date_textView;
      TextView fragmentMapDisplayedDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapDisplayedDateTextView == null) {
        break missingId;
      }

      id = R.id.fragment_map_loading_wheel;
      ProgressBar fragmentMapLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapLoadingWheel == null) {
        break missingId;
      }

      id = R.id.fragment_map_my_location_button;
      FloatingActionButton fragmentMapMyLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapMyLocationButton == null) {
        break missingId;
      }

      id = R.id.fragment_map_next_day_button;
      ImageView fragmentMapNextDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapNextDayButton == null) {
        break missingId;
      }

      id = R.id.fragment_map_previous_day_button;
      ImageView fragmentMapPreviousDayButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapPreviousDayButton == null) {
        break missingId;
      }

      id = R.id.fragment_map_route_customers_fab;
      FloatingActionButton fragmentMapRouteCustomersFab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapRouteCustomersFab == null) {
        break missingId;
      }

      id = R.id.fragment_map_search_view;
      SearchView fragmentMapSearchView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapSearchView == null) {
        break missingId;
      }

      id = R.id.fragment_map_type_button;
      FloatingActionButton fragmentMapTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTypeButton == null) {
        break missingId;
      }

      id = R.id.fragment_map_user_list_fab;
      FloatingActionButton fragmentMapUserListFab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapUserListFab == null) {
        break missingId;
      }

      id = R.id.fragment_map_zones_fab;
      FloatingActionButton fragmentMapZonesFab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapZonesFab == null) {
        break missingId;
      }

      id = R.id.rv_map_filters;
      RecyclerView rvMapFilters = ViewBindings.findChildViewById(rootView, id);
      if (rvMapFilters == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentMapLayoutBinding((FrameLayout) rootView, fragmentMapCreateCustomerFab,
          fragmentMapDisplayedDateTextView, fragmentMapLoadingWheel, fragmentMapMyLocationButton,
          fragmentMapNextDayButton, fragmentMapPreviousDayButton, fragmentMapRouteCustomersFab,
          fragmentMapSearchView, fragmentMapTypeButton, fragmentMapUserListFab,
          fragmentMapZonesFab, rvMapFilters);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message names
    // the view as written in the layout rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
