package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' map object: it draws nothing, and keeps the camera target, zoom,
 * layers and markers it is given so that a run can read them.
 */
public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private LatLng target;
    private float zoom;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private final List<Marker> markers = new ArrayList<Marker>();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update);
        // The duration is ignored and onFinish runs before this returns, unlike Google Maps, which
        // calls it when the animation ends.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}
