/*
 * Mode 0 converts a TemporalAccessor to a ZonedDateTime; mode 1 returns MaterialDynamicColors.L of
 * a DynamicScheme, and any other mode returns MaterialDynamicColors.x0 of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.function.Function;

public final class ZonedDateTimeColorMapper implements Function {
    public final int mode;

    public ZonedDateTimeColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                // The accessor must carry a zone; a bare Instant has none and throws
                // DateTimeException.
                return ZonedDateTime.from((TemporalAccessor) input);
            case 1:
                return MaterialDynamicColors.L((DynamicScheme) input);
            default:
                return MaterialDynamicColors.x0((DynamicScheme) input);
        }
    }
}
