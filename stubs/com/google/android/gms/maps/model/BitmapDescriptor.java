// Stand-in for the Google Maps SDK's marker image (com.google.android.gms.maps.model.BitmapDescriptor,
// play-services-maps). Written from its makers (main/map/BitmapDescriptorFromSvg.kt, util/Util.kt,
// through BitmapDescriptorFactory) and its one user, the marker the map draws: it holds the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
