package pl.galdeza.obd.readerfree.io;

/**
 * Callbacks from the monitoring service to the UI bound to it.
 */
public interface IPostListener {
	/**
	 * Callback used to update a job state.
	 * 
	 * @param job
	 *            The job.
	 */
	public void stateUpdate(final ObdCommandJob job);

	/**
	 * Notification for the UI that everything came up on the Service side after
	 * binding.
	 */
	public void serviceStarted();
}
