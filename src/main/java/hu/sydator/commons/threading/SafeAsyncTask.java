package hu.sydator.commons.threading;

import android.os.AsyncTask;

import hu.sydator.commons.logging.L;

/**
 * An AsyncTask whose work is {@link #call(Object[])}. An exception thrown by the work is logged and
 * handed to {@link #onFailure(Exception)} on the main thread instead of crashing the app; a result
 * goes to {@link #onSuccess(Object)}. Tasks run on the shared thread pool, side by side.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
		implements Cancellable {

	private Exception failure;

	public abstract Result call(Params... params) throws Exception;

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return call(params);
		} catch (Exception e) {
			L.w(getClass().getName(), e);
			failure = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		if (failure == null) {
			onSuccess(result);
		} else {
			onFailure(failure);
		}
	}

	protected void onSuccess(Result result) {
	}

	protected void onFailure(Exception e) {
	}

	public Cancellable executeAndReturn(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		return this;
	}

	@Override
	public void cancel() {
		cancel(true);
	}
}
