/*
 * Holds the display names that several commands return from getName.
 */
package pl.galdeza.obd.enums;

/**
 * Names of the values the reader can ask the vehicle for.
 */
public enum AvailableCommandNames {
    PID_AVAIL("Available PIDs"),
    ENGINE_LOAD("Engine Load"),
    ENGINE_COOLANT_TEMP("Engine Coolant Temperature"),
    ENGINE_RPM("Engine RPM"),
    SPEED("Vehicle Speed"),
    MAF("Mass Air Flow"),
    THROTTLE_POS("Throttle Position"),
    FUEL_TYPE("Fuel Type"),
    FUEL_CONSUMPTION("Fuel Consumption"),
    ENGINE_OIL_TEMP("Engine oil temperature");

    /**
     * ConfigActivity uses getName as the preference key, so changing a text here changes the key
     * that switches that command on or off.
     */
    private final String value;

    AvailableCommandNames(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
