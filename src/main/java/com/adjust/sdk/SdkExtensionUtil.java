/*
 * Returns the SDK extension version for the S extension; SdkExtensions requires API level 30 or
 * later.
 */
package com.adjust.sdk;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class SdkExtensionUtil {
	public static int getSdkExtensionVersion() {
		return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
	}
}
