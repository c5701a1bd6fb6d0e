/*
 * Loads a SMIL document for a release URL on one background thread, hands the XML to the selector
 * parser asynchronously, and reports a playlist, an error or a cancellation to the caller's
 * callback. Each request gets its own cancel flag, shared by the worker task, the parser callbacks
 * and the returned registration, so a cancelled request reports nothing further. destroy shuts the
 * executor down, and every get after that fails at once.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import java.net.URL;
import java.text.ParseException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class SmilServiceServerImpl implements SMILService, Lifecycle {

	ISelectorParser selectorParser;

	private final ExecutorService executor;
	private final Downloader downloader;

	@Inject
	public SmilServiceServerImpl(ISelectorParser selectorParser) {
		// One worker thread, so requests are downloaded in submission order, one at a time.
		executor = Executors.newFixedThreadPool(1);
		downloader = new Downloader();
		this.selectorParser = selectorParser;
	}

	@Override
	public CallbackRegistration get(final URL releaseURI, final Callback callback) {
		final Downloader.CanCancel canCancel = new CanCancelDefaultImpl();
		CallbackRegistration ret;
		// After destroy, get fails synchronously on the caller's thread and returns a registration
		// whose cancel does nothing.
		if (executor.isShutdown() || executor.isTerminated()) {
			callback.onFailure(new Throwable("cannot parse smil because service thread is shutdown"));
			ret = new CallbackRegistration() {
				@Override
				public void cancel() {
				}
			};
		} else {
			executor.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					try {
						// Blocking download on the worker thread; the cancel flag is handed to the
						// downloader.
						final String xml = downloader.get(releaseURI, canCancel);
						final ISelectorParser.ICallback cb = new ISelectorParser.ICallback() {
							@Override
							public void onComplete(Playlist playlist) {
								// Results that arrive after cancel are dropped, so the caller
								// never gets success or failure after onCancelled.
								if (canCancel.isCanceled()) {
									return;
								}
								if (playlist.isError()) {
									String responseCode = playlist.getCustomDataValue("responseCode");
									String exception = playlist.getCustomDataValue("exception");
									// With exception "Timeout" and responseCode "404" the message
									// is "SMIL error: Timeout, response code 404"; the comma is
									// added only when both values are present.
									String playerExceptionMessage = "SMIL error: " +
											(exception != null ? exception : "") +
											((exception != null && responseCode != null) ? ", " : "") +
											(responseCode != null ? "response code " + responseCode : "");
									callback.onFailure(new PlayerException(playerExceptionMessage, 0, 0));
								} else {
									callback.onSuccess(new SMILServiceValue(playlist, releaseURI));
								}
							}

							@Override
							public void onFail(Playlist playlist) {
								if (canCancel.isCanceled()) {
									return;
								}
								// The message includes the whole downloaded XML.
								callback.onFailure(new ParseException(String.format("Failed to parse Smil XML: %s", xml), 0));
							}
						};
						// Parsing finishes through cb on the parser's side, so call() returns
						// without waiting for a result.
						selectorParser.parseAsync(xml, releaseURI.toString(), cb);
					} catch (CancellationException e) {
						// job was aborted do nothing
					} catch (Exception e) {
						// A failure is reported unless the request was cancelled, then rethrown;
						// the Future from submit is not kept, so the rethrow only ends the task.
						if (!canCancel.isCanceled()) {
							callback.onFailure(e);
						}
						throw e;
					}
					return null;
				}
			});
			ret = new CallbackRegistration() {
				@Override
				public void cancel() {
					// Sets the flag first so that late parser callbacks are suppressed, then
					// reports cancellation with a null playlist.
					canCancel.cancel();
					callback.onCancelled(new SMILServiceValue(null, releaseURI));
				}
			};
		}
		return ret;
	}

	@Override
	public Lifecycle getLifecycle() {
		return this;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void destroy() {
		executor.shutdown();
		try {
			// Waits up to 60 seconds for queued requests before interrupting them.
			if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
		}
	}

	private static class CanCancelDefaultImpl implements Downloader.CanCancel {
		/**
		 * Atomic because cancel runs on the caller's thread while the flag is read on the worker
		 * and parser threads.
		 */
		private AtomicBoolean isCanceled = new AtomicBoolean(false);
		@Override
		public void cancel() {
			isCanceled.set(true);
		}

		@Override
		public boolean isCanceled() {
			return isCanceled.get();
		}
	}
}
