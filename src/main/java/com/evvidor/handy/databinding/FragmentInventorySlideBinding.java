/*
 * Gives callers typed access to the nine required child views of the fragment_inventory_slide
 * layout, among them a RecyclerView, the frame that holds it, an empty-view text and an add-item
 * button, and to the RelativeLayout root. Callers either inflate through one of the two overloads,
 * which both finish in bind, or call bind on a root they already hold. bind resolves the ids one
 * after another and constructs the instance only if none is missing. The finished object performs
 * no lookups of its own; each field stays tied to the tree it was bound from.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentInventorySlideBinding implements ViewBinding {
  /**
   * The RelativeLayout at the top of the layout, returned by getRoot; the other fields are its
   * descendants.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button fragmentInventorySlideAddItemButton;

  @NonNull
  public final TextView fragmentInventorySlideDescription;

  @NonNull
  public final TextView fragmentInventorySlideEmptyViewText;

  @NonNull
  public final TextView fragmentInventorySlideIndex;

  @NonNull
  public final TextView fragmentInventorySlideMandatoryText;

  @NonNull
  public final RecyclerView fragmentInventorySlideRecycler;

  @NonNull
  public final FrameLayout fragmentInventorySlideRecyclerLayout;

  @NonNull
  public final TextView fragmentInventorySlideTitle;

  @NonNull
  public final LinearLayout fragmentInventorySlideTitleLayout;

  private FragmentInventorySlideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button fragmentInventorySlideAddItemButton,
      @NonNull TextView fragmentInventorySlideDescription,
      @NonNull TextView fragmentInventorySlideEmptyViewText,
      @NonNull TextView fragmentInventorySlideIndex,
      @NonNull TextView fragmentInventorySlideMandatoryText,
      @NonNull RecyclerView fragmentInventorySlideRecycler,
      @NonNull FrameLayout fragmentInventorySlideRecyclerLayout,
      @NonNull TextView fragmentInventorySlideTitle,
      @NonNull LinearLayout fragmentInventorySlideTitleLayout) {
    this.rootView = rootView;
    this.fragmentInventorySlideAddItemButton = fragmentInventorySlideAddItemButton;
    this.fragmentInventorySlideDescription = fragmentInventorySlideDescription;
    this.fragmentInventorySlideEmptyViewText = fragmentInventorySlideEmptyViewText;
    this.fragmentInventorySlideIndex = fragmentInventorySlideIndex;
    this.fragmentInventorySlideMandatoryText = fragmentInventorySlideMandatoryText;
    this.fragmentInventorySlideRecycler = fragmentInventorySlideRecycler;
    this.fragmentInventorySlideRecyclerLayout = fragmentInventorySlideRecyclerLayout;
    this.fragmentInventorySlideTitle = fragmentInventorySlideTitle;
    this.fragmentInventorySlideTitleLayout = fragmentInventorySlideTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventorySlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the caller receives an unattached root and must
    // add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventorySlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout parameters; attaching is left to the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_inventory_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding is the same whether or not the root was attached, because bind only searches beneath
    // the root it is given.
    return bind(root);
  }

  @NonNull
  public static FragmentInventorySlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // Lookups proceed in a fixed order and set id before each search, so whichever one fails
      // first decides the id that is reported.
      id = R.id.fragment_inventory_slide_add_item_button;
      Button fragmentInventorySlideAddItemButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideAddItemButton == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_description;
      TextView fragmentInventorySlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideDescription == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_empty_view_text;
      TextView fragmentInventorySlideEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideEmptyViewText == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_index;
      TextView fragmentInventorySlideIndex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideIndex == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_mandatory_text;
      TextView fragmentInventorySlideMandatoryText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideMandatoryText == null) {
        break missingId;
      }

      // The RecyclerView and the frame around it are looked up separately, and both are required;
      // the recycler must exist as a descendant of the root even if it sits inside that frame.
      id = R.id.fragment_inventory_slide_recycler;
      RecyclerView fragmentInventorySlideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_recycler_layout;
      FrameLayout fragmentInventorySlideRecyclerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideRecyclerLayout == null) {
        break missingId;
      }

      id = R.id.fragment_inventory_slide_title;
      TextView fragmentInventorySlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideTitle == null) {
        break missingId;
      }

      // The last required lookup; reaching the constructor below means all nine views were found.
      id = R.id.fragment_inventory_slide_title_layout;
      LinearLayout fragmentInventorySlideTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInventorySlideTitleLayout == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds, so a root of the wrong type
      // surfaces as ClassCastException rather than the missing-view message.
      return new FragmentInventorySlideBinding((RelativeLayout) rootView,
          fragmentInventorySlideAddItemButton, fragmentInventorySlideDescription,
          fragmentInventorySlideEmptyViewText, fragmentInventorySlideIndex,
          fragmentInventorySlideMandatoryText, fragmentInventorySlideRecycler,
          fragmentInventorySlideRecyclerLayout, fragmentInventorySlideTitle,
          fragmentInventorySlideTitleLayout);
    }
    // If every earlier view exists but the title layout is absent, id still holds
    // R.id.fragment_inventory_slide_title_layout, and the message ends with
    // <package>:id/fragment_inventory_slide_title_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
