/*
 * Binds the list_view_delivery_item layout: a FrameLayout root holding sixteen child views, among
 * them three RadioButtons, a RadioGroup, two ImageButtons, two EditTexts, four TextViews, three
 * LinearLayouts and a plain View. inflate creates the layout and passes its root to bind. bind
 * looks up every child by id, one after another, and builds the binding only when all sixteen are
 * found, so a caller holding an instance can use every field without null checks. On the first
 * missing id it stops and throws a NullPointerException whose message names that id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ListViewDeliveryItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as FrameLayout so callers
   * need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton listViewDeliveryItemCompleteRadioButton;

  /**
   * Declared as plain View, so bind accepts any view class under this id, and callers get only
   * View methods on it.
   */
  @NonNull
  public final View listViewDeliveryItemDisableView;

  @NonNull
  public final LinearLayout listViewDeliveryItemLayout;

  @NonNull
  public final RadioButton listViewDeliveryItemNotDeliveredRadioButton;

  @NonNull
  public final ImageButton listViewDeliveryItemPartialQuantityAddButton;

  @NonNull
  public final EditText listViewDeliveryItemPartialQuantityEdit;

  @NonNull
  public final LinearLayout listViewDeliveryItemPartialQuantityLayout;

  @NonNull
  public final ImageButton listViewDeliveryItemPartialQuantityMinusButton;

  @NonNull
  public final RadioButton listViewDeliveryItemPartialRadioButton;

  @NonNull
  public final TextView listViewDeliveryItemProductCodeText;

  @NonNull
  public final TextView listViewDeliveryItemProductNameText;

  @NonNull
  public final TextView listViewDeliveryItemProductQuantityText;

  @NonNull
  public final TextView listViewDeliveryItemPromoCountText;

  /**
   * Found by its own id, separately from the three RadioButtons; bind does not relate the group to
   * the buttons in any way.
   */
  @NonNull
  public final RadioGroup listViewDeliveryItemRadioGroup;

  @NonNull
  public final EditText listViewDeliveryItemReasonEdit;

  @NonNull
  public final LinearLayout listViewDeliveryItemReasonEditLayout;

  /**
   * Private, so bind is the only producer. The sixteen view parameters are positional and several
   * share a type (three RadioButtons, two ImageButtons, two EditTexts, three LinearLayouts, four
   * TextViews), so a swapped pair would still compile but leave fields pointing at the wrong
   * views.
   */
  private ListViewDeliveryItemBinding(@NonNull FrameLayout rootView,
      @NonNull RadioButton listViewDeliveryItemCompleteRadioButton,
      @NonNull View listViewDeliveryItemDisableView,
      @NonNull LinearLayout listViewDeliveryItemLayout,
      @NonNull RadioButton listViewDeliveryItemNotDeliveredRadioButton,
      @NonNull ImageButton listViewDeliveryItemPartialQuantityAddButton,
      @NonNull EditText listViewDeliveryItemPartialQuantityEdit,
      @NonNull LinearLayout listViewDeliveryItemPartialQuantityLayout,
      @NonNull ImageButton listViewDeliveryItemPartialQuantityMinusButton,
      @NonNull RadioButton listViewDeliveryItemPartialRadioButton,
      @NonNull TextView listViewDeliveryItemProductCodeText,
      @NonNull TextView listViewDeliveryItemProductNameText,
      @NonNull TextView listViewDeliveryItemProductQuantityText,
      @NonNull TextView listViewDeliveryItemPromoCountText,
      @NonNull RadioGroup listViewDeliveryItemRadioGroup,
      @NonNull EditText listViewDeliveryItemReasonEdit,
      @NonNull LinearLayout listViewDeliveryItemReasonEditLayout) {
    this.rootView = rootView;
    this.listViewDeliveryItemCompleteRadioButton = listViewDeliveryItemCompleteRadioButton;
    this.listViewDeliveryItemDisableView = listViewDeliveryItemDisableView;
    this.listViewDeliveryItemLayout = listViewDeliveryItemLayout;
    this.listViewDeliveryItemNotDeliveredRadioButton = listViewDeliveryItemNotDeliveredRadioButton;
    this.listViewDeliveryItemPartialQuantityAddButton = listViewDeliveryItemPartialQuantityAddButton;
    this.listViewDeliveryItemPartialQuantityEdit = listViewDeliveryItemPartialQuantityEdit;
    this.listViewDeliveryItemPartialQuantityLayout = listViewDeliveryItemPartialQuantityLayout;
    this.listViewDeliveryItemPartialQuantityMinusButton = listViewDeliveryItemPartialQuantityMinusButton;
    this.listViewDeliveryItemPartialRadioButton = listViewDeliveryItemPartialRadioButton;
    this.listViewDeliveryItemProductCodeText = listViewDeliveryItemProductCodeText;
    this.listViewDeliveryItemProductNameText = listViewDeliveryItemProductNameText;
    this.listViewDeliveryItemProductQuantityText = listViewDeliveryItemProductQuantityText;
    this.listViewDeliveryItemPromoCountText = listViewDeliveryItemPromoCountText;
    this.listViewDeliveryItemRadioGroup = listViewDeliveryItemRadioGroup;
    this.listViewDeliveryItemReasonEdit = listViewDeliveryItemReasonEdit;
    this.listViewDeliveryItemReasonEditLayout = listViewDeliveryItemReasonEditLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewDeliveryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to turn the root's layout attributes into
    // layout parameters, and the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewDeliveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off so the inflater returns the FrameLayout root itself; a true
    // attachToParent is honoured by addView on the next lines, after the parent has already served
    // to create layout parameters.
    View root = inflater.inflate(R.layout.list_view_delivery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewDeliveryItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Lookups run in field order, and each later id is checked only once every earlier one was
    // found. For example, if both the complete radio button and the reason layout are missing, the
    // message names list_view_delivery_item_complete_radio_button.
    missingId: {
      id = R.id.list_view_delivery_item_complete_radio_button;
      // The view found under the id is cast to the declared type on assignment, so a view of
      // another class under this id throws ClassCastException rather than the missing-view error.
      RadioButton listViewDeliveryItemCompleteRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemCompleteRadioButton == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_disable_view;
      // The target type is View here, so any class of view carrying this id satisfies the lookup.
      View listViewDeliveryItemDisableView = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemDisableView == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_layout;
      LinearLayout listViewDeliveryItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemLayout == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_not_delivered_radio_button;
      RadioButton listViewDeliveryItemNotDeliveredRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemNotDeliveredRadioButton == null) {
        break missingId;
      }

      // The add and minus ImageButtons are looked up independently; finding one says nothing about
      // the other, and each has its own check.
      id = R.id.list_view_delivery_item_partial_quantity_add_button;
      ImageButton listViewDeliveryItemPartialQuantityAddButton = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPartialQuantityAddButton == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_partial_quantity_edit;
      EditText listViewDeliveryItemPartialQuantityEdit = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPartialQuantityEdit == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_partial_quantity_layout;
      LinearLayout listViewDeliveryItemPartialQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPartialQuantityLayout == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_partial_quantity_minus_button;
      ImageButton listViewDeliveryItemPartialQuantityMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPartialQuantityMinusButton == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_partial_radio_button;
      RadioButton listViewDeliveryItemPartialRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPartialRadioButton == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_product_code_text;
      TextView listViewDeliveryItemProductCodeText = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemProductCodeText == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_product_name_text;
      TextView listViewDeliveryItemProductNameText = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemProductNameText == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_product_quantity_text;
      TextView listViewDeliveryItemProductQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemProductQuantityText == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_promo_count_text;
      TextView listViewDeliveryItemPromoCountText = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemPromoCountText == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_radio_group;
      // The RadioGroup is checked after all three RadioButtons, so a missing button is reported
      // even when the group is also absent.
      RadioGroup listViewDeliveryItemRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemRadioGroup == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_reason_edit;
      EditText listViewDeliveryItemReasonEdit = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemReasonEdit == null) {
        break missingId;
      }

      id = R.id.list_view_delivery_item_reason_edit_layout;
      LinearLayout listViewDeliveryItemReasonEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (listViewDeliveryItemReasonEditLayout == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; the FrameLayout cast
      // assumes the layout root's type and throws ClassCastException otherwise.
      return new ListViewDeliveryItemBinding((FrameLayout) rootView,
          listViewDeliveryItemCompleteRadioButton, listViewDeliveryItemDisableView,
          listViewDeliveryItemLayout, listViewDeliveryItemNotDeliveredRadioButton,
          listViewDeliveryItemPartialQuantityAddButton, listViewDeliveryItemPartialQuantityEdit,
          listViewDeliveryItemPartialQuantityLayout, listViewDeliveryItemPartialQuantityMinusButton,
          listViewDeliveryItemPartialRadioButton, listViewDeliveryItemProductCodeText,
          listViewDeliveryItemProductNameText, listViewDeliveryItemProductQuantityText,
          listViewDeliveryItemPromoCountText, listViewDeliveryItemRadioGroup,
          listViewDeliveryItemReasonEdit, listViewDeliveryItemReasonEditLayout);
    }
    // getResourceName maps the stored int back to its "package:type/entry" name, so the message
    // reads, for example, "Missing required view with ID: " followed by a name ending in
    // id/list_view_delivery_item_radio_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
