package pl.galdeza.obd.readerfree;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Mirrors the permission declared in the app manifest; change it there, not here.
     */
    public static final String MAPS_RECEIVE="pl.galdeza.obd.readerfree.permission.MAPS_RECEIVE";
  }
}
