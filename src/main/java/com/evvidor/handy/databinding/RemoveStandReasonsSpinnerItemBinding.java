/*
 * Binds the remove_stand_reasons_spinner_item layout, whose root is a single TextView with no
 * children to look up. inflate creates it and passes it to bind, which only checks for null and
 * casts. The binding therefore exposes nothing beyond getRoot, which returns that TextView.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class RemoveStandReasonsSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private RemoveStandReasonsSpinnerItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoveStandReasonsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoveStandReasonsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.remove_stand_reasons_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RemoveStandReasonsSpinnerItemBinding bind(@NonNull View rootView) {
        // No child lookup follows that would dereference rootView, so a null argument is caught
        // here explicitly, with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The view must be a TextView, or this cast throws ClassCastException. No id is checked,
        // so any TextView is accepted.
        return new RemoveStandReasonsSpinnerItemBinding((TextView) rootView);
    }
}
