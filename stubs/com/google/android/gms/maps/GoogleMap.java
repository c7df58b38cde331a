// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps, drawn by Google Play services,
// which these machines lack). Written from the app's calls (main/map/MapFragment.kt): markers and
// polylines added and cleared, the camera moved, the map type switched, the info-window listener.
// It draws on a plain view (SupportMapFragment's): a Web Mercator projection around the camera's
// target (over 0,0 at zoom 0 until moved), each marker an icon view at its position (tag: the
// Marker), each polyline a view drawing its points (tag: the Polyline). As the SDK with no marker
// click listener, tapping a marker centres the camera on it and opens its info window (title and
// snippet); tapping the info window calls the app's OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final Surface surface;
    private final TextView infoWindow;
    private Marker infoWindowMarker;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private int mapType;

    GoogleMap(Context context) {
        surface = new Surface(context);
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setPadding(16, 8, 16, 8);
        infoWindow.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        });
        setMapType(MAP_TYPE_NORMAL);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(surface.getContext(), options);
        marker.view.setOnClickListener(v -> showInfoWindow(marker));
        // Under the info window, if one is open.
        surface.addView(marker.view, surface.indexOfChild(infoWindow), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        // Under the markers.
        surface.addView(new Line(surface.getContext(), polyline), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return polyline;
    }

    /** Removes every marker, polyline and the info window. */
    public void clear() {
        surface.removeAllViews();
        infoWindowMarker = null;
    }

    /** Puts the camera on the update's target and zoom (the move is not animated here). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update.target, update.zoom);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        surface.setBackgroundColor(type == MAP_TYPE_HYBRID ? 0xff3b4a3f : 0xffe8e4dc);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    private void showInfoWindow(Marker marker) {
        moveCamera(marker.getPosition(), zoom);
        if (marker.getTitle() == null) return;
        infoWindowMarker = marker;
        String snippet = marker.getSnippet();
        infoWindow.setText(snippet == null || snippet.isEmpty() ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
        if (infoWindow.getParent() == null) surface.addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void moveCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        surface.requestLayout();
        surface.invalidate();
    }

    /** Where the point falls on the surface: Web Mercator, 256 dp for the world at zoom 0, the target at the centre. */
    private PointF project(LatLng point) {
        double scale = 256 * Math.pow(2, zoom) * surface.getResources().getDisplayMetrics().density;
        return new PointF((float) ((x(point) - x(target)) * scale + surface.getWidth() / 2.0),
                (float) ((y(point) - y(target)) * scale + surface.getHeight() / 2.0));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The map's view: markers stand with their bottom centre on their position, the info window above its marker. */
    final class Surface extends FrameLayout {

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() instanceof Marker) place(child, ((Marker) child.getTag()).getPosition(), 0);
                else if (child == infoWindow) place(child, infoWindowMarker.getPosition(), infoWindowMarker.view.getMeasuredHeight());
                else {
                    child.layout(0, 0, right - left, bottom - top);
                    child.invalidate();
                }
            }
        }

        private void place(View child, LatLng position, int above) {
            PointF point = project(position);
            int childLeft = Math.round(point.x - child.getMeasuredWidth() / 2f);
            int childBottom = Math.round(point.y) - above;
            child.layout(childLeft, childBottom - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childBottom);
        }
    }

    /** A polyline on the surface: straight segments through its points, 10 px wide as the SDK's default. */
    private final class Line extends View {

        private final Polyline polyline;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Line(Context context, Polyline polyline) {
            super(context);
            this.polyline = polyline;
            setTag(polyline);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setColor(polyline.getColor());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                PointF p = project(point);
                if (first) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
                first = false;
            }
            canvas.drawPath(path, paint);
        }
    }
}
