/*
 * The outcome of a prefetch is a success flag, true unless cleared, plus an optional application
 * status. The setters return this, so they can be chained.
 */
package tv.accedo.nbcu.domain;

import hu.sydator.commons.appgrid.model.ApplicationStatus;

public class PrefetchStatus {

	private boolean success = true;

	/**
	 * Null until setApplicationStatus is called.
	 */
	ApplicationStatus applicationStatus;

	public boolean isSuccess() {
		return success;
	}

	public ApplicationStatus getApplicationStatus() {
		return applicationStatus;
	}

	public PrefetchStatus setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public PrefetchStatus setApplicationStatus(ApplicationStatus applicationStatus) {
		this.applicationStatus = applicationStatus;
		return this;
	}
}
