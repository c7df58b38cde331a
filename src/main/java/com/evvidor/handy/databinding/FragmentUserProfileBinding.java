/*
 * Gives typed access to the views of the fragment_user_profile layout: an app bar with a
 * collapsing toolbar layout, an image view, a CircleImageView, several text views, a
 * ShowMoreTextView, a scroll view and a linear layout. Both inflate methods produce the tree from
 * the layout and pass it to bind, which checks twelve ids in a fixed order before calling the
 * private constructor. As a result, every instance has all twelve fields non-null. The root is
 * cast to CoordinatorLayout and returned unchanged by getRoot, and the object keeps no other
 * state.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvidor.handy.R;
import com.evvidor.handy.showMoreText.ShowMoreTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances only come from bind through the private constructor, and every field is final, so a
 * binding never points at a different view after creation.
 */
public final class FragmentUserProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up by R.id.activity_customer_detail_app_bar. The field name follows that id, so
   * renaming the id in the layout changes both this field and the lookup in bind.
   */
  @NonNull
  public final AppBarLayout activityCustomerDetailAppBar;

  @NonNull
  public final CollapsingToolbarLayout activityCustomerDetailToolbarLayout;

  @NonNull
  public final ImageView fragmentProfileCompanyLogo;

  @NonNull
  public final TextView fragmentProfileConnectionStatusTextView;

  @NonNull
  public final CircleImageView fragmentProfileImageView;

  /**
   * fragmentProfileUserNameTextView and fragmentProfileUsernameTextView differ only in case and
   * come from the separate ids user_name_textView and username_textView; they are distinct views,
   * and bind and the constructor must keep them in matching positions.
   */
  @NonNull
  public final TextView fragmentProfileUserNameTextView;

  @NonNull
  public final TextView fragmentProfileUserTypeTextView;

  @NonNull
  public final TextView fragmentProfileUsernameTextView;

  @NonNull
  public final TextView fragmentProfileVersionTextView;

  /**
   * The lookup result is assigned to ShowMoreTextView, so a view of another class under this id
   * makes bind throw ClassCastException at that assignment instead of reporting it as missing.
   */
  @NonNull
  public final ShowMoreTextView fragmentProfileZoneTextView;

  @NonNull
  public final NestedScrollView profileFragmentScrollView;

  @NonNull
  public final LinearLayout profileFragmentUserLayout;

  /**
   * The parameter order must match the call in bind. Five parameters are TextView, so swapping two
   * of them in the call would compile and silently bind the wrong labels.
   */
  private FragmentUserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout activityCustomerDetailAppBar,
      @NonNull CollapsingToolbarLayout activityCustomerDetailToolbarLayout,
      @NonNull ImageView fragmentProfileCompanyLogo,
      @NonNull TextView fragmentProfileConnectionStatusTextView,
      @NonNull CircleImageView fragmentProfileImageView,
      @NonNull TextView fragmentProfileUserNameTextView,
      @NonNull TextView fragmentProfileUserTypeTextView,
      @NonNull TextView fragmentProfileUsernameTextView,
      @NonNull TextView fragmentProfileVersionTextView,
      @NonNull ShowMoreTextView fragmentProfileZoneTextView,
      @NonNull NestedScrollView profileFragmentScrollView,
      @NonNull LinearLayout profileFragmentUserLayout) {
    this.rootView = rootView;
    this.activityCustomerDetailAppBar = activityCustomerDetailAppBar;
    this.activityCustomerDetailToolbarLayout = activityCustomerDetailToolbarLayout;
    this.fragmentProfileCompanyLogo = fragmentProfileCompanyLogo;
    this.fragmentProfileConnectionStatusTextView = fragmentProfileConnectionStatusTextView;
    this.fragmentProfileImageView = fragmentProfileImageView;
    this.fragmentProfileUserNameTextView = fragmentProfileUserNameTextView;
    this.fragmentProfileUserTypeTextView = fragmentProfileUserTypeTextView;
    this.fragmentProfileUsernameTextView = fragmentProfileUsernameTextView;
    this.fragmentProfileVersionTextView = fragmentProfileVersionTextView;
    this.fragmentProfileZoneTextView = fragmentProfileZoneTextView;
    this.profileFragmentScrollView = profileFragmentScrollView;
    this.profileFragmentUserLayout = profileFragmentUserLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches afterwards, so the root is already in the parent before bind runs
    // and stays there if bind throws.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twelve lookups in field order. The first null breaks out of the labeled block with id
   * naming that view, and the id is then turned into its resource name for the error message.
   */
  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the app bar and the toolbar layout are found but the company logo is not, id is
    // R.id.fragment_profile_company_logo at the break, and the nine later ids are never looked up.
    missingId: {
      id = R.id.activity_customer_detail_app_bar;
      AppBarLayout activityCustomerDetailAppBar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailAppBar == null) {
        break missingId;
      }

      id = R.id.activity_customer_detail_toolbar_layout;
      CollapsingToolbarLayout activityCustomerDetailToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailToolbarLayout == null) {
        break missingId;
      }

      id = R.id.fragment_profile_company_logo;
      ImageView fragmentProfileCompanyLogo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileCompanyLogo == null) {
        break missingId;
      }

      id = R.id.fragment_profile_connection_status_textView;
      TextView fragmentProfileConnectionStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileConnectionStatusTextView == null) {
        break missingId;
      }

      // The result is assigned to CircleImageView, so a view of another class under this id throws
      // ClassCastException here rather than leading to the missing-view error.
      id = R.id.fragment_profile_imageView;
      CircleImageView fragmentProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileImageView == null) {
        break missingId;
      }

      id = R.id.fragment_profile_user_name_textView;
      TextView fragmentProfileUserNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileUserNameTextView == null) {
        break missingId;
      }

      id = R.id.fragment_profile_user_type_textView;
      TextView fragmentProfileUserTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileUserTypeTextView == null) {
        break missingId;
      }

      id = R.id.fragment_profile_username_textView;
      TextView fragmentProfileUsernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileUsernameTextView == null) {
        break missingId;
      }

      id = R.id.fragment_profile_version_textView;
      TextView fragmentProfileVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileVersionTextView == null) {
        break missingId;
      }

      id = R.id.fragment_profile_zone_textView;
      ShowMoreTextView fragmentProfileZoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileZoneTextView == null) {
        break missingId;
      }

      id = R.id.profile_fragment_scroll_view;
      NestedScrollView profileFragmentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileFragmentScrollView == null) {
        break missingId;
      }

      id = R.id.profile_fragment_user_layout;
      LinearLayout profileFragmentUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileFragmentUserLayout == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the CoordinatorLayout cast is the final
      // check.
      return new FragmentUserProfileBinding((CoordinatorLayout) rootView,
          activityCustomerDetailAppBar, activityCustomerDetailToolbarLayout,
          fragmentProfileCompanyLogo, fragmentProfileConnectionStatusTextView,
          fragmentProfileImageView, fragmentProfileUserNameTextView, fragmentProfileUserTypeTextView,
          fragmentProfileUsernameTextView, fragmentProfileVersionTextView,
          fragmentProfileZoneTextView, profileFragmentScrollView, profileFragmentUserLayout);
    }
    // getResourceName yields the full package:type/entry name of the id that failed, and that name
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
