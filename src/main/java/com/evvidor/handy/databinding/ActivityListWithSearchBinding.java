/*
 * Wraps the activity_list_with_search layout and holds direct references to its eighteen required
 * child views, so callers need no separate id lookups. The inflate methods build the view tree and
 * then pass its root to bind, which resolves every child in a fixed order and builds the instance
 * only when all of them exist. If any lookup fails, bind throws instead of returning a partial
 * binding. The instance holds only final references, so it keeps no state beyond the views it was
 * built with.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every public field is therefore non-null once a binding exists.
 */
public final class ActivityListWithSearchBinding implements ViewBinding {

    /**
     * Root of the inflated layout; bind casts it to LinearLayout, so a root of any other type
     * cannot produce a binding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView activityInventoryInventoryButton;

    @NonNull
    public final ImageView activityInventoryListButton;

    @NonNull
    public final ImageView activityInventoryOkButton;

    @NonNull
    public final ImageView activityInventorySortButton;

    @NonNull
    public final ProgressBar activityListLoadingProgressBar;

    @NonNull
    public final Button activityListWithSearchConfirmButton;

    @NonNull
    public final Button activityListWithSearchConfirmButtonDenied;

    @NonNull
    public final Button activityListWithSearchConfirmButtonDeniedDoNothing;

    /**
     * Layout that contains the confirm buttons; it is bound like the others, so it must be present
     * even when the buttons are not shown.
     */
    @NonNull
    public final FrameLayout activityListWithSearchConfirmButtonLayout;

    @NonNull
    public final LinearLayout activityListWithSearchLoadTitle;

    @NonNull
    public final SearchView activityListWithSearchSearchView;

    @NonNull
    public final Toolbar activityListWithSearchToolbar;

    @NonNull
    public final LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout;

    @NonNull
    public final Switch activitySalesOrderShowOnlyCompanyInventorySwitch;

    @NonNull
    public final TextView activitySalesOrderShowOnlyCompanyInventoryText;

    @NonNull
    public final TextView currentLoadTitle;

    /**
     * The only view here resolved by a framework id, android.R.id.list, rather than by an id from
     * the app's own R class.
     */
    @NonNull
    public final ExpandableListView list;

