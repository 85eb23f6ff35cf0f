/*
 * Mode 0 turns an EpochSecondsSource into an OffsetDateTime in its zone; mode 1 returns
 * MaterialDynamicColors.u of a DynamicScheme, and any other mode returns MaterialDynamicColors.z
 * of it.
 */
package app.function.adapters;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.function.Function;

public final class OffsetEpochSecondsColorMapper implements Function {
    public final int mode;

    public OffsetEpochSecondsColorMapper(int input) {
        this.mode = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                EpochSecondsSource ctx = (EpochSecondsSource) input;
                // The fraction is added as nanoseconds with carry before the zone's offset at that
                // instant is applied; a null source throws NullPointerException.
                return OffsetDateTime.ofInstant(Instant.ofEpochSecond(ctx.integer, ctx.fraction), ctx.zoneId);
            case 1:
                return MaterialDynamicColors.u((DynamicScheme) input);
            default:
                return MaterialDynamicColors.z((DynamicScheme) input);
        }
    }
}
