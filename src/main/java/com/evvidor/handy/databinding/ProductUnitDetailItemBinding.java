/*
 * Gives typed access to the views of the product_unit_detail_item layout: a LinearLayout root
 * holding three TextViews for a unit code, a unit count and a separator. Both inflate overloads
 * build the view tree and hand its root to bind, which finds each child by id and stores them in
 * final fields through the private constructor. bind can also be called on a view inflated
 * elsewhere. Once built, an instance refers to the same views for its whole life.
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

public final class ProductUnitDetailItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView productUnitCode;

    @NonNull
    public final TextView productUnitCount;

    @NonNull
    public final TextView separador;

    private ProductUnitDetailItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView productUnitCode, @NonNull TextView productUnitCount,
            @NonNull TextView separador) {
        this.rootView = rootView;
        this.productUnitCode = productUnitCode;
        this.productUnitCount = productUnitCount;
        this.separador = separador;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductUnitDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductUnitDetailItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root and not
        // the parent. A non-null parent still supplies layout params. The view is then attached by
        // hand, so parent must be non-null whenever attachToParent is true, because addView is
        // called on it.
        View root = inflater.inflate(R.layout.product_unit_detail_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductUnitDetailItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block while id still holds the id just tried. For
        // example, if product_unit_count is absent, the exception below names that id, even when
        // separador is missing too.
        missingId: {
            id = R.id.product_unit_code;
            TextView productUnitCode = ViewBindings.findChildViewById(rootView, id);
            if (productUnitCode == null) {
                break missingId;
            }

            id = R.id.product_unit_count;
            TextView productUnitCount = ViewBindings.findChildViewById(rootView, id);
            if (productUnitCount == null) {
                break missingId;
            }

            id = R.id.separador;
            TextView separador = ViewBindings.findChildViewById(rootView, id);
            if (separador == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // three lookups have succeeded.
            return new ProductUnitDetailItemBinding((LinearLayout) rootView, productUnitCode,
                    productUnitCount, separador);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
