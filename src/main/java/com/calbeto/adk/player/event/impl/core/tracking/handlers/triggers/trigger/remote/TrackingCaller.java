/*
 * Performs one GET request to a tracking URL as a Callable task, adding an "ord" and a "source"
 * query parameter before sending through the injected HttpTool. Exceptions, including a bad
 * response, are logged as warnings and not rethrown, so the task returns null.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception.BadResponseException;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpTool;
import com.calbeto.pdk.release.impl.shared.ApplyQueryParamsToURI;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class TrackingCaller implements Callable<Void> {

    private String url;
    private HttpTool httpTool;

    TrackingCaller(String url, HttpTool httpTool) {
        this.url = url;
        this.httpTool = httpTool;
    }

    @Override
    public Void call() {
        try {
            URL url = new URL(this.url);
            httpTool.get(appendParams(url));
        } catch (BadResponseException e) {
            // The local URL is scoped to the try block, so url here is the original string field.
            Debug.get().warn(String.format("Tracking url %s got a bad response, expected 200 but got %s", url, e.getResponseCode()));
        } catch (Exception e) { // all other exceptions are only logged
            Debug.get().warn(String.format("Tracking url %s got an exception %s, msg: %s", url, e.getClass().getSimpleName(), e.getMessage()));
        }
        return null;
    }

    private URL appendParams(URL base) throws MalformedURLException {
        ApplyQueryParamsToURI applyQueryParamsToURI = new ApplyQueryParamsToURI(base);
        // A random integer from 0 to 9999, e.g. Math.random() of 0.12345 gives 1234.
        applyQueryParamsToURI.apply("ord", String.valueOf((int) (Math.random() * 10000)));
        applyQueryParamsToURI.apply("source", "tp-adk-android");
        return applyQueryParamsToURI.asURI();
    }
}
