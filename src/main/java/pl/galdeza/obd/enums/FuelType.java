/*
 * Maps the fuel type codes to constants, with fromValue as the lookup.
 */
package pl.galdeza.obd.enums;

/**
 * Fuel types as mode 01 PID 51 codes them.
 */
public enum FuelType {
    GASOLINE(1), METHANOL(2), ETHANOL(3), DIESEL(4), LPG(5), CNG(6), PROPANE(7), ELECTRIC(8);

    private final int value;

    FuelType(int value) {
        this.value = value;
    }

    public static FuelType fromValue(int value) {
        for (FuelType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        // Any code not listed, such as 0, gives null.
        return null;
    }
}
