/*
 * Keeps a static list of registered activities, every access synchronized on one lock object, so
 * all of them can be finished or sent to the background at once. Each bulk action prints an
 * exception from one activity and goes on with the rest. Finishing does not remove entries; they
 * stay until unregisterActivity is called.
 */
package pl.galdeza.obd.readerfree.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivitiesContainer {

	private static ArrayList<Activity> allActivities = new ArrayList<Activity>();
	private static Object semaphor = new Object();
	
	public static void registerActivity(Activity nactivity) {
		synchronized (semaphor) {
			allActivities.add(nactivity);
		}
	}
	
	public static void unregisterActivity(Activity nactivity) {
		synchronized (semaphor) {
			allActivities.remove(nactivity);
		}
	}
	
	public static void stopAllActivities() {
		synchronized (semaphor) {
			Iterator<Activity> it = allActivities.iterator();
			while (it.hasNext() == true) {
				Activity ac = it.next();
				try {
					ac.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
	
	public static void backAllActivities() {
		synchronized (semaphor) {
			Iterator<Activity> it = allActivities.iterator();
			while (it.hasNext() == true) {
				Activity ac = it.next();
				try {
					ac.moveTaskToBack(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
}
