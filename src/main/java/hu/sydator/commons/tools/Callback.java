package hu.sydator.commons.tools;

/**
 * Receives one value.
 */
public interface Callback<T> {
	void call(T value);
}
