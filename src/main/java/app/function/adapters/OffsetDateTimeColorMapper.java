/*
 * Mode 0 turns an EpochMillisSource into an OffsetDateTime in its zone; every other mode returns
 * MaterialDynamicColors.A1 of a DynamicScheme.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.function.Function;

public final class OffsetDateTimeColorMapper implements Function {
    public final int mode;

    public OffsetDateTimeColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                EpochMillisSource ctx = (EpochMillisSource) input;
                // The zone is resolved to its offset at that instant; for example, 0 milliseconds
                // in zone +02:00 gives 1970-01-01T02:00+02:00.
                return OffsetDateTime.ofInstant(Instant.ofEpochMilli(ctx.value), ctx.zoneId);
            default:
                return MaterialDynamicColors.A1((DynamicScheme) input);
        }
    }
}
