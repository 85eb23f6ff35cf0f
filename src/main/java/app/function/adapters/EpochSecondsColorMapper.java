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
                EpochSecondsSource ctx = (EpochSecondsSource) input;
                // Throws NullPointerException on null input. The result below is always the epoch
                // instant, zero seconds and zero nanos.
                ctx.getClass();
                return Instant.ofEpochSecond(0L, 0);
            case 1:
                return MaterialDynamicColors.R1((DynamicScheme) input);
            default:
                return MaterialDynamicColors.q0((DynamicScheme) input);
        }
    }
}
