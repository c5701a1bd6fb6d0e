// Stand-in for the Gigya SDK (sign-in service): receives the answer to a request.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
