/*
 * Gives callers typed references to the views of the fragment_map layout, whose root is a
 * DrawerLayout containing two ListViews, an empty-view text, a loading wheel, two linear layouts
 * and two text views. Both inflate overloads end in bind, which casts the root first and then
 * resolves the eight child ids in a fixed order. It constructs the instance only if every lookup
 * succeeds, and otherwise throws naming the first missing id. The result holds only final
 * references into the bound tree.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * The DrawerLayout root returned by getRoot; fragmentMapDrawerLayout refers to the same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not found by id: bind fills it with the root view cast to DrawerLayout.
   */
  @NonNull
  public final DrawerLayout fragmentMapDrawerLayout;

  @NonNull
  public final TextView fragmentMapEmptyView;

  @NonNull
  public final ListView fragmentMapLeftDrawer;

  @NonNull
  public final ListView fragmentMapLeftDrawerZone;

  @NonNull
  public final ProgressBar fragmentMapLoadingWheel;

  @NonNull
  public final LinearLayout lyUser;

  @NonNull
  public final LinearLayout lyZone;

  @NonNull
  public final TextView txtCheckAll;

  @NonNull
  public final TextView txtUncheckAll;

  private FragmentMapBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout fragmentMapDrawerLayout, @NonNull TextView fragmentMapEmptyView,
      @NonNull ListView fragmentMapLeftDrawer, @NonNull ListView fragmentMapLeftDrawerZone,
      @NonNull ProgressBar fragmentMapLoadingWheel, @NonNull LinearLayout lyUser,
      @NonNull LinearLayout lyZone, @NonNull TextView txtCheckAll, @NonNull TextView txtUncheckAll) {
    this.rootView = rootView;
    this.fragmentMapDrawerLayout = fragmentMapDrawerLayout;
    this.fragmentMapEmptyView = fragmentMapEmptyView;
    this.fragmentMapLeftDrawer = fragmentMapLeftDrawer;
    this.fragmentMapLeftDrawerZone = fragmentMapLeftDrawerZone;
    this.fragmentMapLoadingWheel = fragmentMapLoadingWheel;
    this.lyUser = lyUser;
    this.lyZone = lyZone;
    this.txtCheckAll = txtCheckAll;
    this.txtUncheckAll = txtUncheckAll;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached, so the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false leaves attaching to the addView below, which throws if parent
    // is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a DrawerLayout fails with
      // ClassCastException even when every child view exists.
      DrawerLayout fragmentMapDrawerLayout = (DrawerLayout) rootView;

      // Each later step sets id before searching, so a break carries the failing id.
      id = R.id.fragment_map_empty_view;
      TextView fragmentMapEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapEmptyView == null) {
        break missingId;
      }

      id = R.id.fragment_map_left_drawer;
      ListView fragmentMapLeftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapLeftDrawer == null) {
        break missingId;
      }

      id = R.id.fragment_map_left_drawer_zone;
      ListView fragmentMapLeftDrawerZone = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapLeftDrawerZone == null) {
        break missingId;
      }

      id = R.id.fragment_map_loading_wheel;
      ProgressBar fragmentMapLoadingWheel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapLoadingWheel == null) {
        break missingId;
      }

      // If both ly_user and ly_zone were missing, the break occurs here and only ly_user is
      // reported.
      id = R.id.ly_user;
      LinearLayout lyUser = ViewBindings.findChildViewById(rootView, id);
      if (lyUser == null) {
        break missingId;
      }

      id = R.id.ly_zone;
      LinearLayout lyZone = ViewBindings.findChildViewById(rootView, id);
      if (lyZone == null) {
        break missingId;
      }

      id = R.id.txt_check_all;
      TextView txtCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckAll == null) {
        break missingId;
      }

      id = R.id.txt_uncheck_all;
      TextView txtUncheckAll = ViewBindings.findChildViewById(rootView, id);
      if (txtUncheckAll == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root appears twice, as the private root
      // and as the drawer layout field.
      return new FragmentMapBinding((DrawerLayout) rootView, fragmentMapDrawerLayout,
          fragmentMapEmptyView, fragmentMapLeftDrawer, fragmentMapLeftDrawerZone,
          fragmentMapLoadingWheel, lyUser, lyZone, txtCheckAll, txtUncheckAll);
    }
    // getResourceName gives a name of the form <package>:id/<entry> for the failing id, which is
    // appended to the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
