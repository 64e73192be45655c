/*
 * Login result holder; state and logged_state start at -1, ObdConfig.USER_AUTH_UNKNOWN_USER.
 */
package pl.galdeza.obd.readerfree.datasave;

public class AuthObject {
	public int state = -1;
	public int logged_id;
	public String logged_nick;
	public int logged_state = -1;
}
