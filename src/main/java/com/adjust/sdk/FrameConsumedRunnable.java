/*
 * Kind 0 calls ActivityHandler.V, while any other kind reads the frame-consumed listener from a
 * FlutterRenderer.d_2 target and notifies it only when one is set.
 */
package com.adjust.sdk;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

public final class FrameConsumedRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public FrameConsumedRunnable(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ActivityHandler handler = (ActivityHandler) target;
				ActivityHandler.V(handler);
				break;
			}
			default: {
				// The listener field is read once into a local, so the null check and the call
				// both see the same value even if the field changes meanwhile.
				TextureRegistry.OnFrameConsumedListener listener = ((FlutterRenderer.d_2) target).e;
				if (listener != null) {
					listener.onFrameConsumed();
				}
				break;
			}
		}
	}
}
