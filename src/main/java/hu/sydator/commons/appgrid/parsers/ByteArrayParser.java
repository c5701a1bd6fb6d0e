/*
 * Returns an answer's body unparsed, for binary content.
 */
package hu.sydator.commons.appgrid.parsers;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.ResponseParser;

/**
 * The answer's body as it came.
 */
public class ByteArrayParser implements ResponseParser<byte[], AppGridException> {

	@Override
	public byte[] parse(Response response) throws AppGridException {
		// A null body means RestClient got no answer (code -1). An empty body comes back as an
		// empty array and is not rejected.
		if (response.getBytes() == null) {
			throw new AppGridException(AppGridException.StatusCode.NO_RESPONSE);
		}
		return response.getBytes();
	}
}
