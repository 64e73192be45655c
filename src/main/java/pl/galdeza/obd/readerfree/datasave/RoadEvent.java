/*
 * Plain holder for a reported road event: a type code from the constants 1–6, time, integer
 * coordinates, reporter id and nick, photo name and distance.
 */
package pl.galdeza.obd.readerfree.datasave;

public class RoadEvent {

	public static final int EVENT_TYPE_FOTORADAR = 1;
	public static final int EVENT_TYPE_POLICJA = 2;
	public static final int EVENT_TYPE_WYPADEK = 3;
	public static final int EVENT_TYPE_KOREK = 4;
	public static final int EVENT_TYPE_KAMERA = 5;
	public static final int EVENT_TYPE_POGODA = 6;

	public int id;
	public int userid;
	public int eventtype;
	public int eventtime;
	public int lat;
	public int lon;
	public String nick;
	public String photoname;
	public int distance;
}
