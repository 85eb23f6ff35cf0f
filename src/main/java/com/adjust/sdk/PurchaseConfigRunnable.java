/*
 * Carries three values: kind 0 sends a purchase and its verification listener to
 * ActivityHandler.T. Any other kind hands a BiConsumer, a string and a ConfigContainer to
 * ConfigGetParameterHandler.a.
 */
package com.adjust.sdk;

import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

public final class PurchaseConfigRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;
	public final Object extra;

	/**
	 * The target comes before kind. Argument and extra are both Object, so swapping them compiles
	 * and only surfaces as a ClassCastException when run executes.
	 */
	public PurchaseConfigRunnable(final Object target, final int kind, final Object argument, final Object extra) {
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
				ActivityHandler.T(handler, (AdjustPlayStorePurchase) argument, (OnPurchaseVerificationFinishedListener) extra);
				break;
			}
			default: {
				ConfigGetParameterHandler.a((BiConsumer) target, (String) argument, (ConfigContainer) extra);
				break;
			}
		}
	}
}
