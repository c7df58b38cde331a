/*
 * Binds the reward_dialog_list_item layout: a LinearLayout row with a name TextView and a
 * description TextView. inflate builds the row and passes its root to bind. bind resolves the
 * description first, then the name, and only builds the binding when both exist. Callers fill each
 * row through the two final fields and get the row's view from getRoot.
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

public final class RewardDialogListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView rewardDialogListItemDescription;

    @NonNull
    public final TextView rewardDialogListItemName;

    private RewardDialogListItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView rewardDialogListItemDescription,
            @NonNull TextView rewardDialogListItemName) {
        this.rootView = rootView;
        this.rewardDialogListItemDescription = rewardDialogListItemDescription;
        this.rewardDialogListItemName = rewardDialogListItemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RewardDialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RewardDialogListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets the row take layout params from the
        // parent. It also makes the inflater return the row's LinearLayout root and not the parent
        // itself.
        View root = inflater.inflate(R.layout.reward_dialog_list_item, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true. A null parent combined with true throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RewardDialogListItemBinding bind(@NonNull View rootView) {
        int id;
        // If the description lookup fails, id still holds the description id, and the name lookup
        // never runs. The message below therefore names the first missing view in this order.
        missingId: {
            id = R.id.reward_dialog_list_item_description;
            TextView rewardDialogListItemDescription = ViewBindings.findChildViewById(rootView, id);
            if (rewardDialogListItemDescription == null) {
                break missingId;
            }

            id = R.id.reward_dialog_list_item_name;
            TextView rewardDialogListItemName = ViewBindings.findChildViewById(rootView, id);
            if (rewardDialogListItemName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException at this cast, even
            // though both children were found.
            return new RewardDialogListItemBinding((LinearLayout) rootView,
                    rewardDialogListItemDescription, rewardDialogListItemName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
