/*
 * Mode 0 turns an EpochSecondsSource's seconds and nanosecond adjustment into an Instant; mode 1
 * returns MaterialDynamicColors.R1 of a DynamicScheme, and any other mode returns
 * MaterialDynamicColors.q0 of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.util.function.Function;

public final class EpochSecondsColorMapper implements Function {
    public final int mode;

    public EpochSecondsColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                // ofEpochSecond adds the fraction as nanoseconds and carries any excess, so
                // integer 1 with fraction 1,500,000,000 gives 2.5 seconds after the epoch.
                EpochSecondsSource ctx = (EpochSecondsSource) input;
                // Throws NullPointerException on null input.
                return Instant.ofEpochSecond(ctx.integer, ctx.fraction);
            case 1:
                return MaterialDynamicColors.R1((DynamicScheme) input);
            default:
                return MaterialDynamicColors.q0((DynamicScheme) input);
        }
    }
}
