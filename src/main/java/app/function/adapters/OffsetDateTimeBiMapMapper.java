/*
 * Mode 0 converts a TemporalAccessor to an OffsetDateTime; every other mode finishes the given
 * ImmutableBiMap builder.
 */
package app.function.adapters;

import com.google.common.collect.ImmutableBiMap;

import java.time.OffsetDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.function.Function;

public final class OffsetDateTimeBiMapMapper implements Function {
    public final int mode;

    public OffsetDateTimeBiMapMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                return OffsetDateTime.from((TemporalAccessor) input);
            default:
                ImmutableBiMap.Builder builder = (ImmutableBiMap.Builder) input;
                // buildOrThrow throws IllegalArgumentException when the builder holds a duplicate
                // key or a duplicate value.
                return builder.buildOrThrow();
        }
    }
}
