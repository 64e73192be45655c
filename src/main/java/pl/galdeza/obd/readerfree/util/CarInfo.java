/*
 * Public data holder for a car's make, engine and performance specs and its fuel-consumption
 * figures; the two FUEL_TYPE constants are the codes defined for fuelType.
 */
package pl.galdeza.obd.readerfree.util;

public class CarInfo {

    public static final int FUEL_TYPE_GASOLINE = 1;
    public static final int FUEL_TYPE_DIESEL = 2;

    public int Id;

    public String mark;
    public String model;
    public String version;

    public String engineType;

    public String year;

    public int mass;

    public float engineDispl;

    public int horsepower;

    public int maxTorque;

    public int maxSpeed;

    public int fuelType;
    public float fuel_constant;
    public float fuelConsCity;
    public float fuelConsOutCity;
    public float fuelConsAverage;
}
