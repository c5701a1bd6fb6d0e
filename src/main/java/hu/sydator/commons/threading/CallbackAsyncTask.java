package hu.sydator.commons.threading;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.Callback;

/**
 * A SafeAsyncTask that hands its result to one callback and its failure to the other, on the main
 * thread. A null callback is skipped.
 */
public abstract class CallbackAsyncTask<Result, E extends Exception> extends SafeAsyncTask<Void, Void, Result> {

	private final Callback<Result> onSuccess;
	private final Callback<E> onFailure;

	public CallbackAsyncTask(Callback<Result> onSuccess, Callback<E> onFailure) {
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	protected void onSuccess(Result result) {
		if (onSuccess != null) {
			onSuccess.call(result);
		}
	}

	/**
	 * A failure of another type than E (an unexpected runtime exception) cannot reach the failure
	 * callback; it is only logged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onFailure(Exception e) {
		if (onFailure != null) {
			try {
				onFailure.call((E) e);
			} catch (ClassCastException notE) {
				L.e(getClass().getName(), "Unexpected failure: " + e);
			}
		}
	}
}
