/*
 * Captures one boolean at construction and, when run with an ActivityHandler, passes that handler
 * and the flag to ActivityHandler.x.
 */
package com.adjust.sdk;

public final class EnabledHandlerRunner implements IRunActivityHandler {
	public final boolean enabled;
	public EnabledHandlerRunner(boolean enabled) {
		this.enabled = enabled;
	}
	@Override
	public void run(ActivityHandler activityHandler) {
		ActivityHandler.x(activityHandler, enabled);
	}
}
