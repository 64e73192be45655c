/*
 * Wraps one ObdCommand with a queue id and a state that the service's queue tracks.
 */
package pl.galdeza.obd.readerfree.io;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * An ObdCommand waiting in the service's queue, with its queue id and state.
 */
public class ObdCommandJob {

	public enum ObdCommandJobState {
		NEW, RUNNING, FINISHED, EXECUTION_ERROR, QUEUE_ERROR
	}

	/**
	 * Null until setId is called; the command is fixed at construction and the state starts as
	 * NEW.
	 */
	private Long _id;
	private final ObdCommand _command;
	private ObdCommandJobState _state = ObdCommandJobState.NEW;

	public ObdCommandJob(ObdCommand command) {
		_command = command;
	}

	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	public ObdCommand getCommand() {
		return _command;
	}

	public ObdCommandJobState getState() {
		return _state;
	}

	public void setState(ObdCommandJobState state) {
		_state = state;
	}
}
