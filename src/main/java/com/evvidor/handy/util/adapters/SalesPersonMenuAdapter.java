/*
 * Adapter that shows one row per SalesPersonLocation with the user's name and a status line. The
 * status depends on whether a main device is registered and whether a location has arrived. Two
 * linear scans find an item by user id, either from another SalesPersonLocation or from a bare id.
 * Items come from the standard ArrayAdapter storage, so the scans see whatever was added or
 * removed there.
 */
package com.evvidor.handy.util.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.domain.menu.SalesPersonLocation;

public class SalesPersonMenuAdapter extends ArrayAdapter<SalesPersonLocation> {

    /**
     * The layout resource is 0 because getView inflates sales_person_menu_row itself and never
     * uses the default ArrayAdapter resource.
     */
    public SalesPersonMenuAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = HandyApplication.Companion.getAppContext();
        // Recycled rows are reused as they are, and only a null convertView is inflated. The
        // inflate call has no parent, so no parent layout params are applied to the new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.sales_person_menu_row, null);
        }

        SalesPersonLocation salesPersonLocation = getItem(position);

        ImageView imageView = convertView.findViewById(R.id.row_icon);
        TextView titleTextView = convertView.findViewById(R.id.row_title);
        TextView subtitleTextView = convertView.findViewById(R.id.row_subtitle);

        titleTextView.setText(salesPersonLocation.getUserName());
        // The subtitle and icon are reset before the checks below because a recycled row may still
        // show the previous person's text and check icon.
        subtitleTextView.setText(context.getString(R.string.sales_person_menu_adapter_no_device));
        imageView.setImageDrawable(null);

        // There are three outcomes. Without a registered device, the default text stays. A
        // registered device with latitude exactly 0.0 shows the waiting text. Any other latitude,
        // such as 41.3 or -0.5, shows the location text with the check icon.
        if (salesPersonLocation.isHasMainDeviceRegistered()) {
            if (salesPersonLocation.getLatitude() == 0.0) {
                subtitleTextView.setText(context.getString(R.string.sales_person_menu_adapter_waiting));
            } else {
                subtitleTextView.setText(context.getString(R.string.sales_person_menu_adapter_location));
                imageView.setImageResource(R.drawable.check);
            }
        }

        return convertView;
    }

    /**
     * Returns the stored item whose user id equals the argument's, or null when none does. The
     * first match wins if ids repeat.
     */
    public SalesPersonLocation alreadyAdded(SalesPersonLocation salesPersonLocation) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            if (this.getItem(i).getUserId() == salesPersonLocation.getUserId()) {
                return this.getItem(i);
            }
        }
        return null;
    }

    /**
     * Same scan as alreadyAdded but from a bare id. On an empty adapter it returns null without
     * looping.
     */
    public SalesPersonLocation getByUserId(int userId) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            if (this.getItem(i).getUserId() == userId) {
                return this.getItem(i);
            }
        }
        return null;
    }
}
