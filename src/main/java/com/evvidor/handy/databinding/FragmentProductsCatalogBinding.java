/*
 * Binds the fragment_products_catalog layout, rooted in a RelativeLayout, to seven typed view
 * fields. inflate builds the tree and delegates to bind. bind resolves each view by ID in turn and
 * builds the binding only if none is missing. Otherwise it throws a NullPointerException carrying
 * the resource name of the first absent view. The object is immutable once built.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class FragmentProductsCatalogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar activityListLoadingProgressBar;

  @NonNull
  public final SearchView fragmentProductsCatalogSearchView;

  @NonNull
  public final Toolbar fragmentProductsCatalogToolbar;

  @NonNull
  public final ExpandableListView fragmentProductsCatalogView;

  @NonNull
  public final FloatingActionButton printRoute;

  @NonNull
  public final LinearLayout productDemoLayout;

  @NonNull
  public final TextView productDemoText;

  /**
   * Reachable only from bind, which guarantees that every argument is a found, non-null view.
   */
  private FragmentProductsCatalogBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar activityListLoadingProgressBar,
      @NonNull SearchView fragmentProductsCatalogSearchView,
      @NonNull Toolbar fragmentProductsCatalogToolbar,
      @NonNull ExpandableListView fragmentProductsCatalogView,
      @NonNull FloatingActionButton printRoute, @NonNull LinearLayout productDemoLayout,
      @NonNull TextView productDemoText) {
    this.rootView = rootView;
    this.activityListLoadingProgressBar = activityListLoadingProgressBar;
    this.fragmentProductsCatalogSearchView = fragmentProductsCatalogSearchView;
    this.fragmentProductsCatalogToolbar = fragmentProductsCatalogToolbar;
    this.fragmentProductsCatalogView = fragmentProductsCatalogView;
    this.printRoute = printRoute;
    this.productDemoLayout = productDemoLayout;
    this.productDemoText = productDemoText;
  }

  /**
   * Returns the RelativeLayout that bind cast from the inflated root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is not attached and gets no container layout params. Adding
    // getRoot() to the hierarchy is the caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root, while attachToRoot stays false.
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_products_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsCatalogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this labeled block through break and reaches the throw below. The
    // order of lookups decides which ID is reported when several views are missing.
    missingId: {
      id = R.id.activity_list_loading_progress_bar;
      // Searches the children of rootView for the ID and yields null when there is none. A view of
      // another class fails the implicit cast with ClassCastException.
      ProgressBar activityListLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activityListLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_products_catalog_searchView;
      SearchView fragmentProductsCatalogSearchView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsCatalogSearchView == null) {
        break missingId;
      }

      id = R.id.fragment_products_catalog_toolbar;
      Toolbar fragmentProductsCatalogToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsCatalogToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_products_catalog_view;
      ExpandableListView fragmentProductsCatalogView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsCatalogView == null) {
        break missingId;
      }

      id = R.id.print_route;
      FloatingActionButton printRoute = ViewBindings.findChildViewById(rootView, id);
      if (printRoute == null) {
        break missingId;
      }

      id = R.id.product_demo_layout;
      LinearLayout productDemoLayout = ViewBindings.findChildViewById(rootView, id);
      if (productDemoLayout == null) {
        break missingId;
      }

      id = R.id.product_demo_text;
      TextView productDemoText = ViewBindings.findChildViewById(rootView, id);
      if (productDemoText == null) {
        break missingId;
      }

      // Runs only when all seven lookups returned a view.
      return new FragmentProductsCatalogBinding((RelativeLayout) rootView,
          activityListLoadingProgressBar, fragmentProductsCatalogSearchView,
          fragmentProductsCatalogToolbar, fragmentProductsCatalogView, printRoute,
          productDemoLayout, productDemoText);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
