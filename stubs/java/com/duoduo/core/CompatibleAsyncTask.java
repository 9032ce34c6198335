// Stand-in for the com.duoduo core library: a minimal AsyncTask that runs doInBackground on a new
// thread and onPostExecute on the main thread.
package com.duoduo.core;

import android.os.Handler;
import android.os.Looper;

public abstract class CompatibleAsyncTask<Params, Progress, Result> {

	@SuppressWarnings("unchecked")
	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}, "CompatibleAsyncTask");
		t.setDaemon(true);
		t.start();
	}
}
