package com.garsato.travel.ZXing.Scanning;

import android.os.AsyncTask;

/**
 * Runs the task on the shared thread pool.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {
	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
	}
}
