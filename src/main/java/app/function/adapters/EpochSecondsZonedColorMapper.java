/*
 * Mode 0 turns an EpochSecondsSource into a ZonedDateTime in its zone; mode 1 returns
 * MaterialDynamicColors.N of a DynamicScheme, and any other mode returns MaterialDynamicColors.R
 * of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.function.Function;

public final class EpochSecondsZonedColorMapper implements Function {
    public final int mode;

    public EpochSecondsZonedColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                EpochSecondsSource ctx = (EpochSecondsSource) input;
                // The seconds and nanoseconds become an Instant first, then the zone's rules give
                // the local time and offset; seconds beyond Instant's range throw
                // DateTimeException.
                return ZonedDateTime.ofInstant(Instant.ofEpochSecond(ctx.integer, ctx.fraction), ctx.zoneId);
            case 1:
                return MaterialDynamicColors.N((DynamicScheme) input);
            default:
                return MaterialDynamicColors.R((DynamicScheme) input);
        }
    }
}
