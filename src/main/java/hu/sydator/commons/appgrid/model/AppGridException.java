package hu.sydator.commons.appgrid.model;

/**
 * A failed AppGrid call; its message is the name of its status code.
 */
public class AppGridException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum StatusCode {
		/** The call's arguments break its rules. */
		INVALID_PARAMETERS,
		/** The asked key is not in the answer. */
		KEY_NOT_FOUND,
		/** No answer came, or an unsuccessful one. */
		NO_RESPONSE,
		/** The answer came but does not hold what was asked for. */
		INVALID_RESPONSE
	}

	public AppGridException(StatusCode statusCode) {
		super(statusCode.name());
	}
}
