/*
 * Binds the rewards dialog layout to typed fields, with a LinearLayout as root. Eight children are
 * required, including a RecyclerView, an OK button and two dividers held only as plain View.
 * inflate creates the tree detached from any parent, attaches it by hand when asked, and passes it
 * to bind. bind resolves the ids in order and throws a NullPointerException naming the first
 * absent one, so only a full set of views reaches the private constructor.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentRewardsDialogBinding implements ViewBinding {
  /**
   * Private root of type LinearLayout; getRoot narrows the ViewBinding return type to it, so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boostSaleProduct;

  @NonNull
  public final TextView boostSaleProductDescription;

  /**
   * Typed as plain View, so any view class with this id passes the lookup; only its presence is
   * required.
   */
  @NonNull
  public final View fragmentRewardsDialogButtonDivider;

  @NonNull
  public final Button fragmentRewardsDialogOkButton;

  @NonNull
  public final RecyclerView fragmentRewardsDialogRecycler;

  @NonNull
  public final LinearLayout fragmentRewardsDialogRecyclerLayout;

  /**
   * Like the button divider, held as View and required: its absence fails bind just as a missing
   * button would.
   */
  @NonNull
  public final View fragmentRewardsDialogTitleDivider;

  @NonNull
  public final TextView fragmentRewardsDialogTitleText;

  /**
   * Only bind calls this, after checking every argument against null.
   */
  private FragmentRewardsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView boostSaleProduct, @NonNull TextView boostSaleProductDescription,
      @NonNull View fragmentRewardsDialogButtonDivider, @NonNull Button fragmentRewardsDialogOkButton,
      @NonNull RecyclerView fragmentRewardsDialogRecycler,
      @NonNull LinearLayout fragmentRewardsDialogRecyclerLayout,
      @NonNull View fragmentRewardsDialogTitleDivider, @NonNull TextView fragmentRewardsDialogTitleText) {
    this.rootView = rootView;
    this.boostSaleProduct = boostSaleProduct;
    this.boostSaleProductDescription = boostSaleProductDescription;
    this.fragmentRewardsDialogButtonDivider = fragmentRewardsDialogButtonDivider;
    this.fragmentRewardsDialogOkButton = fragmentRewardsDialogOkButton;
    this.fragmentRewardsDialogRecycler = fragmentRewardsDialogRecycler;
    this.fragmentRewardsDialogRecyclerLayout = fragmentRewardsDialogRecyclerLayout;
    this.fragmentRewardsDialogTitleDivider = fragmentRewardsDialogTitleDivider;
    this.fragmentRewardsDialogTitleText = fragmentRewardsDialogTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRewardsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout attributes on the XML root are not turned
    // into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRewardsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with a non-null parent it still uses that parent to
    // build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_rewards_dialog, parent, false);
    // attachToParent true with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRewardsDialogBinding bind(@NonNull View rootView) {
    // Each id is kept before its lookup so a missing view can be named in the exception.
    int id;
    // The two boost_sale ids are checked first; the rest follow in the order the fields are passed
    // to the constructor.
    missingId: {
      id = R.id.boost_sale_product;
      TextView boostSaleProduct = ViewBindings.findChildViewById(rootView, id);
      if (boostSaleProduct == null) {
        break missingId;
      }

      id = R.id.boost_sale_product_description;
      TextView boostSaleProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (boostSaleProductDescription == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_button_divider;
      View fragmentRewardsDialogButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogButtonDivider == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_ok_button;
      Button fragmentRewardsDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogOkButton == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_recycler;
      RecyclerView fragmentRewardsDialogRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_recycler_layout;
      LinearLayout fragmentRewardsDialogRecyclerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogRecyclerLayout == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_title_divider;
      View fragmentRewardsDialogTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogTitleDivider == null) {
        break missingId;
      }

      id = R.id.fragment_rewards_dialog_title_text;
      TextView fragmentRewardsDialogTitleText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRewardsDialogTitleText == null) {
        break missingId;
      }

      // Unchecked cast: binding a root that is not a LinearLayout throws ClassCastException after
      // all eight lookups pass.
      return new FragmentRewardsDialogBinding((LinearLayout) rootView, boostSaleProduct,
          boostSaleProductDescription, fragmentRewardsDialogButtonDivider,
          fragmentRewardsDialogOkButton, fragmentRewardsDialogRecycler,
          fragmentRewardsDialogRecyclerLayout, fragmentRewardsDialogTitleDivider,
          fragmentRewardsDialogTitleText);
    }
    // Reached only when a lookup breaks; with just the OK button absent, the four lookups before
    // it pass and id is R.id.fragment_rewards_dialog_ok_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
