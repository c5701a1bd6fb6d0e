/*
 * A serializable value pairing an error flag with a message, read only through getters.
 */
package tv.accedo.nbcu.domain;

import java.io.Serializable;

public class Error implements Serializable {

	private static final long serialVersionUID = 7496326150109600645L;
	private boolean error;
	private String message;

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
