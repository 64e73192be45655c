/*
 * One sampled row of driving data. The short and byte fields keep each record compact, so values
 * must fit their range; for example, byte fields top out at 127.
 */
package pl.galdeza.obd.readerfree.datasave;

public class SaveRecord {
	public int timestamp;
	public short rpm;
	public short speed;
	public byte engine_load;
	public short coolant_temp;
	public short fuel_consumption;
	public short fuel_consumption_h;
	public int lat;
	public int lon;
	public short gps_speed;
	public short gps_alt;
	public short gps_dir;
	public byte throttle;
	public int dist_last;

}
