/*
 * Binds the qa_incident_list_item layout, a LinearLayout row holding a comments TextView, a round
 * image from the hdodenhof CircleImageView library and a product-name TextView. inflate creates
 * the row and passes it to bind. bind looks up the three children by id in a fixed order and stops
 * at the first one that is absent, then passes them to the private constructor. The resulting
 * fields are final and non-null, so adapter code can fill a row through them without its own
 * findViewById calls or null checks.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class QaIncidentListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView qaIncidentListItemComments;

    @NonNull
    public final CircleImageView qaIncidentListItemImage;

    @NonNull
    public final TextView qaIncidentListItemProductName;

    private QaIncidentListItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView qaIncidentListItemComments,
            @NonNull CircleImageView qaIncidentListItemImage,
            @NonNull TextView qaIncidentListItemProductName) {
        this.rootView = rootView;
        this.qaIncidentListItemComments = qaIncidentListItemComments;
        this.qaIncidentListItemImage = qaIncidentListItemImage;
        this.qaIncidentListItemProductName = qaIncidentListItemProductName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QaIncidentListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QaIncidentListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is used only for layout params during inflation. Adding the row
        // happens separately, and only when attachToParent is true. A RecyclerView-style caller
        // passes false and lets the list attach the row itself.
        View root = inflater.inflate(R.layout.qa_incident_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QaIncidentListItemBinding bind(@NonNull View rootView) {
        int id;
        // The checks run in the order comments, image, product name, and id keeps the last one
        // tried. So if both the image and the name are missing, only the image is reported.
        missingId: {
            id = R.id.qa_incident_list_item_comments;
            TextView qaIncidentListItemComments = ViewBindings.findChildViewById(rootView, id);
            if (qaIncidentListItemComments == null) {
                break missingId;
            }

            id = R.id.qa_incident_list_item_image;
            // The assignment casts the found view to CircleImageView. A plain ImageView with this
            // id would throw ClassCastException rather than reach the null check.
            CircleImageView qaIncidentListItemImage = ViewBindings.findChildViewById(rootView, id);
            if (qaIncidentListItemImage == null) {
                break missingId;
            }

            id = R.id.qa_incident_list_item_product_name;
            TextView qaIncidentListItemProductName = ViewBindings.findChildViewById(rootView, id);
            if (qaIncidentListItemProductName == null) {
                break missingId;
            }

            return new QaIncidentListItemBinding((LinearLayout) rootView,
                    qaIncidentListItemComments, qaIncidentListItemImage, qaIncidentListItemProductName);
        }
        // getResourceName turns the numeric id into its readable package:type/entry form, so the
        // message shows the id name and not a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
