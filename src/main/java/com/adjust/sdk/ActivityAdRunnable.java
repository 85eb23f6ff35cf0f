/*
 * Wraps a one-argument static call in a Runnable: kind 0 passes the target to ActivityHandler.n,
 * and any other kind passes it to s1_2.F.
 */
package com.adjust.sdk;

import com.applovin.impl.s1_2;

public final class ActivityAdRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ActivityAdRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// Only 0 is matched, so every other value, negatives included, casts the target to s1_2
		// and fails there if it is a handler.
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.n(handler);
				break;
			}
			default: {
				s1_2.F((s1_2) target);
				break;
			}
		}
	}
}
