/*
 * Mutable summary of one trip: start and end times, integer coordinates and addresses, distance,
 * and averages and maxima of speed, RPM and load.
 */
package pl.galdeza.obd.readerfree.datasave;

public class CarStats {
	public int startTime;
	public float distance;
	public int startLat;
	public int startLon;
	public int endLat;
	public int endLon;
	public int endTime;
	public int avgSpeed;
	public int avgEngineLoad;
	public int maxRpm;
	public int maxSpeed;
	public int maxLoad;
	public float avgFuelConsumption;
	public float avgRpm;
	public String startAddress;
	public String endAddress;
}
