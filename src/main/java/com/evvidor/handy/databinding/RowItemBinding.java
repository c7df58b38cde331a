/*
 * Binds the row_item layout, a LinearLayout holding one TextView found under the id rowName.
 * inflate builds the view and calls bind. bind looks up that single child and wraps it with the
 * root, or throws if it is absent.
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

public final class RowItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView rowName;

    private RowItemBinding(@NonNull LinearLayout rootView, @NonNull TextView rowName) {
        this.rootView = rootView;
        this.rowName = rowName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the LinearLayout root. parent is used only
        // for layout params and is added to separately when attachToParent is true.
        View root = inflater.inflate(R.layout.row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowItemBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, a break here always means rowName itself is absent, and id still
        // holds R.id.rowName for the message.
        missingId: {
            id = R.id.rowName;
            TextView rowName = ViewBindings.findChildViewById(rootView, id);
            if (rowName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after the
            // child was found.
            return new RowItemBinding((LinearLayout) rootView, rowName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
