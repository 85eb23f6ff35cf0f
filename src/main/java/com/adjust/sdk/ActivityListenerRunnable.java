/*
 * Defers a two-argument static call: kind 0 passes the target and an OnIsEnabledListener to
 * ActivityHandler.M, and any other kind passes the target and a t2 to c_2.a.
 */
package com.adjust.sdk;

import com.applovin.impl.mediation.c_2;
import com.applovin.impl.t2;

public final class ActivityListenerRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	/**
	 * The selector comes first in this constructor, while the single-argument wrappers put the
	 * target first. Callers must match the order used by each class.
	 */
	public ActivityListenerRunnable(final int kind, final Object target, final Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.M(handler, (OnIsEnabledListener) argument);
				break;
			}
			default: {
				c_2.a((c_2) target, (t2) argument);
				break;
			}
		}
	}
}
