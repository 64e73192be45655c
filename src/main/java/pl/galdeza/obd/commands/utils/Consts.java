/*
 * Holds PREFERENCES_NAME, one shared string constant naming a preferences store.
 */
package pl.galdeza.obd.commands.utils;

public class Consts {
    public final static String PREFERENCES_NAME = "throttle_preferences";
}
