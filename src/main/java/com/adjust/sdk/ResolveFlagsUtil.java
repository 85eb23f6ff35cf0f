/*
 * Builds PackageManager.ResolveInfoFlags with no flags set; the type requires API level 33 or
 * newer.
 */
package com.adjust.sdk;

import android.content.pm.PackageManager;

public final class ResolveFlagsUtil {
	public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
		return PackageManager.ResolveInfoFlags.of(0L);
	}
}
