package hu.sydator.commons.appgrid.model;

/**
 * AppGrid log levels; the names are the ones AppGrid uses in its URLs and answers. A message is
 * sent when the active level's {@link #level} is at least the message's.
 */
public enum LogLevel {
	off(0), error(1), warning(2), info(3), debug(4), trace(5);

	public final int level;

	LogLevel(int level) {
		this.level = level;
	}
}
