/*
 * Binds the sales_order_product_list_group layout, a LinearLayout holding a title TextView and a
 * total TextView. inflate creates the group view and passes it to bind. bind finds both children
 * by id and builds the binding only if both are present, otherwise it throws naming the first one
 * missing. The two fields are final, so each binding stays tied to one inflated group view.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class SalesOrderProductListGroupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView total;

    private SalesOrderProductListGroupBinding(@NonNull LinearLayout rootView,
            @NonNull TextView title, @NonNull TextView total) {
        this.rootView = rootView;
        this.title = title;
        this.total = total;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SalesOrderProductListGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SalesOrderProductListGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself, so the LinearLayout root is what bind
        // receives. When a parent is given, it still provides layout params.
        View root = inflater.inflate(R.layout.sales_order_product_list_group, parent, false);
        if (attachToParent) {
            // Attaching happens only on request, and it needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SalesOrderProductListGroupBinding bind(@NonNull View rootView) {
        int id;
        // title is looked up before total. If both are missing, id keeps R.id.title and only that
        // name appears in the exception.
        missingId: {
            id = R.id.title;
            // The generic ids title and total are searched only beneath rootView, so views with
            // the same ids elsewhere in the hierarchy are not matched.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.total;
            TextView total = ViewBindings.findChildViewById(rootView, id);
            if (total == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException at this cast rather than
            // the missing-view exception.
            return new SalesOrderProductListGroupBinding((LinearLayout) rootView, title, total);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
