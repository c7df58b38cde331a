// Stand-in for the Google Maps SDK's Marker (play-services-maps). Written from the app's calls
// (main/map/MapFragment.kt, domain/customer/CustomerMarker.kt: tag and visibility) and from what
// GoogleMap needs to draw it: what the options gave (position, title, snippet, icon) and its view,
// the icon, which GoogleMap places on its surface at the position (the view's tag is the marker).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;

    /** The marker on the map's surface: its icon, described by its title. */
    public final ImageView view;

    public Marker(Context context, MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        view = new ImageView(context);
        if (options.icon != null) view.setImageBitmap(options.icon.bitmap);
        view.setContentDescription(title);
        view.setTag(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
