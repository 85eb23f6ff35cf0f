/*
 * Picks its conversion by mode: mode 0 turns an EpochMillisSource into an Instant from its
 * millisecond value, mode 1 returns MaterialDynamicColors.e2 of a DynamicScheme, and any other
 * mode returns MaterialDynamicColors.n0 of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.util.function.Function;

public final class EpochMillisColorMapper implements Function {
    public final int mode;

    public EpochMillisColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        // Any mode other than 0 or 1 falls to default, so the input must then be a DynamicScheme
        // or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                EpochMillisSource ctx = (EpochMillisSource) input;
                // Throws NullPointerException on null input.
                return Instant.ofEpochMilli(ctx.value);
            case 1:
                return MaterialDynamicColors.e2((DynamicScheme) input);
            default:
                return MaterialDynamicColors.n0((DynamicScheme) input);
        }
    }
}
