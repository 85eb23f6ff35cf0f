/*
 * Wraps a one-argument static call in a Runnable: kind 0 passes the target to ActivityHandler.v,
 * and any other kind passes it to s3_2.g.
 */
package com.adjust.sdk;

import com.applovin.impl.s3_2;

public final class ActivityAdTaskRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ActivityAdTaskRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// Only 0 is matched, so every other value, negatives included, takes the default branch
		// and casts the target to s3_2.
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.v(handler);
				break;
			}
			default: {
				s3_2.g((s3_2) target);
				break;
			}
		}
	}
}
