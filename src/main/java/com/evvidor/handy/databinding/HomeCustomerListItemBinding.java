/*
 * Gives typed access to the views of the home_customer_list_item layout, whose root is a
 * FrameLayout holding fifteen looked-up child views. Callers either inflate the layout through one
 * of the two inflate methods or pass an already inflated view to bind. Both routes end in bind,
 * which resolves each child id in a fixed order and builds the object through the private
 * constructor. The built object holds only final references, so every field can be read at any
 * time after bind returns.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances are immutable: the root and each child reference are assigned once in the constructor
 * and never changed afterwards.
 */
public final class HomeCustomerListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that was passed to bind, cast
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView fragmentMenuMissionCard;

  @NonNull
  public final TextView missionCardCustomerAddressTextView;

  @NonNull
  public final TextView missionCardCustomerCodeTextView;

  @NonNull
  public final TextView missionCardCustomerDistanceTextView;

  @NonNull
  public final CircleImageView missionCardCustomerImage;

  @NonNull
  public final ImageView missionCardCustomerLocationIcon;

  @NonNull
  public final TextView missionCardCustomerVisitHourTextView;

  @NonNull
  public final ImageView missionCardCustomerVisitIcon;

  @NonNull
  public final TextView missionCardInVisitTag;

  @NonNull
  public final LinearLayout missionCardInfoLayout;

  @NonNull
  public final TextView missionCardIsMobileText;

  @NonNull
  public final TextView missionCardNameTextView;

  @NonNull
  public final TextView missionCardStartButton;

  @NonNull
  public final ProgressBar missionCardTakePhotoLoadingWheel;

  @NonNull
  public final TextView missionCardViewCustomerButton;

  /**
   * Private, so bind is the only way to obtain an instance; it does no checking of its own and
   * relies on bind having resolved every argument to a non-null view.
   */
  private HomeCustomerListItemBinding(@NonNull FrameLayout rootView,
      @NonNull CardView fragmentMenuMissionCard,
      @NonNull TextView missionCardCustomerAddressTextView,
      @NonNull TextView missionCardCustomerCodeTextView,
      @NonNull TextView missionCardCustomerDistanceTextView,
      @NonNull CircleImageView missionCardCustomerImage,
      @NonNull ImageView missionCardCustomerLocationIcon,
      @NonNull TextView missionCardCustomerVisitHourTextView,
      @NonNull ImageView missionCardCustomerVisitIcon, @NonNull TextView missionCardInVisitTag,
      @NonNull LinearLayout missionCardInfoLayout, @NonNull TextView missionCardIsMobileText,
      @NonNull TextView missionCardNameTextView, @NonNull TextView missionCardStartButton,
      @NonNull ProgressBar missionCardTakePhotoLoadingWheel,
      @NonNull TextView missionCardViewCustomerButton) {
    this.rootView = rootView;
    this.fragmentMenuMissionCard = fragmentMenuMissionCard;
    this.missionCardCustomerAddressTextView = missionCardCustomerAddressTextView;
    this.missionCardCustomerCodeTextView = missionCardCustomerCodeTextView;
    this.missionCardCustomerDistanceTextView = missionCardCustomerDistanceTextView;
    this.missionCardCustomerImage = missionCardCustomerImage;
    this.missionCardCustomerLocationIcon = missionCardCustomerLocationIcon;
    this.missionCardCustomerVisitHourTextView = missionCardCustomerVisitHourTextView;
    this.missionCardCustomerVisitIcon = missionCardCustomerVisitIcon;
    this.missionCardInVisitTag = missionCardInVisitTag;
    this.missionCardInfoLayout = missionCardInfoLayout;
    this.missionCardIsMobileText = missionCardIsMobileText;
    this.missionCardNameTextView = missionCardNameTextView;
    this.missionCardStartButton = missionCardStartButton;
    this.missionCardTakePhotoLoadingWheel = missionCardTakePhotoLoadingWheel;
    this.missionCardViewCustomerButton = missionCardViewCustomerButton;
  }

  /**
   * Narrows the ViewBinding return type from View to FrameLayout, so callers can use FrameLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created with no parent, so it stays
   * detached and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static HomeCustomerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCustomerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here so the inflater returns the new root rather than parent; a
    // non-null parent is still used to build layout params for the root.
    View root = inflater.inflate(R.layout.home_customer_list_item, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must be non-null
    // or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static HomeCustomerListItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    // The labeled block lets every failed lookup share one throw after it; the normal path returns
    // from inside the block, so the code after it runs only on a miss.
    missingId: {
      // Lookups run in field order and stop at the first miss, so the exception names only the
      // first absent view even if several are missing.
      id = R.id.fragment_menu_mission_card;
      CardView fragmentMenuMissionCard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMenuMissionCard == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_address_textView;
      TextView missionCardCustomerAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerAddressTextView == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_code_textView;
      TextView missionCardCustomerCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerCodeTextView == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_distance_textView;
      TextView missionCardCustomerDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerDistanceTextView == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_image;
      // The result takes the declared CircleImageView type here, so a view with this id of another
      // type fails with ClassCastException rather than the missing-view error.
      CircleImageView missionCardCustomerImage = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerImage == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_location_icon;
      ImageView missionCardCustomerLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerLocationIcon == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_visit_hour_textView;
      TextView missionCardCustomerVisitHourTextView = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerVisitHourTextView == null) {
        break missingId;
      }

      id = R.id.mission_card_customer_visit_icon;
      ImageView missionCardCustomerVisitIcon = ViewBindings.findChildViewById(rootView, id);
      if (missionCardCustomerVisitIcon == null) {
        break missingId;
      }

      id = R.id.mission_card_in_visit_tag;
      TextView missionCardInVisitTag = ViewBindings.findChildViewById(rootView, id);
      if (missionCardInVisitTag == null) {
        break missingId;
      }

      id = R.id.mission_card_info_layout;
      LinearLayout missionCardInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (missionCardInfoLayout == null) {
        break missingId;
      }

      id = R.id.mission_card_is_mobile_text;
      TextView missionCardIsMobileText = ViewBindings.findChildViewById(rootView, id);
      if (missionCardIsMobileText == null) {
        break missingId;
      }

      id = R.id.mission_card_name_textView;
      TextView missionCardNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (missionCardNameTextView == null) {
        break missingId;
      }

      id = R.id.mission_card_start_button;
      TextView missionCardStartButton = ViewBindings.findChildViewById(rootView, id);
      if (missionCardStartButton == null) {
        break missingId;
      }

      id = R.id.mission_card_take_photo_loading_wheel;
      ProgressBar missionCardTakePhotoLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (missionCardTakePhotoLoadingWheel == null) {
        break missingId;
      }

      id = R.id.mission_card_view_customer_button;
      TextView missionCardViewCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (missionCardViewCustomerButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException after all lookups succeed.
      return new HomeCustomerListItemBinding((FrameLayout) rootView, fragmentMenuMissionCard,
          missionCardCustomerAddressTextView, missionCardCustomerCodeTextView,
          missionCardCustomerDistanceTextView, missionCardCustomerImage,
          missionCardCustomerLocationIcon, missionCardCustomerVisitHourTextView,
          missionCardCustomerVisitIcon, missionCardInVisitTag, missionCardInfoLayout,
          missionCardIsMobileText, missionCardNameTextView, missionCardStartButton,
          missionCardTakePhotoLoadingWheel, missionCardViewCustomerButton);
    }
    // Example: if mission_card_customer_image is absent, the first four lookups pass, id holds
    // R.id.mission_card_customer_image, and getResourceName yields a package:type/entry string
    // ending in id/mission_card_customer_image.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException with that name appended, so the message
    // identifies the exact layout entry to restore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
