/*
 * Pairs a target with one argument for later: kind 0 sends an AdjustPlayStoreSubscription to
 * ActivityHandler.c, and any other kind sends an Activity with the target to h_2.m.
 */
package com.adjust.sdk;

import android.app.Activity;

public final class ActivityPairRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	/**
	 * The selector comes first, then the target and the argument. The fields are untyped, so a
	 * wrong pairing fails with ClassCastException only inside run.
	 */
	public ActivityPairRunnable(final int kind, final Object target, final Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.c(handler, (AdjustPlayStoreSubscription) argument);
				break;
			}
			default: {
				com.applovin.impl.mediation.h_2.m((com.applovin.impl.mediation.h_2) target, (Activity) argument);
				break;
			}
		}
	}
}
