package hu.sydator.commons.threading;

/**
 * A handle to work running in the background.
 */
public interface Cancellable {
	/** Stops the work if it has not finished; its result is then not delivered. */
	void cancel();
}
