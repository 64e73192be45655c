/*
 * Declares the service-side controls an activity uses: queue ObdCommandJob items and run the
 * queue, set the IPostListener for updates, hand over the service intent on bind and unbind, and
 * add or remove extra named parameters.
 */
package pl.galdeza.obd.readerfree.io;

import android.content.Intent;

import java.util.HashMap;

public interface IPostMonitor {
	
	public void requestTroubleCodes();
	
	public boolean isRunning();
	
	/**
	   * Add a job to the queue.
	   *
	   * @param job
	   */
	public void addJobToQueue(ObdCommandJob job);
	
	public void executeQueue();
	
	public void forceStopService();
	
	public void setListener(IPostListener listener);
	
	public void afterActivityBind(Intent servIntent);
	
	public void afterActivityUnbind(Intent servIntent);
	
	public void addOtherParam(HashMap<String,String> params);
	
	public void removeParam(String paramName);
}
