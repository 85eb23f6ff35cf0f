/*
 * Has two branches: kind 0 sends a purchase and its OnPurchaseVerificationFinishedListener to
 * ActivityHandler.L. Any other kind passes the target, a string and a Runnable to s3_2.c.
 */
package com.adjust.sdk;

import com.applovin.impl.s3_2;

public final class PurchaseVerificationRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;
	public final Object extra;

	public PurchaseVerificationRunnable(final Object target, final int kind, final Object argument, final Object extra) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
		this.extra = extra;
	}

	@Override
	public final void run() {
		// Only 0 selects the handler path; every other kind, negatives included, casts the target
		// to s3_2.
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.L(handler, (AdjustPlayStorePurchase) argument, (OnPurchaseVerificationFinishedListener) extra);
				break;
			}
			default: {
				s3_2.c((s3_2) target, (String) argument, (Runnable) extra);
				break;
			}
		}
	}
}
