/*
 * Runs one of three calls chosen by kind: 0 passes an AdjustAdRevenue to ActivityHandler.J, and 1
 * passes a b_2 to h2_2.f. Any other value loads FirebaseOptions from the plugin's resources and
 * completes a TaskCompletionSource. The source receives either the result of a_2.i for those
 * options or an exception, so a caller can wait on the source's task instead of on this Runnable.
 */
package com.adjust.sdk;

import com.applovin.impl.h2_2;
import com.applovin.impl.sdk.ad.b_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseOptions;

import java.util.HashMap;

public final class AdRevenueTaskRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	public AdRevenueTaskRunnable(final int kind, final Object target, final Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.J(handler, (AdjustAdRevenue) argument);
				break;
			}
			case 1: {
				h2_2.f((h2_2) target, (b_2) argument);
				break;
			}
			default: {
				io.flutter.plugins.firebase.core.a_2 plugin = (io.flutter.plugins.firebase.core.a_2) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
				HashMap ignored = io.flutter.plugins.firebase.core.a_2.c;
				try {
					FirebaseOptions options = FirebaseOptions.fromResource(plugin.a);
					// FirebaseOptions.fromResource returns null, rather than throwing, when the
					// required resource values are missing. That case is turned into an explicit
					// exception so the waiting task still fails with a message.
					if (options == null) {
						taskCompletionSource.setException(new Exception("Failed to load FirebaseOptions from resource. Check that you have defined values.xml correctly."));
					} else {
						// The task completes with whatever a_2.i returns for the loaded options.
						taskCompletionSource.setResult(io.flutter.plugins.firebase.core.a_2.i(options));
					}
				} catch (Exception e) {
					// Failures while reading resources or converting the options are caught so
					// they complete the task instead of escaping run.
					taskCompletionSource.setException(e);
				}
				break;
			}
		}
	}
}
