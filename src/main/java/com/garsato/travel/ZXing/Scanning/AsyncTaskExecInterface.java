package com.garsato.travel.ZXing.Scanning;

import android.os.AsyncTask;

/**
 * Runs an {@link AsyncTask} with the given arguments.
 */
public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
