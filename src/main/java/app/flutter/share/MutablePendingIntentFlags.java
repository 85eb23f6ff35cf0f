/*
 * Returns PendingIntent.FLAG_MUTABLE, boxed as an Integer, each time it is invoked.
 */
package app.flutter.share;

import android.app.PendingIntent;

import kotlin.jvm.functions.Function0;

public final class MutablePendingIntentFlags implements Function0 {
    @Override
    public final Object invoke() {
        return PendingIntent.FLAG_MUTABLE;
    }
}
