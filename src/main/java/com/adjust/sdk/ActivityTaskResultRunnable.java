/*
 * Has two branches: kind 0 forwards an OnIsEnabledListener to ActivityHandler.w. Any other kind
 * fetches the analytics session id synchronously and completes the supplied TaskCompletionSource
 * with the id or with the failure.
 */
package com.adjust.sdk;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class ActivityTaskResultRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	public ActivityTaskResultRunnable(final int kind, final Object target, final Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.w(handler, (OnIsEnabledListener) argument);
				break;
			}
			default: {
				analytics.AnalyticsPlugin plugin = (analytics.AnalyticsPlugin) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
				try {
					// Tasks.await blocks until the session-id task finishes and throws if called
					// on the main thread, so this branch has to run on a background executor.
					taskCompletionSource.setResult((Long) Tasks.await(plugin.analytics.getSessionId()));
				} catch (Exception e) {
					// Exceptions from awaiting, including a failed task or an interruption, are
					// passed to the source so that whoever listens on its task sees the error.
					taskCompletionSource.setException(e);
				}
				break;
			}
		}
	}
}
