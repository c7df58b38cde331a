/*
 * Holds typed references to the four child views of the fragment_products_list layout, whose root
 * is a RelativeLayout. The inflate overloads create the tree and pass it to bind, which checks
 * each ID in turn. On the first missing view, bind throws with its resource name. Only a complete
 * set reaches the private constructor.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentProductsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView fragmentProductsExpandableList;

  @NonNull
  public final TextView fragmentProductsExpandableListEmptyLabel;

  @NonNull
  public final ProgressBar fragmentProductsExpandableListLoadingProgressBar;

  @NonNull
  public final TextView productSpecialPricesText;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private FragmentProductsListBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView fragmentProductsExpandableList,
      @NonNull TextView fragmentProductsExpandableListEmptyLabel,
      @NonNull ProgressBar fragmentProductsExpandableListLoadingProgressBar,
      @NonNull TextView productSpecialPricesText) {
    this.rootView = rootView;
    this.fragmentProductsExpandableList = fragmentProductsExpandableList;
    this.fragmentProductsExpandableListEmptyLabel = fragmentProductsExpandableListEmptyLabel;
    this.fragmentProductsExpandableListLoadingProgressBar = fragmentProductsExpandableListLoadingProgressBar;
    this.productSpecialPricesText = productSpecialPricesText;
  }

  /**
   * Returns the RelativeLayout root produced by the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes the root's layout params. Attaching is done
    // on the next lines and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_products_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsListBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labeled block to the throw. With several views absent,
    // only the first in this order is reported, for example the empty label before the progress
    // bar.
    missingId: {
      id = R.id.fragment_products_expandable_list;
      // Returns null when no child of rootView has the ID; a view of a different class throws
      // ClassCastException when assigned.
      ExpandableListView fragmentProductsExpandableList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsExpandableList == null) {
        break missingId;
      }

      id = R.id.fragment_products_expandable_list_empty_label;
      TextView fragmentProductsExpandableListEmptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsExpandableListEmptyLabel == null) {
        break missingId;
      }

      id = R.id.fragment_products_expandable_list_loading_progress_bar;
      ProgressBar fragmentProductsExpandableListLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProductsExpandableListLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.product_special_prices_text;
      TextView productSpecialPricesText = ViewBindings.findChildViewById(rootView, id);
      if (productSpecialPricesText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded. The cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentProductsListBinding((RelativeLayout) rootView,
          fragmentProductsExpandableList, fragmentProductsExpandableListEmptyLabel,
          fragmentProductsExpandableListLoadingProgressBar, productSpecialPricesText);
    }
    // Looks up the name of the ID left in id so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
