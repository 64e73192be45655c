package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for a marker on a Google map; remove() takes it off its map.
 */
public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void remove() {
        map.remove(this);
    }
}
