/*
 * Mode 0 converts any TemporalAccessor to an Instant; mode 1 returns MaterialDynamicColors.x1 of a
 * DynamicScheme, and any other mode returns MaterialDynamicColors.b2 of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.time.temporal.TemporalAccessor;
import java.util.function.Function;

public final class InstantColorMapper implements Function {
    public final int mode;

    public InstantColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                // Instant.from needs the instant fields, so a ZonedDateTime converts while a
                // LocalDateTime, which has no offset, throws DateTimeException.
                return Instant.from((TemporalAccessor) input);
            case 1:
                return MaterialDynamicColors.x1((DynamicScheme) input);
            default:
                return MaterialDynamicColors.b2((DynamicScheme) input);
        }
    }
}
