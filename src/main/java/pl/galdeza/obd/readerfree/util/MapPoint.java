/*
 * Holder for one map point's latitude and longitude as floats.
 */
package pl.galdeza.obd.readerfree.util;

public class MapPoint {
	public float Lat;
	public float Lon;
}
