/*
 * Runs ActivityHandler.S on the handler passed in and keeps no state of its own.
 */
package com.adjust.sdk;

public final class SessionStartHandlerRunner implements IRunActivityHandler {
	@Override
	public void run(ActivityHandler activityHandler) {
		ActivityHandler.S(activityHandler);
	}
}
