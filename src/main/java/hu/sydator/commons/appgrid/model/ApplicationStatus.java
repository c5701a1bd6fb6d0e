package hu.sydator.commons.appgrid.model;

/**
 * The application's status as AppGrid's /status answers it.
 */
public enum ApplicationStatus {
	ACTIVE, MAINTENANCE
}
