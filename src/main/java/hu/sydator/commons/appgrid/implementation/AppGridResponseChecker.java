/*
 * Turns any unsuccessful response into an AppGridException with NO_RESPONSE. HTTP 304 Not Modified
 * is let through so the caller can handle it without an error.
 */
package hu.sydator.commons.appgrid.implementation;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.net.HttpURLConnection;

public class AppGridResponseChecker implements RestClient.ResponseChecker<AppGridException> {

	@Override
	public void throwIfNecessary(Response response) throws AppGridException {
		if (!response.isSuccess() && response.getCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			throw new AppGridException(AppGridException.StatusCode.NO_RESPONSE);
		}
	}

}
