/*
 * Carries the same four values as the trigger wrapper but routes them to other entry points. Kind
 * 0 calls ActivityHandler.f with two strings and then the handler, and any other kind calls h_2.d
 * with response parameters and an Activity.
 */
package com.adjust.sdk;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public final class ActivityParamsRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;
	public final Object extra;

	/**
	 * The target precedes kind here. Argument and extra are both Object, so swapping them compiles
	 * and only fails at the casts in run.
	 */
	public ActivityParamsRunnable(final Object target, final int kind, final Object argument, final Object extra) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.f((String) argument, (String) extra, handler);
				break;
			}
			default: {
				com.applovin.impl.mediation.h_2.d((com.applovin.impl.mediation.h_2) target, (MaxAdapterResponseParameters) argument, (Activity) extra);
				break;
			}
		}
	}
}
