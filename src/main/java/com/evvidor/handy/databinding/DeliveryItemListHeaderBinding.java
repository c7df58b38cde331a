/*
 * Binds the header of a delivery item list: a LinearLayout root holding three Buttons (all
 * delivered, photo, signature), a nested LinearLayout for pieces, and three TextViews for pieces,
 * product quantity/unit and product text. The class only resolves and holds these views; it sets
 * no text or listeners itself. Instances come from inflate, which inflates and hands the tree to
 * bind, or from bind called directly on an existing tree. bind checks seven ids in turn and throws
 * naming the first missing one, so every public field is non-null once constructed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DeliveryItemListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fragmentDeliveryDetailsAllDeliveredButton;

  @NonNull
  public final Button fragmentDeliveryDetailsPhotoButton;

  @NonNull
  public final LinearLayout fragmentDeliveryDetailsPiecesLayout;

  @NonNull
  public final TextView fragmentDeliveryDetailsPiecesText;

  @NonNull
  public final TextView fragmentDeliveryDetailsProductsQuantityCountProductUnit;

  @NonNull
  public final TextView fragmentDeliveryDetailsProductsText;

  @NonNull
  public final Button fragmentDeliveryDetailsSignatureButton;

  private DeliveryItemListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button fragmentDeliveryDetailsAllDeliveredButton,
      @NonNull Button fragmentDeliveryDetailsPhotoButton,
      @NonNull LinearLayout fragmentDeliveryDetailsPiecesLayout,
      @NonNull TextView fragmentDeliveryDetailsPiecesText,
      @NonNull TextView fragmentDeliveryDetailsProductsQuantityCountProductUnit,
      @NonNull TextView fragmentDeliveryDetailsProductsText,
      @NonNull Button fragmentDeliveryDetailsSignatureButton) {
    this.rootView = rootView;
    this.fragmentDeliveryDetailsAllDeliveredButton = fragmentDeliveryDetailsAllDeliveredButton;
    this.fragmentDeliveryDetailsPhotoButton = fragmentDeliveryDetailsPhotoButton;
    this.fragmentDeliveryDetailsPiecesLayout = fragmentDeliveryDetailsPiecesLayout;
    this.fragmentDeliveryDetailsPiecesText = fragmentDeliveryDetailsPiecesText;
    this.fragmentDeliveryDetailsProductsQuantityCountProductUnit = fragmentDeliveryDetailsProductsQuantityCountProductUnit;
    this.fragmentDeliveryDetailsProductsText = fragmentDeliveryDetailsProductsText;
    this.fragmentDeliveryDetailsSignatureButton = fragmentDeliveryDetailsSignatureButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryItemListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryItemListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the check below so that inflate returns the header's own root,
    // which bind needs in order to find the buttons and texts.
    View root = inflater.inflate(R.layout.delivery_item_list_header, parent, false);
    // Passing true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryItemListHeaderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its resource name.
    int id;
    // Seven lookups run in declaration order, and id is reassigned before each one. After a break,
    // id holds the id of the first view not found. If only the signature button is absent, the six
    // earlier checks pass and the message names fragment_delivery_details_signature_button.
    missingId: {
      id = R.id.fragment_delivery_details_all_delivered_button;
      Button fragmentDeliveryDetailsAllDeliveredButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsAllDeliveredButton == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_photo_button;
      Button fragmentDeliveryDetailsPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsPhotoButton == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_pieces_layout;
      // The lookup result takes its type from this local variable. If the view under this id is
      // not a LinearLayout, the assignment throws ClassCastException rather than breaking out.
      LinearLayout fragmentDeliveryDetailsPiecesLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsPiecesLayout == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_pieces_text;
      TextView fragmentDeliveryDetailsPiecesText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsPiecesText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_products_quantity_count_product_unit;
      TextView fragmentDeliveryDetailsProductsQuantityCountProductUnit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsProductsQuantityCountProductUnit == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_products_text;
      TextView fragmentDeliveryDetailsProductsText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsProductsText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_signature_button;
      Button fragmentDeliveryDetailsSignatureButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsSignatureButton == null) {
        break missingId;
      }

      // The cast requires the header root itself to be a LinearLayout.
      return new DeliveryItemListHeaderBinding((LinearLayout) rootView,
          fragmentDeliveryDetailsAllDeliveredButton, fragmentDeliveryDetailsPhotoButton,
          fragmentDeliveryDetailsPiecesLayout, fragmentDeliveryDetailsPiecesText,
          fragmentDeliveryDetailsProductsQuantityCountProductUnit,
          fragmentDeliveryDetailsProductsText, fragmentDeliveryDetailsSignatureButton);
    }
    // Converts the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