    /**
     * Assigns the views in the same order bind found them; bind must pass arguments in this exact
     * order, because several of them share a type and a swap would still compile.
     */
    private ActivityListWithSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView activityInventoryInventoryButton, @NonNull ImageView activityInventoryListButton, @NonNull ImageView activityInventoryOkButton, @NonNull ImageView activityInventorySortButton, @NonNull ProgressBar activityListLoadingProgressBar, @NonNull Button activityListWithSearchConfirmButton, @NonNull Button activityListWithSearchConfirmButtonDenied, @NonNull Button activityListWithSearchConfirmButtonDeniedDoNothing, @NonNull FrameLayout activityListWithSearchConfirmButtonLayout, @NonNull LinearLayout activityListWithSearchLoadTitle, @NonNull SearchView activityListWithSearchSearchView, @NonNull Toolbar activityListWithSearchToolbar, @NonNull LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout, @NonNull Switch activitySalesOrderShowOnlyCompanyInventorySwitch, @NonNull TextView activitySalesOrderShowOnlyCompanyInventoryText, @NonNull TextView currentLoadTitle, @NonNull ExpandableListView list) {
        this.rootView = rootView;
        this.activityInventoryInventoryButton = activityInventoryInventoryButton;
        this.activityInventoryListButton = activityInventoryListButton;
        this.activityInventoryOkButton = activityInventoryOkButton;
        this.activityInventorySortButton = activityInventorySortButton;
        this.activityListLoadingProgressBar = activityListLoadingProgressBar;
        this.activityListWithSearchConfirmButton = activityListWithSearchConfirmButton;
        this.activityListWithSearchConfirmButtonDenied = activityListWithSearchConfirmButtonDenied;
        this.activityListWithSearchConfirmButtonDeniedDoNothing = activityListWithSearchConfirmButtonDeniedDoNothing;
        this.activityListWithSearchConfirmButtonLayout = activityListWithSearchConfirmButtonLayout;
        this.activityListWithSearchLoadTitle = activityListWithSearchLoadTitle;
        this.activityListWithSearchSearchView = activityListWithSearchSearchView;
        this.activityListWithSearchToolbar = activityListWithSearchToolbar;
        this.activitySalesOrderShowOnlyCompanyInventoryLayout = activitySalesOrderShowOnlyCompanyInventoryLayout;
        this.activitySalesOrderShowOnlyCompanyInventorySwitch = activitySalesOrderShowOnlyCompanyInventorySwitch;
        this.activitySalesOrderShowOnlyCompanyInventoryText = activitySalesOrderShowOnlyCompanyInventoryText;
        this.currentLoadTitle = currentLoadTitle;
        this.list = list;
    }

    /**
     * Satisfies ViewBinding; this is the view to hand to setContentView or to add to a container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityListWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the caller must pass a non-null parent, since the root is added
     * to it directly.
     */
    @NonNull
    public static ActivityListWithSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater create layout params that match the parent's
        // type without attaching the view yet; attaching is done separately just below.
        View root = inflater.inflate(R.layout.activity_list_with_search, parent, false);
        // Attaching through addView after inflation keeps the returned root the layout's own root,
        // rather than the parent that inflate returns when it attaches the view itself.
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflation and binding use the same lookup path, so an inflated layout missing a view
        // fails here just as a direct bind call would.
        return bind(root);
    }

    /**
     * Checks one view at a time and stops at the first missing one, so only that view's id is
     * reported. The result is built only in the innermost branch, once all eighteen lookups
     * succeed.
     */
    @NonNull
    public static ActivityListWithSearchBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup being tried, which is the id reported if the chain stops at
        // that point.
        int id;
        
        // Each id is stored before its lookup, so when a lookup returns null, id still names
        // exactly that view when control reaches the throw.
        id = R.id.activity_inventory_inventory_button;
        ImageView activityInventoryInventoryButton = ViewBindings.findChildViewById(rootView, id);
        if (activityInventoryInventoryButton != null) {
            id = R.id.activity_inventory_list_button;
            ImageView activityInventoryListButton = ViewBindings.findChildViewById(rootView, id);
            if (activityInventoryListButton != null) {
                id = R.id.activity_inventory_ok_button;
                ImageView activityInventoryOkButton = ViewBindings.findChildViewById(rootView, id);
                if (activityInventoryOkButton != null) {
                    id = R.id.activity_inventory_sort_button;
                    ImageView activityInventorySortButton = ViewBindings.findChildViewById(rootView, id);
                    if (activityInventorySortButton != null) {
                        id = R.id.activity_list_loading_progress_bar;
                        ProgressBar activityListLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
                        if (activityListLoadingProgressBar != null) {
                            id = R.id.activity_list_with_search_confirm_button;
                            Button activityListWithSearchConfirmButton = ViewBindings.findChildViewById(rootView, id);
                            if (activityListWithSearchConfirmButton != null) {
                                id = R.id.activity_list_with_search_confirm_button_denied;
                                Button activityListWithSearchConfirmButtonDenied = ViewBindings.findChildViewById(rootView, id);
                                if (activityListWithSearchConfirmButtonDenied != null) {
                                    id = R.id.activity_list_with_search_confirm_button_denied_do_nothing;
                                    Button activityListWithSearchConfirmButtonDeniedDoNothing = ViewBindings.findChildViewById(rootView, id);
                                    if (activityListWithSearchConfirmButtonDeniedDoNothing != null) {
                                        id = R.id.activity_list_with_search_confirm_button_layout;
                                        FrameLayout activityListWithSearchConfirmButtonLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (activityListWithSearchConfirmButtonLayout != null) {
                                            id = R.id.activity_list_with_search_load_title;
                                            LinearLayout activityListWithSearchLoadTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (activityListWithSearchLoadTitle != null) {
                                                id = R.id.activity_list_with_search_search_view;
                                                SearchView activityListWithSearchSearchView = ViewBindings.findChildViewById(rootView, id);
                                                if (activityListWithSearchSearchView != null) {
                                                    id = R.id.activity_list_with_search_toolbar;
                                                    Toolbar activityListWithSearchToolbar = ViewBindings.findChildViewById(rootView, id);
                                                    if (activityListWithSearchToolbar != null) {
                                                        id = R.id.activity_sales_order_show_only_company_inventory_layout;
                                                        LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (activitySalesOrderShowOnlyCompanyInventoryLayout != null) {
                                                            id = R.id.activity_sales_order_show_only_company_inventory_switch;
                                                            Switch activitySalesOrderShowOnlyCompanyInventorySwitch = ViewBindings.findChildViewById(rootView, id);
                                                            if (activitySalesOrderShowOnlyCompanyInventorySwitch != null) {
                                                                id = R.id.activity_sales_order_show_only_company_inventory_text;
                                                                TextView activitySalesOrderShowOnlyCompanyInventoryText = ViewBindings.findChildViewById(rootView, id);
                                                                if (activitySalesOrderShowOnlyCompanyInventoryText != null) {
                                                                    id = R.id.current_load_title;
                                                                    TextView currentLoadTitle = ViewBindings.findChildViewById(rootView, id);
                                                                    if (currentLoadTitle != null) {
                                                                        // Framework id rather than the app's, so the list in
                                                                        // the layout must use android's list id for this
                                                                        // lookup to find it.
                                                                        id = android.R.id.list;
                                                                        ExpandableListView list = ViewBindings.findChildViewById(rootView, id);
                                                                        if (list != null) {
                                                                            // Reached only after every lookup is non-null; the
                                                                            // cast throws ClassCastException if the bound root
                                                                            // is not a LinearLayout.
                                                                            return new ActivityListWithSearchBinding((LinearLayout) rootView, activityInventoryInventoryButton, activityInventoryListButton, activityInventoryOkButton, activityInventorySortButton, activityListLoadingProgressBar, activityListWithSearchConfirmButton, activityListWithSearchConfirmButtonDenied, activityListWithSearchConfirmButtonDeniedDoNothing, activityListWithSearchConfirmButtonLayout, activityListWithSearchLoadTitle, activityListWithSearchSearchView, activityListWithSearchToolbar, activitySalesOrderShowOnlyCompanyInventoryLayout, activitySalesOrderShowOnlyCompanyInventorySwitch, activitySalesOrderShowOnlyCompanyInventoryText, currentLoadTitle, list);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if the sort button is absent,
        // the four lookups before it succeed, id holds R.id.activity_inventory_sort_button, and
        // getResourceName turns it into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException with the resource name, and bind
        // never returns a binding with a null field.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
