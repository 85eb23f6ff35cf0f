/*
 * Runs ActivityHandler.K on whichever handler the caller supplies and holds no state.
 */
package com.adjust.sdk;

public final class HandlerActionRunner implements IRunActivityHandler {
	@Override
	public void run(ActivityHandler activityHandler) {
		ActivityHandler.K(activityHandler);
	}
}
