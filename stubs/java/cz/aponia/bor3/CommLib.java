package cz.aponia.bor3;

import android.content.Context;

/**
 * Stand-in for the navigation app's CommLib (another program, not rebuilt). It answers as a
 * running navigation app would and records the waypoints (degrees x 100000) and messages it is
 * given.
 */
public class CommLib {

    public static final String PACKAGE_NAME = "cz.aponia.bor3";

    public long[] lastLons;
    public long[] lastLats;
    public String[] lastDescriptions;
    public String lastMessage;

    public CommLib(Context context) {
    }

    public static boolean isApplicationRunning() {
        return true;
    }

    public String GetAndroidPackageName() {
        return PACKAGE_NAME;
    }

    public boolean waitForGoodState() {
        return true;
    }

    public String getVersionString() {
        return "CommLib stand-in 1.0";
    }

    public void ShowMessage(String message, int type, boolean wait) {
        lastMessage = message;
    }

    public int StartNavigationEx(long[] lons, long[] lats, String[] descriptions, int routeFlags,
            boolean searchAddresses, int vehicle, boolean wait) {
        return navigate(lons, lats, descriptions, routeFlags, wait);
    }

    public int navigate(long[] lons, long[] lats, String[] descriptions, int routeFlags, boolean wait) {
        if (lons.length == 0 || lons.length != lats.length) {
            return -1;
        }
        lastLons = lons;
        lastLats = lats;
        lastDescriptions = descriptions;
        return 0;
    }
}
