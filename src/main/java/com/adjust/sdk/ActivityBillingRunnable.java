/*
 * Runs one of three calls on a single captured target, chosen by kind: 0 calls ActivityHandler.a,
 * 1 calls Billing.emitProductDetails, and any other value calls the instance method h on an f3_2.
 */
package com.adjust.sdk;

import com.android.library.common.billinglib.Billing;
import com.applovin.impl.f3_2;

public final class ActivityBillingRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ActivityBillingRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// Values above 1 and negative values all fall through to the instance call on f3_2.
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.a(handler);
				break;
			}
			case 1: {
				Billing billing = (Billing) target;
				Billing.emitProductDetails(billing);
				break;
			}
			default: {
				((f3_2) target).h();
				break;
			}
		}
	}
}
