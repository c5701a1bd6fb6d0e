package hu.sydator.commons.net.restclient;

/**
 * Reads a value out of a response, or throws E when the response does not hold one.
 */
public interface ResponseParser<T, E extends Exception> {
	T parse(Response response) throws E;
}
