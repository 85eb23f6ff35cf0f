/*
 * Packages a deferred static call as a Runnable: the constructor captures a receiver, a selector
 * and two arguments, and run casts them back. Kind 0 calls ActivityHandler.I, and any other kind
 * calls h_2.t with response parameters and an Activity.
 */
package com.adjust.sdk;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public final class ActionTriggerRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;
	public final Object extra;

	/**
	 * The receiver comes before the selector here. The fields are untyped, so a mismatched kind
	 * and argument set fails with ClassCastException only when run executes, not at construction.
	 */
	public ActionTriggerRunnable(final Object target, final int kind, final Object argument, final Object extra) {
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
				// The two strings go first and the handler goes last, which is the reverse of the
				// field order.
				ActivityHandler.I((String) argument, (String) extra, handler);
				break;
			}
			default: {
				com.applovin.impl.mediation.h_2.t((com.applovin.impl.mediation.h_2) target, (MaxAdapterResponseParameters) argument, (Activity) extra);
				break;
			}
		}
	}
}
