package com.garsato.travel.ZXing.Scanning;

/**
 * A utility class to manage the "choice" between {@link AsyncTaskExecInterface} implementations appropriate
 * to the version of Android which is running.
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

    public AsyncTaskExecManager() {
        // Binds the manager to AsyncTaskExecInterface, with DefaultAsyncTaskExecInterface passed
        // as the default implementation.
        super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());

    }

}
