// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (play-services-maps). Written from the
// app's calls (main/map/BitmapDescriptorFromSvg.kt, util/Util.kt): a marker image from a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
