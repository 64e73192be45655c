/*
 * Mutable holder for one PID entry: code, name, metric and imperial units, class name, and support
 * and GUI states, using the constants below.
 */
package pl.galdeza.obd.readerfree.util;

public class PidInfo {
	public final static int STATE_NOTHING=0;
	public final static int STATE_SUPPORTED = 1;
	public final static int STATE_NOT_SUPPORTED = 2;
	public final static int GUI_STATE_ON = 1;
	public final static int GUI_STATE_OFF = 2;
	
	
	public int id;
	public String code;
	public String name;
	public String unit;
	public String unitImperial;
	public String className;
	public int state;

	public int gui_state;

}
