/*
 * Binds the row_customer layout, a LinearLayout row with four TextViews for a customer's address,
 * code, distance and name. inflate creates the row and passes its root to bind. bind checks the
 * four ids in alphabetical order, address, code, distance, name, and hands them to the private
 * constructor only when all are present. The fields are final, so a holder built once for a row
 * keeps pointing at the same four views when it is refilled with other data.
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

public final class RowCustomerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView rowCustomerAddress;

    @NonNull
    public final TextView rowCustomerCode;

    @NonNull
    public final TextView rowCustomerDistance;

    @NonNull
    public final TextView rowCustomerName;

    private RowCustomerBinding(@NonNull LinearLayout rootView,
            @NonNull TextView rowCustomerAddress, @NonNull TextView rowCustomerCode,
            @NonNull TextView rowCustomerDistance, @NonNull TextView rowCustomerName) {
        this.rootView = rootView;
        this.rowCustomerAddress = rowCustomerAddress;
        this.rowCustomerCode = rowCustomerCode;
        this.rowCustomerDistance = rowCustomerDistance;
        this.rowCustomerName = rowCustomerName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCustomerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCustomerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets attachToRoot false. That way the returned view is the row
        // itself, sized by parent's layout params when a parent is given. The optional addView
        // below is the only place the row is attached.
        View root = inflater.inflate(R.layout.row_customer, parent, false);
        if (attachToParent) {
            // Requires a non-null parent. Passing attachToParent true with a null parent fails
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCustomerBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so on a break it holds the failing one. For
        // example, a layout lacking both row_customer_distance and row_customer_name reports only
        // row_customer_distance, because name is never looked up.
        missingId: {
            id = R.id.row_customer_address;
            // findChildViewById searches beneath rootView, so a view with the same id elsewhere in
            // the screen cannot be picked up.
            TextView rowCustomerAddress = ViewBindings.findChildViewById(rootView, id);
            if (rowCustomerAddress == null) {
                break missingId;
            }

            id = R.id.row_customer_code;
            TextView rowCustomerCode = ViewBindings.findChildViewById(rootView, id);
            if (rowCustomerCode == null) {
                break missingId;
            }

            id = R.id.row_customer_distance;
            TextView rowCustomerDistance = ViewBindings.findChildViewById(rootView, id);
            if (rowCustomerDistance == null) {
                break missingId;
            }

            id = R.id.row_customer_name;
            TextView rowCustomerName = ViewBindings.findChildViewById(rootView, id);
            if (rowCustomerName == null) {
                break missingId;
            }

            // The four children are passed in the constructor's parameter order, which matches
            // alphabetical id order. Swapping two TextView arguments would still compile but would
            // bind the wrong views.
            return new RowCustomerBinding((LinearLayout) rootView, rowCustomerAddress,
                    rowCustomerCode, rowCustomerDistance, rowCustomerName);
        }
        // getResourceName maps the int id back to its name for the message, so a missing view is
        // reported as something like id/row_customer_code rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
