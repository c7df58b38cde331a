/*
 * Binds the image layout, R.layout.activity_image, to three children: a ViewPager, a
 * PagerSlidingTabStrip and a Toolbar. inflate loads the layout, and bind looks the three up by id
 * in that order. It constructs the binding only if all three exist, and otherwise throws with the
 * resource name of the first missing id.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evvidor.handy.R;

public final class ActivityImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager activityCustomerPager;

  @NonNull
  public final PagerSlidingTabStrip activityCustomerTabs;

  @NonNull
  public final Toolbar activityCustomerToolbar;

  private ActivityImageBinding(@NonNull LinearLayout rootView, @NonNull ViewPager activityCustomerPager,
      @NonNull PagerSlidingTabStrip activityCustomerTabs,
      @NonNull Toolbar activityCustomerToolbar) {
    this.rootView = rootView;
    this.activityCustomerPager = activityCustomerPager;
    this.activityCustomerTabs = activityCustomerTabs;
    this.activityCustomerToolbar = activityCustomerToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. A non-null parent only lends layout params, and the root is attached by
    // addView below when requested.
    View root = inflater.inflate(R.layout.activity_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Breaking out leaves id set to the view that was not found. Control cannot simply fall out of
    // this block, since it ends in a return.
    missingId: {
      id = R.id.activity_customer_pager;
      ViewPager activityCustomerPager = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerPager == null) {
        break missingId;
      }

      id = R.id.activity_customer_tabs;
      PagerSlidingTabStrip activityCustomerTabs = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerTabs == null) {
        break missingId;
      }

      id = R.id.activity_customer_toolbar;
      Toolbar activityCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerToolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ActivityImageBinding((LinearLayout) rootView, activityCustomerPager,
          activityCustomerTabs, activityCustomerToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with a NullPointerException carrying the id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
