/*
 * Mode 0 builds a ZonedDateTime from an EpochMillisSource's milliseconds and zone, mode 1 returns
 * MaterialDynamicColors.X1 of a DynamicScheme, and every other mode builds the ImmutableTable held
 * by the given builder.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.common.collect.ImmutableTable;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.function.Function;

public final class EpochMillisZonedTableMapper implements Function {
    public final int mode;

    public EpochMillisZonedTableMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                EpochMillisSource ctx = (EpochMillisSource) input;
                // Example: a value of 0 with the UTC zone gives midnight on 1970-01-01 in UTC.
                return ZonedDateTime.ofInstant(Instant.ofEpochMilli(ctx.value), ctx.zoneId);
            case 1:
                return MaterialDynamicColors.X1((DynamicScheme) input);
            default:
                ImmutableTable.Builder builder = (ImmutableTable.Builder) input;
                return builder.build();
        }
    }
}
