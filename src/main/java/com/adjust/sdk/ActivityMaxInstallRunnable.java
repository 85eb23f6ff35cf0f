/*
 * Maps kind to one of four calls on a single target: ActivityHandler.y, MaxAdPlacer.b or
 * FirebaseInstallations.b. Any value outside 0 to 2 prefetches the default font manager through an
 * InitTask's loader.
 */
package com.adjust.sdk;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.firebase.installations.FirebaseInstallations;

public final class ActivityMaxInstallRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ActivityMaxInstallRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// Kinds 0, 1 and 2 are matched explicitly, so 3, any larger value and any negative value
		// all reach the InitTask branch.
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.y(handler);
				break;
			}
			case 1: {
				MaxAdPlacer placer = (MaxAdPlacer) target;
				MaxAdPlacer.b(placer);
				break;
			}
			case 2: {
				FirebaseInstallations installations = (FirebaseInstallations) target;
				FirebaseInstallations.b(installations);
				break;
			}
			default: {
				engine.InitTask task = (engine.InitTask) target;
				// The prefetch runs on whatever thread executes this Runnable, so its cost lands
				// on the executor it was posted to.
				task.loader.flutterJNI.prefetchDefaultFontManager();
				break;
			}
		}
	}
}
